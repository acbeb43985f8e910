// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Player getPlayer(UUID id);

    World getWorld(String name);

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    /** Throws IllegalArgumentException for text it can't read. */
    BlockData createBlockData(String data);

    PluginCommand getPluginCommand(String name);
}
