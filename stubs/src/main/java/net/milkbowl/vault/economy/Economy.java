// Stand-in for Vault's net.milkbowl.vault.economy.Economy: the economy service a plug-in looks up.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean isEnabled();
    String getName();
    String format(double amount);
    double getBalance(Player player);
    boolean has(Player player, double amount);
    EconomyResponse withdrawPlayer(Player player, double amount);
    EconomyResponse depositPlayer(Player player, double amount);
}
