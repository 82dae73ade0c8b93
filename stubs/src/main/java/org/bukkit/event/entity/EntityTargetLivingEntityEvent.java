// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityTargetLivingEntityEvent: an entity targets a living entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class EntityTargetLivingEntityEvent extends EntityTargetEvent {
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target, TargetReason reason) { super(entity, target, reason); }

    @Override public LivingEntity getTarget() { return (LivingEntity) target; }
}
