// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendActionBar(Component message);
}
