// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.Plugin;

/** The installed PlaceholderAPI plug-in: its registry of expansions by lowercased identifier. */
public final class PlaceholderApiPlugin implements Plugin {
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    public Map<String, PlaceholderExpansion> expansions() {
        return expansions;
    }
}
