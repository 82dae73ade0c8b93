// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity: name, permissions, player inventory, game mode, food, open window.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

/**
 * A class in this stub; Bukkit's HumanEntity is an interface.
 */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean sneaking, op;
    private int foodLevel = 20;
    private float saturation = 5;

    public HumanEntity(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        equipment = new EntityEquipment(inventory);
        setAttributeDefault(Attribute.GENERIC_MOVEMENT_SPEED, 0.1);
        setAttributeDefault(Attribute.GENERIC_ATTACK_DAMAGE, 1);
    }

    @Override public String getName() { return name; }
    @Override public PlayerInventory getInventory() { return inventory; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /** An explicit value (stand-in helper setPermission) wins; else the registered permission's default; else op. */
    public boolean hasPermission(String node) {
        Boolean v = permissions.get(node.toLowerCase());
        if (v != null) return v;
        Permission p = Bukkit.getPluginManager() == null ? null : Bukkit.getPluginManager().getPermission(node);
        return p != null ? p.getDefault().getValue(op) : op;
    }
    /** Stand-in helper. */
    public void setPermission(String node, boolean value) { permissions.put(node.toLowerCase(), value); }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode m) { gameMode = m; }
    public boolean isSneaking() { return sneaking; }
    public boolean isSleeping() { return false; } // the stand-in has no beds
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int f) { foodLevel = f; }
    public void setSaturation(float s) { saturation = s; }

    /** Opens the inventory over the player's own; the view's title is the inventory's title. */
    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent is fired, so this never gives null as Bukkit does when the event
        // is cancelled.
        openView = new InventoryView(inv, inventory, this, inv.getTitle());
        return openView;
    }
    /** The open window, or the player's own inventory view when none is open. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(inventory, inventory, this, "Crafting"); }
    public void closeInventory() { openView = null; }
}
