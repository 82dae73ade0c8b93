// Stand-in for the Bukkit API's org.bukkit.entity.EntityType; the kind letter picks the stand-in class
// (Z zombie, A animal, M other mob, H hostile monster, P projectile, I dropped item, X player).
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE('Z'), ZOMBIE_VILLAGER('Z'), HUSK('Z'), DROWNED('Z'),
    SKELETON('H'), CREEPER('H'), SPIDER('H'),
    COW('A'), SHEEP('A'), PIG('A'), CHICKEN('A'), HORSE('A'), DONKEY('A'), MULE('A'), RABBIT('A'), FOX('A'),
    TURTLE('A'), BEE('A'), GOAT('A'), FROG('A'), SNIFFER('A'), CAMEL('A'), MOOSHROOM('A'), AXOLOTL('A'),
    GLOW_SQUID('M'), SQUID('M'), COD('M'), SALMON('M'), PUFFERFISH('M'), TROPICAL_FISH('M'), TADPOLE('M'), BAT('M'),
    ARROW('P'), SNOWBALL('P'), ITEM('I'), PLAYER('X');

    final char kind;
    EntityType(char kind) { this.kind = kind; }
}
