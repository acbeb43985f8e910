// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** A liquid flowing from the event's block into the to-block. */
public class BlockFromToEvent extends BlockEvent {
    private final Block to;

    public BlockFromToEvent(Block block, Block toBlock) {
        super(block);
        this.to = toBlock;
    }

    public Block getToBlock() {
        return to;
    }
}
