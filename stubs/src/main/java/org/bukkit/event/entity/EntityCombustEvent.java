// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityCombustEvent: an entity catches fire (e.g. a zombie in daylight).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
    private float duration;
    private boolean cancelled;

    /** duration in seconds */
    public EntityCombustEvent(Entity entity, float duration) { super(entity); this.duration = duration; }

    public float getDuration() { return duration; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
