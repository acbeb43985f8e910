/*
 * Records block changes that players and the world make inside areas. Each handler first checks
 * whether the world contains any area, then looks up the area at the affected location. Placements
 * and formed blocks are tracked as placed blocks. Bucket targets, liquid flow destinations and
 * allowed breaks of original blocks are registered as modifications. Players in build mode, a flag
 * kept by the AreaManager, place and break without being recorded or restricted. Players in debug
 * mode get a report of each place, break or bucket action.
 */
package de.talsavel.fGFarea;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;

public class AreaListeners implements Listener {
    private final AreaManager areaManager;

    public AreaListeners(AreaManager areaManager) {
        this.areaManager = areaManager;
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and is
     * skipped if one of them cancelled the event, so a blocked placement is never recorded.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Performance: Prüfen ob in der Welt überhaupt Areale existieren
        if (!areaManager.hasAreasInWorld(event.getBlock().getWorld())) return;

        Player player = event.getPlayer();
        Block block = event.getBlock();
        Location loc = block.getLocation();

        Area area = areaManager.getAreaAt(loc);
        if (area != null) {
            // A block placed in build mode is not tracked, so the break rule below treats it like
            // an original map block.
            if (!areaManager.isInBuildMode(player.getUniqueId())) {
                area.addPlacedBlock(loc);
            }
            sendDebug(player, area, loc, block.getType().name(), "PLACED");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Performance: Vorfilterung auf Weltenebene
        if (!areaManager.hasAreasInWorld(event.getBlock().getWorld())) return;

        Player player = event.getPlayer();
        Location loc = event.getBlock().getLocation();

        Area area = areaManager.getAreaAt(loc);
        if (area != null) {
            // This is read before any removal so the debug line still reports whether the block
            // was a placed one.
            boolean isPlaced = area.isPlacedBlock(loc);

            // Build-mode players skip the whole rule and may break anything without the area
            // recording it.
            if (!areaManager.isInBuildMode(player.getUniqueId())) {
                if (isPlaced || area.isAllowBreakAnyBlock()) {
                    if (isPlaced) {
                        area.removePlacedBlock(loc);
                    } else {
                        // Erlaubt das Zerstören echter Map-Blöcke und markiert diese für den Reset
                        area.registerModification(loc);
                    }
                } else {
                    event.setCancelled(true);
                    String msg = FGFarea.getInstance().getConfig().getString("messages.only_placed_blocks", "§cYou can only break placed blocks!");
                    player.sendMessage(FGFarea.getInstance().getConfig().getString("messages.prefix", "§d[FGFarea] ") + msg);
                }
            }
            // The debug line is sent even when the break was cancelled or made in build mode.
            sendDebug(player, area, loc, event.getBlock().getType().name(), "BREAK (Placed: " + isPlaced + ")");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        // Performance: Vorfilterung
        if (!areaManager.hasAreasInWorld(event.getBlock().getWorld())) return;

        Player player = event.getPlayer();
        Block block = event.getBlock();
        Location loc = block.getLocation();

        Area area = areaManager.getAreaAt(loc);
        if (area != null) {
            // Wir verfolgen die ursprüngliche Position des Eimers
            area.registerModification(loc);

            // The task runs on the main thread on a later tick, after the liquid has been put in
            // place, so the block read inside shows the result. It only produces debug output.
            FGFarea.getInstance().getServer().getScheduler().runTask(FGFarea.getInstance(), () -> {
                // Wir holen nun den Block aus dem Ziel-Standort der Flüssigkeit
                Block b = loc.getBlock();
                BlockData blockData = b.getBlockData();
                
                // A waterloggable block such as a slab is reported when it holds water; otherwise
                // only a plain water or lava block counts as a placed source.
                if (blockData instanceof Waterlogged wl) {
                    if (wl.isWaterlogged()) {
                        sendDebug(player, area, loc, b.getType().name(), "WATERLOGGED");
                    }
                } 
                else if (b.getType() == Material.WATER || b.getType() == Material.LAVA) {
                    sendDebug(player, area, loc, b.getType().name(), "SOURCE PLACED");
                }
            });
        }
    }

    /**
     * Only the destination is registered: a flow from outside into an area is recorded, and a flow
     * out of an area is not.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onWaterFlow(BlockFromToEvent event) {
        // Performance: Vorfilterung
        if (!areaManager.hasAreasInWorld(event.getBlock().getWorld())) return;

        Location toLoc = event.getToBlock().getLocation();
        Area area = areaManager.getAreaAt(toLoc);
        if (area != null) {
            area.registerModification(toLoc);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockForm(BlockFormEvent event) {
        // Performance: Vorfilterung
        if (!areaManager.hasAreasInWorld(event.getBlock().getWorld())) return;

        Area area = areaManager.getAreaAt(event.getBlock().getLocation());
        if (area != null) {
            // Blocks the world forms inside an area count as placed, so under the break rule
            // players may break them like their own blocks.
            area.addPlacedBlock(event.getBlock().getLocation());
        }
    }

    /**
     * Does nothing unless the player has debug mode on; otherwise sends one chat line with action,
     * area, block, coordinates and world, plus a short action-bar notice.
     */
    private void sendDebug(Player player, Area area, Location loc, String material, String action) {
        if (!areaManager.isInDebugMode(player.getUniqueId())) return;
        String prefix = "§b[DEBUG] ";
        String message = String.format("%s§7Action: §f%s §7| Area: §f%s §7| Block: §f%s §7| Loc: §f%s, %s, %s §7| World: §f%s",
                prefix, action, area.getName(), material, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), loc.getWorld().getName());
        player.sendMessage(message);
        player.sendActionBar(Component.text("§aSuccessfully Targeted: §f" + area.getName() + " §7(" + action + ")"));
    }
}
