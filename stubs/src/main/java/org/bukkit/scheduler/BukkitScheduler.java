// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler: tasks keyed by tick; Server.tick runs the due ones.
// An interface as in the API, because served bStats calls it with invokeinterface; Impl is the stand-in's scheduler.
package org.bukkit.scheduler;

import java.util.*;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Stand-in core: schedules r after delay ticks (at least 1), then every period ticks if period > 0. */
    BukkitTask schedule(Plugin p, Runnable r, long delay, long period, boolean sync);
    void cancelTask(int id);
    void cancelTasks(Plugin p);
    boolean isQueued(int id);
    /** Stand-in: cancels everything. */
    void cancelAll();
    /** Stand-in: tasks still waiting to run. */
    List<BukkitTask> getPendingTasks();
    /** Stand-in: called by Server.tick — runs every task due at this tick, in the order they were scheduled. */
    void runDue(long tick);

    default BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, 1, -1, true); }
    default BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, delay, -1, true); }
    default BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, delay, period, true); }
    /** Runs on the next tick, on the ticking thread (no real threads in the stand-in). */
    default BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, 1, -1, false); }
    default BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return schedule(p, r, delay, -1, false); }
    default BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, delay, period, false); }
    default void runTask(Plugin p, Consumer<BukkitTask> c) { BukkitTask[] t = new BukkitTask[1]; t[0] = runTask(p, () -> c.accept(t[0])); }
    default void runTaskLater(Plugin p, Consumer<BukkitTask> c, long delay) { BukkitTask[] t = new BukkitTask[1]; t[0] = runTaskLater(p, () -> c.accept(t[0]), delay); }
    default void runTaskTimer(Plugin p, Consumer<BukkitTask> c, long delay, long period) { BukkitTask[] t = new BukkitTask[1]; t[0] = runTaskTimer(p, () -> c.accept(t[0]), delay, period); }
    default int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return runTaskLater(p, r, delay).getTaskId(); }
    default int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return runTaskTimer(p, r, delay, period).getTaskId(); }

    final class Impl implements BukkitScheduler {
        private final List<BukkitTask> tasks = new ArrayList<>();
        private int nextId = 1;
        private long now;

        @Override public synchronized BukkitTask schedule(Plugin p, Runnable r, long delay, long period, boolean sync) {
            if (p == null || r == null) throw new IllegalArgumentException("Plugin and task cannot be null");
            // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
            if (!p.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
            // A period of 0 runs only once here, while Bukkit's scheduler treats it as 1 and
            // repeats every tick.
            BukkitTask t = new BukkitTask(nextId++, p, r, now + Math.max(1, delay), period <= 0 ? -1 : period, sync);
            tasks.add(t);
            return t;
        }
        @Override public synchronized void cancelTask(int id) { for (BukkitTask t : tasks) if (t.id == id) t.cancel(); }
        @Override public synchronized void cancelTasks(Plugin p) { for (BukkitTask t : tasks) if (t.owner == p) t.cancel(); }
        @Override public synchronized void cancelAll() { tasks.forEach(BukkitTask::cancel); tasks.clear(); }
        @Override public synchronized boolean isQueued(int id) { return tasks.stream().anyMatch(t -> t.id == id && !t.isCancelled()); }
        @Override public synchronized List<BukkitTask> getPendingTasks() { return tasks.stream().filter(t -> !t.isCancelled()).toList(); }

        @Override public void runDue(long tick) {
            List<BukkitTask> due;
            synchronized (this) {
                now = tick;
                tasks.removeIf(BukkitTask::isCancelled);
                due = tasks.stream().filter(t -> t.nextTick <= tick).toList();
            }
            for (BukkitTask t : due) {
                if (t.isCancelled()) continue;
                try {
                    t.body.run();
                } catch (Throwable e) {
                    Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
                }
                synchronized (this) {
                    if (t.period > 0) t.nextTick = tick + t.period; else t.cancel();
                }
            }
        }
    }
}
