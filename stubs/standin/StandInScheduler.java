// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Counts ticks; they only advance when the console or a test asks (20 a second). */
final class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /** Runs the tasks that are due; a task scheduled now runs on a later tick. */
    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) {
                continue;
            }
            task.runnable.run();
            if (task.period > 0) {
                task.nextTick += task.period;
            } else {
                task.cancel();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
