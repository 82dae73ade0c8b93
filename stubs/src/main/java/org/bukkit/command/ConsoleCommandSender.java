// Stand-in for the Bukkit API's org.bukkit.command.ConsoleCommandSender: prints to stdout (colours stripped), keeps messages, holds every permission.
package org.bukkit.command;

import java.util.*;
import org.bukkit.ChatColor;

/**
 * A class in this stub; Bukkit's is an interface.
 */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Override public void sendMessage(String message) {
        messages.add(message);
        System.out.println(ChatColor.stripColor(message));
    }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }
    /** Stand-in: every message the console got, in order. */
    public List<String> getMessages() { return new ArrayList<>(messages); }
}
