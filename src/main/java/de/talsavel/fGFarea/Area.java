/*
 * A cuboid of blocks in one world with a countdown that, when it runs out, resets the blocks in
 * batches spread over server ticks. Block changes reported from outside are kept as sets of
 * positions. With restore enabled, a full reset rewrites every block in the box from a saved
 * snapshot of block-data strings. Otherwise a partial reset revisits only the recorded positions.
 * Both kinds of reset first dispatch the configured commands and end in finishReset, which clears
 * the tracked sets, rewinds the timer and broadcasts. All state round-trips through Bukkit's
 * configuration map, with positions written as "x,y,z" strings.
 */
package de.talsavel.fGFarea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Area implements ConfigurationSerializable {
    private final String name;
    private final String worldName;
    /**
     * Resolved lazily by getWorld; the map constructor leaves it null until the first lookup.
     */
    private World cachedWorld;
    /**
     * Inclusive block bounds. The location constructor orders them so each min is at most its max;
     * the map constructor trusts the stored values.
     */
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private int initialTimer;
    private int currentTimer;
    /**
     * Set while a batched reset task is running, so tick and reset do nothing in that time;
     * cleared by finishReset or when the world cannot be found.
     */
    private boolean isResetting = false;
    private boolean isPaused = false;
    private boolean broadcastToWorld = true;
    private boolean restoreEnabled = false;
    private boolean allowBreakAnyBlock = false;
    /**
     * Keys are "x,y,z" and values are block-data strings. Air is never stored, so during a full
     * reset any position missing here is turned into air.
     */
    private Map<String, String> snapshot = new HashMap<>();
    private List<String> resetCommands = new ArrayList<>();

    /**
     * Record equality on the three coordinates is what makes the HashSet lookups below match
     * positions built from different Location objects.
     */
    private record BlockPos(int x, int y, int z) {
        public static BlockPos fromLocation(Location loc) {
            return new BlockPos(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        }

        @Override
        public String toString() {
            return x + "," + y + "," + z;
        }
    }

    /**
     * Positions of blocks reported as placed; a partial reset sets them to air.
     */
    private final Set<BlockPos> placedBlocks = new HashSet<>();
    /**
     * Dirt-path or farmland blocks found beneath placed blocks; a partial reset turns them back
     * into dirt path if they have become dirt.
     */
    private final Set<BlockPos> originalPaths = new HashSet<>();
    /**
     * Every position a partial reset will revisit, a superset of the two sets above unless entries
     * are added only through registerModification.
     */
    private final Set<BlockPos> modifiedLocations = new HashSet<>();

    /**
     * The world comes from loc1 only; loc2 supplies coordinates alone. Example: loc1 (10,64,-5)
     * and loc2 (3,70,2) give min (3,64,-5) and max (10,70,2).
     */
    public Area(String name, Location loc1, Location loc2, int timer) {
        this.name = name;
        this.worldName = loc1.getWorld().getName();
        this.cachedWorld = loc1.getWorld();
        this.minX = Math.min(loc1.getBlockX(), loc2.getBlockX());
        this.minY = Math.min(loc1.getBlockY(), loc2.getBlockY());
        this.minZ = Math.min(loc1.getBlockZ(), loc2.getBlockZ());
        this.maxX = Math.max(loc1.getBlockX(), loc2.getBlockX());
        this.maxY = Math.max(loc1.getBlockY(), loc2.getBlockY());
        this.maxZ = Math.max(loc1.getBlockZ(), loc2.getBlockZ());
        this.initialTimer = timer;
        this.currentTimer = timer;
    }

    /**
     * Name, world, the six bounds and initialTimer must be present, since unboxing a missing
     * number throws a NullPointerException. Optional keys default as follows: currentTimer falls
     * back to initialTimer, broadcastToWorld to true, and the other flags to false.
     */
    public Area(Map<String, Object> map) {
        this.name = (String) map.get("name");
        this.worldName = (String) map.get("world");
        this.minX = ((Number) map.get("minX")).intValue();
        this.minY = ((Number) map.get("minY")).intValue();
        this.minZ = ((Number) map.get("minZ")).intValue();
        this.maxX = ((Number) map.get("maxX")).intValue();
        this.maxY = ((Number) map.get("maxY")).intValue();
        this.maxZ = ((Number) map.get("maxZ")).intValue();
        this.initialTimer = ((Number) map.get("initialTimer")).intValue();
        this.currentTimer =
                map.containsKey("currentTimer") ? ((Number) map.get("currentTimer")).intValue() : this.initialTimer;
        this.isPaused = map.containsKey("isPaused") && (boolean) map.get("isPaused");
        this.broadcastToWorld = !map.containsKey("broadcastToWorld") || (boolean) map.get("broadcastToWorld");
        this.restoreEnabled = map.containsKey("restoreEnabled") && (boolean) map.get("restoreEnabled");
        this.allowBreakAnyBlock = map.containsKey("allowBreakAnyBlock") && (boolean) map.get("allowBreakAnyBlock");

        // Copying into new collections keeps later edits to this area apart from the map it was
        // loaded from.
        if (map.containsKey("snapshot")) {
            this.snapshot = new HashMap<>((Map<String, String>) map.get("snapshot"));
        }
        if (map.containsKey("resetCommands")) {
            this.resetCommands = new ArrayList<>((List<String>) map.get("resetCommands"));
        }
        if (map.containsKey("placedBlocks")) {
            deserializePosSet(placedBlocks, (List<String>) map.get("placedBlocks"));
        }
        if (map.containsKey("originalPaths")) {
            deserializePosSet(originalPaths, (List<String>) map.get("originalPaths"));
        }
        if (map.containsKey("modifiedLocations")) {
            deserializePosSet(modifiedLocations, (List<String>) map.get("modifiedLocations"));
        }
    }

    /**
     * Entries that do not split into exactly three parts are skipped, while a non-numeric part
     * throws NumberFormatException. Example: "4,-2,9" becomes BlockPos(4,-2,9).
     */
    private void deserializePosSet(Set<BlockPos> set, List<String> list) {
        for (String s : list) {
            String[] parts = s.split(",");
            if (parts.length == 3) {
                set.add(new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])));
            }
        }
    }

    /**
     * Writes the same keys the map constructor reads. Snapshot and resetCommands go in as the live
     * collections, not copies.
     */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("world", worldName);
        map.put("minX", minX);
        map.put("minY", minY);
        map.put("minZ", minZ);
        map.put("maxX", maxX);
        map.put("maxY", maxY);
        map.put("maxZ", maxZ);
        map.put("initialTimer", initialTimer);
        map.put("currentTimer", currentTimer);
        map.put("isPaused", isPaused);
        map.put("broadcastToWorld", broadcastToWorld);
        map.put("restoreEnabled", restoreEnabled);
        map.put("allowBreakAnyBlock", allowBreakAnyBlock);
        map.put("snapshot", snapshot);
        map.put("resetCommands", resetCommands);
        map.put("placedBlocks", serializePosSet(placedBlocks));
        map.put("originalPaths", serializePosSet(originalPaths));
        map.put("modifiedLocations", serializePosSet(modifiedLocations));
        return map;
    }

    /**
     * Produces the same "x,y,z" form as BlockPos.toString and the snapshot keys, so
     * deserializePosSet can parse it back.
     */
    private List<String> serializePosSet(Set<BlockPos> set) {
        List<String> list = new ArrayList<>();
        for (BlockPos pos : set) {
            list.add(pos.x() + "," + pos.y() + "," + pos.z());
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getCurrentTimer() {
        return currentTimer;
    }

    public int getInitialTimer() {
        return initialTimer;
    }

    /**
     * Leaves currentTimer alone; the new value first takes effect when finishReset rewinds the
     * countdown.
     */
    public void setInitialTimer(int seconds) {
        this.initialTimer = seconds;
    }

    public void setCurrentTimer(int seconds) {
        this.currentTimer = seconds;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public boolean isBroadcastToWorld() {
        return broadcastToWorld;
    }

    public void setBroadcastToWorld(boolean broadcastToWorld) {
        this.broadcastToWorld = broadcastToWorld;
    }

    public boolean isRestoreEnabled() {
        return restoreEnabled;
    }

    /**
     * Enabling captures the blocks as they are right now, and disabling drops the snapshot.
     * Turning it off and on again therefore records a new state rather than the old one.
     */
    public void setRestoreEnabled(boolean restoreEnabled) {
        this.restoreEnabled = restoreEnabled;
        if (restoreEnabled)
            saveSnapshot();
        else
            snapshot.clear();
    }

    public boolean isAllowBreakAnyBlock() {
        return allowBreakAnyBlock;
    }

    public void setAllowBreakAnyBlock(boolean allowBreakAnyBlock) {
        this.allowBreakAnyBlock = allowBreakAnyBlock;
    }

    /**
     * Looks the world up again when nothing is cached or the cached name differs. Returns null
     * while the world is not loaded, and every caller checks for that.
     */
    private World getWorld() {
        if (cachedWorld == null || !cachedWorld.getName().equals(worldName)) {
            cachedWorld = Bukkit.getWorld(worldName);
        }
        return cachedWorld;
    }

    /**
     * Reads every block in the box in one synchronous pass. For example, 100×50×100 means 500,000
     * lookups. If the world is not loaded, the existing snapshot is kept unchanged.
     */
    public void saveSnapshot() {
        World world = getWorld();
        if (world == null)
            return;
        snapshot.clear();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() != Material.AIR) {
                        snapshot.put(x + "," + y + "," + z, block.getBlockData().getAsString());
                    }
                }
            }
        }
    }

    /**
     * Compares by world identity when the world is loaded, and otherwise by world name. All six
     * bounds are inclusive.
     */
    public boolean contains(Location loc) {
        if (loc.getWorld() == null)
            return false;
        World world = getWorld();
        if (world != null) {
            if (!loc.getWorld().equals(world))
                return false;
        } else {
            if (!loc.getWorld().getName().equals(worldName))
                return false;
        }
        return loc.getBlockX() >= minX && loc.getBlockX() <= maxX && loc.getBlockY() >= minY &&
               loc.getBlockY() <= maxY && loc.getBlockZ() >= minZ &&
               loc.getBlockZ() <= maxZ;
    }

    /**
     * Only records the position for the next partial reset; nothing in the world changes.
     */
    public void registerModification(Location loc) {
        modifiedLocations.add(BlockPos.fromLocation(loc));
    }

    public void addPlacedBlock(Location loc) {
        BlockPos pos = BlockPos.fromLocation(loc);
        placedBlocks.add(pos);
        modifiedLocations.add(pos);
        // Checks the block directly under the placed one so that a path or farmland that has
        // become dirt can be turned back into dirt path.
        Block below = loc.getBlock().getRelative(0, -1, 0);
        if (below.getType() == Material.DIRT_PATH || below.getType() == Material.FARMLAND) {
            originalPaths.add(BlockPos.fromLocation(below.getLocation()));
            modifiedLocations.add(BlockPos.fromLocation(below.getLocation()));
        }
    }

    public boolean isPlacedBlock(Location loc) {
        return placedBlocks.contains(BlockPos.fromLocation(loc));
    }

    /**
     * The position stays in modifiedLocations, so a partial reset still visits it, though it no
     * longer forces it to air.
     */
    public void removePlacedBlock(Location loc) {
        placedBlocks.remove(BlockPos.fromLocation(loc));
    }

    /**
     * Each call counts down by one. With initialTimer 3, calls see 3, 2 and 1, announcing each
     * value that is in the config list, and the fourth call, at 0, starts reset. The timer then
     * stays at 0 until finishReset restores it.
     */
    public void tick() {
        if (isResetting || isPaused)
            return;
        FGFarea plugin = FGFarea.getInstance();
        List<Integer> announcementTimes = plugin.getConfig().getIntegerList("settings.announcement_times");
        // The zero check comes before announcements, so a 0 in announcement_times is never
        // announced.
        if (currentTimer <= 0) {
            reset();
            return;
        }
        if (announcementTimes.contains(currentTimer)) {
            Sound sound = null;
            String prefix = plugin.getConfig().getString("messages.prefix", "§d[FGFarea] ");
            String msg;
            // Only the value 15 gets its own message and sound; any other listed value uses the
            // countdown text with <time> filled in.
            if (currentTimer == 15) {
                msg = plugin.getConfig().getString("messages.reset_announcement_15s",
                        "§eArea <name> will reset in 15 seconds!");
                sound = getSoundFromConfig("settings.sounds.warning_15s", Sound.BLOCK_NOTE_BLOCK_PLING);
            } else {
                msg = plugin.getConfig().getString("messages.reset_announcement_countdown", "§cReset in <time>...");
                sound = getSoundFromConfig("settings.sounds.countdown", Sound.BLOCK_NOTE_BLOCK_BIT);
            }
            final String finalMsg =
                    prefix + msg.replace("<name>", name).replace("<time>", String.valueOf(currentTimer));
            broadcast(finalMsg, plugin.getConfig().getBoolean("settings.play_sounds", true) ? sound : null);
        }
        currentTimer--;
    }

    /**
     * Upper-cases the configured name before the lookup. A missing, empty or unknown name, or any
     * exception from the lookup, yields the fallback.
     */
    private Sound getSoundFromConfig(String path, Sound fallback) {
        String soundName = FGFarea.getInstance().getConfig().getString(path);
        if (soundName == null || soundName.isEmpty()) return fallback;
        try { return Sound.valueOf(soundName.toUpperCase()); } catch (Exception e) { return fallback; }
    }

    /**
     * The console gets each message once the world is loaded. Players in the world get it if
     * broadcastToWorld is on or they stand inside the area, and the sound plays only for those
     * inside.
     */
    private void broadcast(String message, Sound sound) {
        World world = getWorld();
        if (world == null)
            return;
        Bukkit.getConsoleSender().sendMessage(message);
        for (Player player : world.getPlayers()) {
            boolean inArea = contains(player.getLocation());
            if (broadcastToWorld || inArea) {
                player.sendMessage(message);
                if (sound != null && inArea) {
                    player.playSound(player.getLocation(), sound, 1, 1);
                }
            }
        }
    }

    /**
     * The guard is set before any work, so a second call while a reset is running returns at once.
     */
    public void reset() {
        if (isResetting)
            return;
        isResetting = true;
        FGFarea plugin = FGFarea.getInstance();
        World world = getWorld();
        // Clearing the guard while currentTimer is still 0 means the next tick tries reset again.
        if (world == null) {
            isResetting = false;
            return;
        }

        for (String cmd : resetCommands) {
            // A command with {player} runs once for each player in the area's world, not only for
            // those inside the area; other commands run once. All commands run as the console
            // before any block is touched.
            if (cmd.contains("{player}")) {
                for (Player p : world.getPlayers()) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{player}", p.getName()));
                }
            } else {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
            }
        }

        if (restoreEnabled) {
            startFullReset(world, plugin);
        } else {
            startPartialReset(world, plugin);
        }
    }

    private void startPartialReset(World world, FGFarea plugin) {
        // Iterates over a copy and clears the live set first, so new registrations cannot change
        // the list being walked. finishReset clears the set again once the walk is done.
        List<BlockPos> targets = new ArrayList<>(modifiedLocations);
        modifiedLocations.clear();
        int batchSize = plugin.getConfig().getInt("settings.reset_batch_size", 50);
        // Handles up to batchSize positions per tick, starting one tick later. For example, 120
        // targets with a batch size of 50 take three runs (50, 50, 20). With no targets, the first
        // run finishes at once.
        new BukkitRunnable() {
            private int index = 0;

            @Override
            public void run() {
                for (int count = 0; index < targets.size() && count < batchSize; count++) {
                    BlockPos pos = targets.get(index++);
                    Block block = world.getBlockAt(pos.x(), pos.y(), pos.z());
                    // The placed block goes first, so at that position the path check below sees
                    // air. The path restore therefore acts on the recorded blocks beneath.
                    if (placedBlocks.contains(pos))
                        block.setType(Material.AIR, false);
                    if (originalPaths.contains(pos) && block.getType() == Material.DIRT)
                        block.setType(Material.DIRT_PATH);
                    if (block.getType() == Material.WATER || block.getType() == Material.LAVA) {
                        block.setType(Material.AIR, false);
                    }
                    // Clears waterlogging on any block that still holds water. Exceptions are
                    // swallowed so that one failing block cannot stop the batch.
                    try {
                        if (block.getBlockData() instanceof Waterlogged wl) {
                            if (wl.isWaterlogged()) {
                                wl.setWaterlogged(false);
                                block.setBlockData(wl, false);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (index >= targets.size()) {
                    finishReset();
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private void startFullReset(World world, FGFarea plugin) {
        // The default batch here is 100, while the partial reset defaults to 50, and both read the
        // same config key.
        int batchSize = plugin.getConfig().getInt("settings.reset_batch_size", 100);
        new BukkitRunnable() {
            private int curX = minX;
            private int curY = minY;
            private int curZ = minZ;

            @Override
            public void run() {
                // A cursor walks z fastest, then y, then x. The finish check runs after each
                // block, so the last batch can stop partway. For example, a 2×1×3 box of 6 blocks
                // finishes in one run.
                for (int count = 0; count < batchSize; count++) {
                    Block block = world.getBlockAt(curX, curY, curZ);
                    String key = curX + "," + curY + "," + curZ;
                    if (snapshot.containsKey(key)) {
                        BlockData data = Bukkit.createBlockData(snapshot.get(key));
                        // Writing only when the block data differs skips updates for blocks that
                        // already match the snapshot.
                        if (!block.getBlockData().equals(data))
                            block.setBlockData(data, false);
                    } else if (block.getType() != Material.AIR) {
                        block.setType(Material.AIR, false);
                    }
                    // Advances like an odometer. When z wraps past maxZ, y steps forward, and when
                    // x passes maxX every block has been visited.
                    if (++curZ > maxZ) {
                        curZ = minZ;
                        if (++curY > maxY) {
                            curY = minY;
                            if (++curX > maxX) {
                                finishReset();
                                cancel();
                                return;
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Rewinding the timer and clearing the guard here lets tick resume counting from initialTimer.
     */
    private void finishReset() {
        isResetting = false;
        currentTimer = initialTimer;
        placedBlocks.clear();
        originalPaths.clear();
        modifiedLocations.clear();
        FGFarea plugin = FGFarea.getInstance();
        String prefix = plugin.getConfig().getString("messages.prefix", "§d[FGFarea] ");
        String msg = plugin.getConfig().getString("messages.reset_success",
                "§aArea '<name>' has been reset to its original state!");
        broadcast(prefix + msg.replace("<name>", name), plugin.getConfig().getBoolean("settings.play_sounds", true)
                ? getSoundFromConfig("settings.sounds.reset_success", Sound.ENTITY_PLAYER_LEVELUP) : null);
    }

    /**
     * Returns the live list, so changes made by callers are what serialize writes and what reset
     * dispatches.
     */
    public List<String> getResetCommands() {
        return resetCommands;
    }
}
