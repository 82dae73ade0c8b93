// Stand-in for the Bukkit API's org.bukkit.util.io.BukkitObjectOutputStream: Java serialization of items (ItemStack is Serializable).
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Plain Java serialization; Bukkit's also wraps ConfigurationSerializable objects.
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
