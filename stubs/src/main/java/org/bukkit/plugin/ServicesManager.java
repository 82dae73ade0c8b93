// Stand-in for the Bukkit API's org.bukkit.plugin.ServicesManager: services by class, highest priority first.
package org.bukkit.plugin;

import java.util.*;

/**
 * A class here, not Bukkit's interface; registrations sit in one list kept sorted highest priority
 * first.
 */
public class ServicesManager {
    private final List<RegisteredServiceProvider<?>> all = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        all.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        all.sort(Comparator.comparing(r -> -r.getPriority().ordinal()));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        for (RegisteredServiceProvider<?> r : all) if (r.getService() == service) return (RegisteredServiceProvider<T>) r;
        return null;
    }

    public <T> T load(Class<T> service) { RegisteredServiceProvider<T> r = getRegistration(service); return r == null ? null : r.getProvider(); }
    public void unregisterAll(Plugin plugin) { all.removeIf(r -> r.getPlugin() == plugin); }
}
