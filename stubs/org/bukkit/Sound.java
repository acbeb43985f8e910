// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BIT, ENTITY_PLAYER_LEVELUP
}
