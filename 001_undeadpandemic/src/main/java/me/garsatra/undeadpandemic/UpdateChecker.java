/*
 * Fetches the latest published version string of a SpigotMC resource off the main server thread
 * and passes it to a caller-supplied consumer; network failures are only logged as warnings.
 */
package me.garsatra.undeadpandemic;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Consumer;

public class UpdateChecker
{

    private Plugin plugin;
    private int resourceID;

    public UpdateChecker(JavaPlugin plugin, int resourceID)
    {
        this.plugin = plugin;
        this.resourceID = resourceID;
    }

    public void getVersion(final Consumer<String> consumer)
    {
        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () ->
        {
            try (InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceID).openStream();
            Scanner scanner = new Scanner(inputStream))
            {
                if (scanner.hasNext())
                {
                    // Only the first whitespace-separated token of the response is passed on, and
                    // the consumer runs on the asynchronous worker thread; an empty response means
                    // it is never called.
                    consumer.accept(scanner.next());
                }
            }
            catch (IOException exception)
            {
                this.plugin.getLogger().warning("Could not check for updates: " + exception.getMessage());
            }
        });
    }
}
