// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile: a player profile with properties (skin textures).
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;
import java.util.UUID;

/**
 * Unlike authlib, this stub has no getId.
 */
public class GameProfile {
    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }
    public String getName() { return name; }
    public PropertyMap getProperties() { return properties; }
}
