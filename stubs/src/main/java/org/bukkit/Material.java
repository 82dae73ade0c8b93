// Stand-in for the Bukkit API's org.bukkit.Material: a reasonable subset of block and item types.
package org.bukkit;

import java.util.List;
import java.util.Locale;
import org.bukkit.block.data.BlockData;

public enum Material {
    // kinds: 's' solid block, 'n' non-solid placeable block, 'b' block only (no item form), 'i' item, 'f' food
    AIR('b'), CAVE_AIR('b'), VOID_AIR('b'), WATER('b'), LAVA('b'), FIRE('b'), SOUL_FIRE('b'), WATER_CAULDRON('b'),
    LAVA_CAULDRON('b'), POWDER_SNOW_CAULDRON('b'), STONE('s'), COBBLESTONE('s'), DIRT('s'), GRASS_BLOCK('s'),
    SAND('s'), GRAVEL('s'), BEDROCK('s'), OBSIDIAN('s'), GLASS('s'), SNOW_BLOCK('s'), ICE('s'), CLAY('s'),
    CRAFTING_TABLE('s'), FURNACE('s'), CHEST('s'), BARREL('s'), SMOKER('s'), REDSTONE_BLOCK('s'), SLIME_BLOCK('s'),
    WHITE_WOOL('s'), RED_WOOL('s'), BLACK_WOOL('s'), HAY_BLOCK('s'), BRICKS('s'), NETHERRACK('s'), SANDSTONE('s'),
    IRON_BLOCK('s'), GOLD_BLOCK('s'), DIAMOND_BLOCK('s'), STONE_BRICKS('s'), CAULDRON('s'), STONE_SLAB('s'),
    COBBLESTONE_SLAB('s'), STONE_STAIRS('s'), COBBLESTONE_STAIRS('s'), OAK_FENCE('s'), SPRUCE_FENCE('s'),
    BIRCH_FENCE('s'), JUNGLE_FENCE('s'), ACACIA_FENCE('s'), DARK_OAK_FENCE('s'), IRON_BARS('s'), OAK_DOOR('s'),
    SPRUCE_DOOR('s'), BIRCH_DOOR('s'), IRON_DOOR('s'), OAK_TRAPDOOR('s'), IRON_TRAPDOOR('s'), RED_BED('s'),
    WHITE_BED('s'), TNT('s'), PUMPKIN('s'), JACK_O_LANTERN('s'), MELON('s'), OAK_LEAVES('s'), SPRUCE_LEAVES('s'),
    BIRCH_LEAVES('s'), PLAYER_HEAD('s'), ZOMBIE_HEAD('s'), SKELETON_SKULL('s'), BREWING_STAND('s'), ANVIL('s'),
    OAK_LOG('s'), OAK_WOOD('s'), OAK_PLANKS('s'), OAK_SLAB('s'), OAK_STAIRS('s'), SPRUCE_LOG('s'), SPRUCE_WOOD('s'),
    SPRUCE_PLANKS('s'), SPRUCE_SLAB('s'), SPRUCE_STAIRS('s'), BIRCH_LOG('s'), BIRCH_WOOD('s'), BIRCH_PLANKS('s'),
    BIRCH_SLAB('s'), BIRCH_STAIRS('s'), JUNGLE_LOG('s'), JUNGLE_WOOD('s'), JUNGLE_PLANKS('s'), JUNGLE_SLAB('s'),
    JUNGLE_STAIRS('s'), ACACIA_LOG('s'), ACACIA_WOOD('s'), ACACIA_PLANKS('s'), ACACIA_SLAB('s'), ACACIA_STAIRS('s'),
    DARK_OAK_LOG('s'), DARK_OAK_WOOD('s'), DARK_OAK_PLANKS('s'), DARK_OAK_SLAB('s'), DARK_OAK_STAIRS('s'),
    TORCH('n'), SOUL_TORCH('n'), LANTERN('n'), COBWEB('n'), SNOW('n'), SHORT_GRASS('n'), TALL_GRASS('n'), FERN('n'),
    DEAD_BUSH('n'), DANDELION('n'), POPPY('n'), LADDER('n'), OAK_SAPLING('n'), RAIL('n'), LEVER('n'),
    STONE_BUTTON('n'), OAK_SIGN('n'), CAMPFIRE('s'), SOUL_CAMPFIRE('s'), REDSTONE_TORCH('n'), POWDER_SNOW('n'),
    WHEAT('n'), SUGAR_CANE('n'), VINE('n'), OAK_PRESSURE_PLATE('n'), STONE_PRESSURE_PLATE('n'), TRIPWIRE_HOOK('n'),
    APPLE('f'), GOLDEN_APPLE('f'), ENCHANTED_GOLDEN_APPLE('f'), BREAD('f'), CARROT('f'), GOLDEN_CARROT('f'),
    POTATO('f'), BAKED_POTATO('f'), POISONOUS_POTATO('f'), BEETROOT('f'), BEETROOT_SOUP('f'), MUSHROOM_STEW('f'),
    RABBIT_STEW('f'), SUSPICIOUS_STEW('f'), BEEF('f'), COOKED_BEEF('f'), PORKCHOP('f'), COOKED_PORKCHOP('f'),
    CHICKEN('f'), COOKED_CHICKEN('f'), MUTTON('f'), COOKED_MUTTON('f'), RABBIT('f'), COOKED_RABBIT('f'), COD('f'),
    COOKED_COD('f'), SALMON('f'), COOKED_SALMON('f'), TROPICAL_FISH('f'), PUFFERFISH('f'), ROTTEN_FLESH('f'),
    SPIDER_EYE('f'), COOKIE('f'), MELON_SLICE('f'), PUMPKIN_PIE('f'), SWEET_BERRIES('f'), DRIED_KELP('f'),
    HONEY_BOTTLE('f'), STICK('i'), PAPER('i'), COAL('i'), CHARCOAL('i'), IRON_INGOT('i'), GOLD_INGOT('i'),
    IRON_NUGGET('i'), GOLD_NUGGET('i'), DIAMOND('i'), EMERALD('i'), LAPIS_LAZULI('i'), REDSTONE('i'), QUARTZ('i'),
    FLINT('i'), STRING('i'), BONE('i'), BONE_MEAL('i'), FEATHER('i'), LEATHER('i'), GUNPOWDER('i'), SUGAR('i'),
    EGG('i'), ARROW('i'), BOOK('i'), ENCHANTED_BOOK('i'), EXPERIENCE_BOTTLE('i'), BUCKET('i'), WATER_BUCKET('i'),
    LAVA_BUCKET('i'), MILK_BUCKET('i'), GLASS_BOTTLE('i'), POTION('i'), SPLASH_POTION('i'), LINGERING_POTION('i'),
    BLAZE_POWDER('i'), BLAZE_ROD('i'), FERMENTED_SPIDER_EYE('i'), GLOWSTONE_DUST('i'), HONEYCOMB('i'),
    SLIME_BALL('i'), BOWL('i'), SHEARS('i'), FLINT_AND_STEEL('i'), FISHING_ROD('i'), CLOCK('i'), COMPASS('i'),
    MAP('i'), NAME_TAG('i'), LEAD('i'), SADDLE('i'), SHIELD('i'), TOTEM_OF_UNDYING('i'), ENDER_PEARL('i'),
    GHAST_TEAR('i'), MUSIC_DISC_13('i'), MUSIC_DISC_CAT('i'), BOW('i'), CROSSBOW('i'), TRIDENT('i'), MACE('i'),
    WHEAT_SEEDS('i'), CHAINMAIL_HELMET('i'), CHAINMAIL_CHESTPLATE('i'), CHAINMAIL_LEGGINGS('i'),
    CHAINMAIL_BOOTS('i'), TURTLE_HELMET('i'), WOODEN_SWORD('i'), WOODEN_AXE('i'), WOODEN_PICKAXE('i'),
    WOODEN_SHOVEL('i'), WOODEN_HOE('i'), STONE_SWORD('i'), STONE_AXE('i'), STONE_PICKAXE('i'), STONE_SHOVEL('i'),
    STONE_HOE('i'), IRON_SWORD('i'), IRON_AXE('i'), IRON_PICKAXE('i'), IRON_SHOVEL('i'), IRON_HOE('i'),
    GOLDEN_SWORD('i'), GOLDEN_AXE('i'), GOLDEN_PICKAXE('i'), GOLDEN_SHOVEL('i'), GOLDEN_HOE('i'), DIAMOND_SWORD('i'),
    DIAMOND_AXE('i'), DIAMOND_PICKAXE('i'), DIAMOND_SHOVEL('i'), DIAMOND_HOE('i'), NETHERITE_SWORD('i'),
    NETHERITE_AXE('i'), NETHERITE_PICKAXE('i'), NETHERITE_SHOVEL('i'), NETHERITE_HOE('i'), LEATHER_HELMET('i'),
    LEATHER_CHESTPLATE('i'), LEATHER_LEGGINGS('i'), LEATHER_BOOTS('i'), IRON_HELMET('i'), IRON_CHESTPLATE('i'),
    IRON_LEGGINGS('i'), IRON_BOOTS('i'), GOLDEN_HELMET('i'), GOLDEN_CHESTPLATE('i'), GOLDEN_LEGGINGS('i'),
    GOLDEN_BOOTS('i'), DIAMOND_HELMET('i'), DIAMOND_CHESTPLATE('i'), DIAMOND_LEGGINGS('i'), DIAMOND_BOOTS('i'),
    NETHERITE_HELMET('i'), NETHERITE_CHESTPLATE('i'), NETHERITE_LEGGINGS('i'), NETHERITE_BOOTS('i'),
    NETHERITE_INGOT('i');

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
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replaceAll("\\s+|-", "_"));
    }
}
