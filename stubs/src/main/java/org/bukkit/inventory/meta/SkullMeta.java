// Stand-in for the Bukkit API's org.bukkit.inventory.meta.SkullMeta: a head's meta; the plug-in writes the "profile" field by reflection.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private transient Object profile;

    /** Stand-in helper: the owner profile written into the "profile" field (a GameProfile), or null. */
    public Object getProfile() { return profile; }
    @Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
