// Stand-in for the Bukkit API's org.bukkit.Material: a reasonable subset of block and item types.
package org.bukkit;

import java.util.List;
import java.util.Locale;
import org.bukkit.block.data.BlockData;

public enum Material {
    // kinds: 's' solid block, 'n' non-solid placeable block, 'b' block only (no item form), 'i' item, 'f' food
    AIR('b'), CAVE_AIR('b'), VOID_AIR('b'), WATER('b'), LAVA('b'), FIRE('b'), WATER_CAULDRON('b'),
    POWDER_SNOW_CAULDRON('b'), STONE('s'), ICE('s'), FURNACE('s'), CHEST('s'), BARREL('s'), SMOKER('s'),
    REDSTONE_BLOCK('s'), SLIME_BLOCK('s'), WHITE_WOOL('s'), CAULDRON('s'), IRON_BARS('s'), PLAYER_HEAD('s'),
    ANVIL('s'), TORCH('n'), COBWEB('n'), CAMPFIRE('s'), SOUL_CAMPFIRE('s'), ENCHANTED_GOLDEN_APPLE('f'),
    BEETROOT_SOUP('f'), MUSHROOM_STEW('f'), RABBIT_STEW('f'), SUSPICIOUS_STEW('f'), BEEF('f'), COOKED_BEEF('f'),
    PORKCHOP('f'), COOKED_PORKCHOP('f'), CHICKEN('f'), COOKED_CHICKEN('f'), MUTTON('f'), COOKED_MUTTON('f'),
    RABBIT('f'), COOKED_RABBIT('f'), COD('f'), COOKED_COD('f'), SALMON('f'), COOKED_SALMON('f'), TROPICAL_FISH('f'),
    PUFFERFISH('f'), ROTTEN_FLESH('f'), STICK('i'), PAPER('i'), COAL('i'), CHARCOAL('i'), IRON_INGOT('i'),
    DIAMOND('i'), LAPIS_LAZULI('i'), REDSTONE('i'), STRING('i'), BONE('i'), LEATHER('i'), EGG('i'), ARROW('i'),
    ENCHANTED_BOOK('i'), BUCKET('i'), WATER_BUCKET('i'), MILK_BUCKET('i'), GLASS_BOTTLE('i'), POTION('i'),
    BLAZE_POWDER('i'), FERMENTED_SPIDER_EYE('i'), SHEARS('i'), FLINT_AND_STEEL('i'), FISHING_ROD('i'), SHIELD('i'),
    ENDER_PEARL('i'), BOW('i'), CROSSBOW('i'), TRIDENT('i'), MACE('i'), IRON_SWORD('i'), DIAMOND_SWORD('i'),
    IRON_HELMET('i'), IRON_CHESTPLATE('i');

    private final char kind;

    Material(char kind) { this.kind = kind; }

    public boolean isBlock() { return kind == 's' || kind == 'n' || kind == 'b'; }
    public boolean isItem() { return kind != 'b'; }
    public boolean isSolid() { return kind == 's'; }
    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }
    /** Durability of tools, weapons and armour; 0 for everything else. */
    public short getMaxDurability() {
        String n = name();
        int u = n.indexOf('_');
        String tier = u < 0 ? "" : n.substring(0, u), part = n.substring(u + 1);
        int tool = switch (tier) {
            case "WOODEN" -> 59; case "STONE" -> 131; case "IRON" -> 250; case "GOLDEN" -> 32;
            case "DIAMOND" -> 1561; case "NETHERITE" -> 2031; default -> 0;
        };
        if (kind == 'i' && tool > 0 && List.of("SWORD", "AXE", "PICKAXE", "SHOVEL", "HOE").contains(part)) return (short) tool;
        int slot = switch (part) { case "HELMET" -> 11; case "CHESTPLATE" -> 16; case "LEGGINGS" -> 15; case "BOOTS" -> 13; default -> 0; };
        int factor = switch (tier) {
            case "LEATHER" -> 5; case "CHAINMAIL", "IRON" -> 15; case "GOLDEN" -> 7; case "DIAMOND" -> 33;
            case "NETHERITE" -> 37; case "TURTLE" -> 25; default -> 0;
        };
        if (slot * factor > 0) return (short) (slot * factor);
        return (short) switch (this) {
            case BOW -> 384; case CROSSBOW -> 465; case TRIDENT -> 250; case MACE -> 500; case SHEARS -> 238;
            case FLINT_AND_STEEL, FISHING_ROD -> 64; case SHIELD -> 336; default -> 0;
        };
    }
    public BlockData createBlockData() { return BlockData.of(this); }

    /** Exact constant name, or null. */
    public static Material getMaterial(String name) {
        if (name == null) return null;
        try { return valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    /** Lenient lookup: any case, optional "minecraft:" prefix, spaces/dashes as underscores; null if unknown. */
    public static Material matchMaterial(String name) {
        // A null name gives null here, where Bukkit rejects it with an IllegalArgumentException.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        // Bukkit does not trim, and after turning whitespace runs into underscores it deletes
        // every non-word character. So "iron-helmet" finds nothing in Bukkit, but it becomes
        // IRON_HELMET here because the dash is turned into an underscore.
        return getMaterial(n.replaceAll("\\s+|-", "_"));
    }
}
