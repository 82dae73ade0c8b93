// Stand-in for the Bukkit API's org.bukkit.block.data.Levelled: block data with a fill level.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();
    void setLevel(int level);
    int getMinimumLevel();
    int getMaximumLevel();
}
