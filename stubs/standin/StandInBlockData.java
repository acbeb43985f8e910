// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

/** A material; waterloggable materials also carry a waterlogged flag (see Wet). Equal by value. */
class StandInBlockData implements BlockData {
    /**
     * Only oak slabs carry a state here. In the game many more blocks can be waterlogged, and
     * slabs also have a type state, which a real server would include in getAsString and compare
     * in equals.
     */
    private static final Set<Material> WATERLOGGABLE = EnumSet.of(Material.OAK_SLAB);
    private static final Pattern FORM = Pattern.compile("(?:minecraft:)?([a-z_]+)(?:\\[waterlogged=(true|false)])?");
    static final StandInBlockData AIR = new StandInBlockData(Material.AIR);

    final Material material;

    StandInBlockData(Material material) {
        this.material = material;
    }

    static StandInBlockData of(Material material, boolean waterlogged) {
        return WATERLOGGABLE.contains(material) ? new Wet(material, waterlogged) : new StandInBlockData(material);
    }

    /** Reads "minecraft:oak_slab[waterlogged=true]", the namespace optional; IllegalArgumentException otherwise. */
    static StandInBlockData parse(String text) {
        Matcher matcher = FORM.matcher(text.toLowerCase(Locale.ROOT));
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Could not parse data: " + text);
        }
        Material material = Material.valueOf(matcher.group(1).toUpperCase(Locale.ROOT));
        if (matcher.group(2) != null && !WATERLOGGABLE.contains(material)) {
            throw new IllegalArgumentException("Not waterloggable: " + text);
        }
        return of(material, "true".equals(matcher.group(2)));
    }

    StandInBlockData copy() {
        return new StandInBlockData(material);
    }

    @Override
    public String getAsString() {
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInBlockData data && getAsString().equals(data.getAsString());
    }

    @Override
    public int hashCode() {
        return getAsString().hashCode();
    }

    static final class Wet extends StandInBlockData implements Waterlogged {
        private boolean waterlogged;

        Wet(Material material, boolean waterlogged) {
            super(material);
            this.waterlogged = waterlogged;
        }

        @Override
        StandInBlockData copy() {
            return new Wet(material, waterlogged);
        }

        @Override
        public boolean isWaterlogged() {
            return waterlogged;
        }

        @Override
        public void setWaterlogged(boolean waterlogged) {
            this.waterlogged = waterlogged;
        }

        @Override
        public String getAsString() {
            return super.getAsString() + "[waterlogged=" + waterlogged + "]";
        }
    }
}
