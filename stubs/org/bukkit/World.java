// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    List<Player> getPlayers();
}
