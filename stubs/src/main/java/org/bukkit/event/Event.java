// Stand-in for the Bukkit API's org.bukkit.event.Event: base of all events (no HandlerList; the bus matches by type).
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    protected Event() { this(false); }
    protected Event(boolean isAsync) { this.async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }
}
