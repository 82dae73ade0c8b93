// Stand-in for Vault's net.milkbowl.vault.economy.EconomyResponse: outcome of a balance change.
package net.milkbowl.vault.economy;

/**
 * Unlike Vault's class, this stub has no transactionSuccess(); compare type with SUCCESS.
 */
public class EconomyResponse {
    public enum ResponseType { SUCCESS, FAILURE, NOT_IMPLEMENTED }

    public final double amount, balance;
    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
        this.amount = amount; this.balance = balance; this.type = type; this.errorMessage = errorMessage;
    }
}
