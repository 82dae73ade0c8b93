// Stand-in for Mojang authlib's com.mojang.authlib.properties.PropertyMap: properties by name (one per name here).
package com.mojang.authlib.properties;

import java.util.LinkedHashMap;

/**
 * Here get gives one Property, not authlib's collection per name.
 */
public class PropertyMap extends LinkedHashMap<String, Property> {}
