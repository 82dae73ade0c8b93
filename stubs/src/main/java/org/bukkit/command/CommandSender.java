// Stand-in for the Bukkit API's org.bukkit.command.CommandSender: anyone that can run commands and get messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    default void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    String getName();
    boolean hasPermission(String permission);
    boolean isOp();
}
