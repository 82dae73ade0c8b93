/*
 * Listener that only keeps the plugin instance given to its constructor and handles no events.
 */
package me.garsatra.undeadpandemic.worldguard;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.event.Listener;

public class worldGuardAPI implements Listener {
    private UndeadPandemic main;

    public worldGuardAPI(UndeadPandemic main) {
        this.main = main;
    }
}
