// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
