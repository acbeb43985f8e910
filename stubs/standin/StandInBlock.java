// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/** A view of one position of a world. */
record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {

    @Override
    public Material getType() {
        return world.data(x, y, z).material;
    }

    @Override
    public void setType(Material type) {
        world.put(x, y, z, StandInBlockData.of(type, false));
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // Unlike Paper, which applies physics when applyPhysics is true, this ignores the flag and
        // never applies physics.
        setType(type);
    }

    @Override
    public BlockData getBlockData() {
        return world.data(x, y, z).copy();
    }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.put(x, y, z, ((StandInBlockData) data).copy());
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return new StandInBlock(world, x + modX, y + modY, z + modZ);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }
}
