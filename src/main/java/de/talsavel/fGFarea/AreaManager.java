package de.talsavel.fGFarea;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds all areas by lowercased name, a per-world index for location lookups, and two in-memory
 * admin mode sets. Areas are persisted to areas.yml.
 */
public class AreaManager {

    private final FGFarea plugin;
    /**
     * Keys are lowercased names, so name lookups ignore case. Names differing only in case share
     * one entry.
     */
    private final Map<String, Area> areas = new HashMap<>();
    
    // Maps a World Name (e.g., "world") directly to the specific Areas in that world,
    // so lookups only loop through the areas of the relevant world.
    private final Map<String, Set<Area>> worldAreaCache = new HashMap<>();
    
    /**
     * Mode sets are never saved, so they start empty on every enable.
     */
    private final Set<UUID> buildModeAdmins = new HashSet<>();
    private final Set<UUID> debugModeAdmins = new HashSet<>();

    public AreaManager(FGFarea plugin) {
        this.plugin = plugin;
    }

    public void createArea(String name, Location loc1, Location loc2, int timer) {
        Area area = new Area(name, loc1, loc2, timer);
        // An existing area with the same lowercased name is replaced.
        areas.put(name.toLowerCase(), area);
        updateCache(); // Rebuild the optimized cache
        saveAreas();
    }

    public void removeArea(String name) {
        areas.remove(name.toLowerCase());
        updateCache(); // Rebuild the optimized cache
        saveAreas();
    }
    
    /**
     * Rebuilds the internal lookup cache.
     * Call this whenever areas are added, removed, or loaded.
     */
    public void updateCache() {
        // The index is rebuilt in full rather than patched, so it always matches the areas map
        // after this call.
        worldAreaCache.clear();
        for (Area area : areas.values()) {
            worldAreaCache.computeIfAbsent(area.getWorldName(), k -> new HashSet<>()).add(area);
        }
    }

    public Area getAreaAt(Location loc) {
        World world = loc.getWorld();
        if (world == null) return null;

        // Get ONLY areas in this world
        Set<Area> areasInWorld = worldAreaCache.get(world.getName());
        
        // Fast exit: If no areas exist in this world, don't check coordinates
        if (areasInWorld == null || areasInWorld.isEmpty()) {
            return null;
        }

        // Loop only through relevant areas
        for (Area area : areasInWorld) {
            // The first containing area wins. With overlapping areas, which one is returned
            // follows HashSet order, which is not defined.
            if (area.contains(loc)) {
                return area;
            }
        }
        return null;
    }
    
    /**
     * Checks whether a world has any areas at all.
     */
    public boolean hasAreasInWorld(World world) {
        // A world key exists only once an area was indexed under it, so presence means at least
        // one area.
        return worldAreaCache.containsKey(world.getName());
    }

    public Area getArea(String name) {
        return areas.get(name.toLowerCase());
    }

    public Collection<Area> getAreas() {
        // This is a live view of the map, not a copy.
        return areas.values();
    }

    // --- Mode Management ---
    
    public void toggleBuildMode(UUID uuid) {
        if (buildModeAdmins.contains(uuid)) {
            buildModeAdmins.remove(uuid);
        } else {
            buildModeAdmins.add(uuid);
        }
    }

    public boolean isInBuildMode(UUID uuid) {
        return buildModeAdmins.contains(uuid);
    }
    
    public Set<UUID> getBuildModeAdmins() {
        return buildModeAdmins;
    }

    public void toggleDebugMode(UUID uuid) {
        if (debugModeAdmins.contains(uuid)) {
            debugModeAdmins.remove(uuid);
        } else {
            debugModeAdmins.add(uuid);
        }
    }

    public boolean isInDebugMode(UUID uuid) {
        return debugModeAdmins.contains(uuid);
    }

    // --- Persistence ---

    public void saveAreas() {
        // The whole file is rewritten from the current map on every save.
        File file = new File(plugin.getDataFolder(), "areas.yml");
        FileConfiguration config = new YamlConfiguration();

        List<Map<String, Object>> serializedAreas = new ArrayList<>();
        for (Area area : areas.values()) {
            serializedAreas.add(area.serialize());
        }

        config.set("areas", serializedAreas);
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed save is only printed. The in-memory areas stay as they are.
            e.printStackTrace();
        }
    }

    public void loadAreas() {
        // Cleared first, so a missing file or a missing "areas" list leaves no areas loaded.
        areas.clear();
        File file = new File(plugin.getDataFolder(), "areas.yml");
        if (!file.exists()) return;

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        List<?> list = config.getList("areas");

        if (list == null) return;

        for (Object obj : list) {
            // Entries that are not maps are skipped.
            if (obj instanceof Map) {
                Area area = new Area((Map<String, Object>) obj);
                // Later entries with the same lowercased name replace earlier ones.
                areas.put(area.getName().toLowerCase(), area);
            }
        }
        
        updateCache(); // Build the optimized cache
    }
}
