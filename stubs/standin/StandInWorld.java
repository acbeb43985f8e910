// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Blocks kept by position; air where nothing is stored. */
final class StandInWorld implements World {
    private record Position(int x, int y, int z) {
    }

    private final String name;
    private final Collection<StandInPlayer> players;
    private final Map<Position, StandInBlockData> blocks = new HashMap<>();

    StandInWorld(String name, Collection<StandInPlayer> players) {
        this.name = name;
        this.players = players;
    }

    StandInBlockData data(int x, int y, int z) {
        // Unset positions read as air, so this stub world starts empty, unlike a Bukkit world,
        // whose blocks come from generated or saved chunks.
        return blocks.getOrDefault(new Position(x, y, z), StandInBlockData.AIR);
    }

    void put(int x, int y, int z, StandInBlockData data) {
        if (data.material == Material.AIR) {
            blocks.remove(new Position(x, y, z));
        } else {
            blocks.put(new Position(x, y, z), data);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public List<Player> getPlayers() {
        return players.stream().filter(player -> player.getLocation().getWorld() == this).map(Player.class::cast).toList();
    }
}
