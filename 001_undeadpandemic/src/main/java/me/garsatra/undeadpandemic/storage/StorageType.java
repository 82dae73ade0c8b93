/*
 * Maps a name to a storage type, ignoring case and outer whitespace, with FLATFILE for null or
 * unknown names.
 */
package me.garsatra.undeadpandemic.storage;

public enum StorageType {
    MYSQL,
    SQLITE,
    FLATFILE;

    public static StorageType parse(String name) {
        if (name == null) return FLATFILE;
        try {
            return StorageType.valueOf(name.toUpperCase().trim());
        } catch (IllegalArgumentException e) {
            return FLATFILE;
        }
    }
}
