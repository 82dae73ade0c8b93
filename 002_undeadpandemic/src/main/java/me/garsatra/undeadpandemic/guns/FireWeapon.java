/*
 * Declares a Bukkit event listener type that holds no handlers or state.
 */
package me.garsatra.undeadpandemic.guns;

import org.bukkit.event.Listener;

public class FireWeapon implements Listener {
}
