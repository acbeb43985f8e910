/*
 * Starts and stops the area plugin. On enable it creates the AreaManager and loads saved areas
 * before handing that same manager to the command, the listener and, if PlaceholderAPI is
 * installed, the placeholder expansion. It then starts a repeating task that ticks every area and
 * periodically reminds build-mode admins. On disable the areas are saved again.
 */
package de.talsavel.fGFarea;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class FGFarea extends JavaPlugin {

    /**
     * Set in onEnable, so getInstance returns null before the plugin has been enabled.
     */
    private static FGFarea instance;
    private AreaManager areaManager;
    /**
     * Counts runs of the repeating task, which runs once per second, so the reminder interval
     * below is measured in seconds.
     */
    private int reminderTicks = 0;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        areaManager = new AreaManager(this);
        areaManager.loadAreas();

        getCommand("fgfareas").setExecutor(new AreaCommand(areaManager));
        getServer().getPluginManager().registerEvents(new AreaListeners(areaManager), this);

        // Hook into PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new FGFareaExpansion(this, areaManager).register();
        }

        // Main Scheduler & Reminder Logic
        // Runs every 1 second (20 ticks)
        new BukkitRunnable() {
            @Override
            public void run() {
                // 1. Tick all Areas
                for (Area area : areaManager.getAreas()) {
                    area.tick();
                }

                // 2. Build Mode Reminder Logic
                reminderTicks++;
                // Read on every run from the in-memory config; with the default 5, the counter
                // reaches 5 on the fifth run and a reminder goes out about every 5 seconds.
                int interval = getConfig().getInt("settings.build_mode_reminder_interval", 5);

                // An interval of 0 or less makes this true on every run, so reminders would go out
                // each second.
                if (reminderTicks >= interval) {
                    reminderTicks = 0; // Reset counter
                    
                    String prefix = getConfig().getString("messages.prefix", "§d[FGFarea] ");
                    String reminderMsg = getConfig().getString("messages.build_mode_reminder", "§eReminder: You are still in BUILD MODE!");

                    for (UUID uuid : areaManager.getBuildModeAdmins()) {
                        // The set keeps UUIDs of admins who may have logged off, so the player
                        // lookup can return null.
                        Player player = Bukkit.getPlayer(uuid);
                        if (player != null && player.isOnline()) {
                            player.sendMessage(prefix + reminderMsg);
                        }
                    }
                }
            }
        }.runTaskTimer(this, 20L, 20L);

        getLogger().info("FGFarea has been enabled!");
    }

    @Override
    public void onDisable() {
        // Guards the case where onEnable failed before the manager was assigned.
        if (areaManager != null) {
            areaManager.saveAreas();
        }
        getLogger().info("FGFarea has been disabled!");
    }

    public static FGFarea getInstance() {
        return instance;
    }

    public AreaManager getAreaManager() {
        return areaManager;
    }
}
