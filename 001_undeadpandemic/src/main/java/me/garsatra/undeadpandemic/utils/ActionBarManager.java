/*
 * Keeps, per player UUID, the text of each action-bar slot and resends the joined result every
 * tick. Callers such as ThirstManager set or clear their own slot through setDisplay. The task
 * started in the constructor reads the same map, joins the non-blank slots with a grey bar
 * separator, translates & codes and sends the line. A player's entries stay until clearDisplays
 * removes them.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarManager {

    public enum DisplaySlot {
        STATUS_ICONS,
        THIRST
    }

    /**
     * Inner maps are LinkedHashMaps, so slots show in the order they were first set, and a slot
     * that is removed and set again moves to the end.
     */
    private final Map<UUID, Map<DisplaySlot, String>> displays = new HashMap<>();
    private final Plugin plugin;

    private static final String SEPARATOR = "  §7|  ";

    public ActionBarManager(Plugin plugin) {
        this.plugin = plugin;
        startActionBarTask();
    }

    public void setDisplay(Player player, DisplaySlot slot, String content) {
        UUID uuid = player.getUniqueId();

        displays.computeIfAbsent(uuid, k -> new LinkedHashMap<>());

        // Null or blank content removes the slot, which is how ThirstManager hides a full thirst
        // reading.
        if (content == null || content.isBlank()) {
            displays.get(uuid).remove(slot);
        } else {
            displays.get(uuid).put(slot, content);
        }
    }

    public void clearDisplays(Player player) {
        displays.remove(player.getUniqueId());
    }

    // Re-sends every player's combined slots to the action bar each tick
    private void startActionBarTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<UUID, Map<DisplaySlot, String>> entry : displays.entrySet()) {
                    UUID playerUUID = entry.getKey();
                    Player player = plugin.getServer().getPlayer(playerUUID);

                    // Offline players are skipped but their entries are kept.
                    if (player == null || !player.isOnline()) {
                        continue;
                    }

                    Map<DisplaySlot, String> slotContent = entry.getValue();
                    if (slotContent.isEmpty()) continue;

                    // For example, THIRST "&b💧 Thirst: &f40&7/&f100" followed by STATUS_ICONS
                    // "§c❣" joins into one line with "  §7|  " between them.
                    String combined = String.join(SEPARATOR,
                            slotContent.entrySet().stream()
                                    .filter(e -> !e.getValue().isBlank())
                                    .map(Map.Entry::getValue)
                                    .toList()
                    );

                    if (combined.isBlank()) continue;

                    String colored = ChatColor.translateAlternateColorCodes('&', combined);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(colored));
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }
}
