// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask: a scheduled task (runs only when the server ticks).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * In Bukkit this is an interface.
 */
public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable body;
    final long period; // -1: runs once
    final boolean sync;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable body, long nextTick, long period, boolean sync) {
        this.id = id; this.owner = owner; this.body = body; this.nextTick = nextTick; this.period = period; this.sync = sync;
    }

    public int getTaskId() { return id; }
    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
