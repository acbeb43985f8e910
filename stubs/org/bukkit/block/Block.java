// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    /** A copy: changing it changes the world only when it is set again. */
    BlockData getBlockData();

    void setBlockData(BlockData data, boolean applyPhysics);

    Block getRelative(int modX, int modY, int modZ);

    Location getLocation();

    World getWorld();
}
