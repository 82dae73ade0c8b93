// Stand-in for the Bukkit API's org.bukkit.inventory.meta.Damageable: the meta of items with durability (a class here).
package org.bukkit.inventory.meta;

public class Damageable extends ItemMeta {
    private int damage;

    public int getDamage() { return damage; }
    public void setDamage(int d) { damage = d; }
    @Override public Damageable clone() { return (Damageable) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && ((Damageable) o).damage == damage; }
    @Override public String toString() { return super.toString() + "[damage=" + damage + "]"; }
}
