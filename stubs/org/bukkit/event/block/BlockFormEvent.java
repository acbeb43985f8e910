// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** The block is the one that forms; the host sets its new data when no handler cancels. */
public class BlockFormEvent extends BlockEvent {
    public BlockFormEvent(Block block) {
        super(block);
    }
}
