// Stand-in for the Bukkit API's org.bukkit.event.weather.WeatherChangeEvent: rain starts or stops (fired before the change).
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;

public class WeatherChangeEvent extends WeatherEvent implements Cancellable {
    private final boolean to;
    private boolean cancelled;

    public WeatherChangeEvent(World world, boolean to) { super(world); this.to = to; }

    public boolean toWeatherState() { return to; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
