// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, DIRT_PATH, FARMLAND, OAK_PLANKS, OAK_SLAB, ICE, WATER, LAVA
}
