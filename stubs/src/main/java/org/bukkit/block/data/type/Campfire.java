// Stand-in for the Bukkit API's org.bukkit.block.data.type.Campfire: campfire block data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Waterlogged;

public interface Campfire extends Lightable, Waterlogged {
    boolean isSignalFire();
    void setSignalFire(boolean signalFire);
}
