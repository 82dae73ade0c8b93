// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityExplodeEvent: an entity explodes.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private final Location location;
    /**
     * Blocks and yield are stored but not exposed here; Bukkit offers blockList(), getYield() and
     * setYield().
     */
    private final List<Block> blocks;
    private float yield;
    private boolean cancelled;

    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        super(what); this.location = location; this.blocks = blocks; this.yield = yield;
    }

    public Location getLocation() { return location; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
