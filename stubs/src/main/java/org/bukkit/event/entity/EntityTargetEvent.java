// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityTargetEvent: an entity picks (or drops) a target.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
    public enum TargetReason { CLOSEST_PLAYER, CLOSEST_ENTITY, TARGET_ATTACKED_ENTITY, TARGET_ATTACKED_NEARBY_ENTITY, TARGET_DIED, FORGOT_TARGET, CUSTOM, UNKNOWN }

    protected Entity target;
    private final TargetReason reason;
    private boolean cancelled;

    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) { super(entity); this.target = target; this.reason = reason; }

    /**
     * No getReason() or setTarget() here, unlike Bukkit, so the reason cannot be read and the
     * target cannot be changed.
     */
    public Entity getTarget() { return target; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
