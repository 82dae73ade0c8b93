/*
 * Lets an ItemStack array be stored in a PersistentDataContainer as a byte array. toPrimitive
 * writes the length and then each stack through Bukkit's object stream, and fromPrimitive reads
 * them back in the same order, so the two formats must change together.
 */
package me.garsatra.undeadpandemic.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemStackArrayDataType implements PersistentDataType<byte[], ItemStack[]> {

    @Override
    public Class<byte[]> getPrimitiveType() {
        return byte[].class;
    }

    @Override
    public Class<ItemStack[]> getComplexType() {
        return ItemStack[].class;
    }

    @Override
    public byte[] toPrimitive(ItemStack[] complex, PersistentDataAdapterContext context) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // Item count first, then each stack
            dataOutput.writeInt(complex.length);

            for (ItemStack item : complex) {
                dataOutput.writeObject(item);
            }

            // Closing flushes the object stream into the byte buffer before its bytes are taken.
            dataOutput.close();
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure an empty byte array is stored. Reading it back fails on the missing
            // stream header, and fromPrimitive then returns an empty ItemStack array.
            return new byte[0];
        }
    }

    @Override
    public ItemStack[] fromPrimitive(byte[] primitive, PersistentDataAdapterContext context) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(primitive);
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);

            // The stored count sizes the result, so a three-slot array comes back with three
            // entries, and null slots written as null read back as null.
            int length = dataInput.readInt();
            ItemStack[] items = new ItemStack[length];

            for (int i = 0; i < length; i++) {
                items[i] = (ItemStack) dataInput.readObject();
            }

            dataInput.close();
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return new ItemStack[0];
        }
    }
}
