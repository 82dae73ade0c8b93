// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityTargetLivingEntityEvent: an entity targets a living entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class EntityTargetLivingEntityEvent extends EntityTargetEvent {
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target, TargetReason reason) { super(entity, target, reason); }

    @Override public LivingEntity getTarget() { return (LivingEntity) target; }
    /** Only a living entity (or null) may be set, as in Bukkit. */
    @Override public void setTarget(Entity target) {
        if (target != null && !(target instanceof LivingEntity)) throw new IllegalArgumentException("target must be a LivingEntity");
        this.target = target;
    }
}
