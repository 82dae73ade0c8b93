// Stand-in for the Bukkit API's org.bukkit.event.weather.WeatherEvent: an event about a world's weather.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Event;

public abstract class WeatherEvent extends Event {
    protected final World world;

    protected WeatherEvent(World world) { this.world = world; }

    public World getWorld() { return world; }
}
