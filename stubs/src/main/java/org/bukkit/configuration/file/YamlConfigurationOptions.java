// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfigurationOptions: save options of a YAML file.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private boolean copyDefaults;
    private String header = "";
    private int indent = 2;

    public boolean copyDefaults() { return copyDefaults; }
    public YamlConfigurationOptions copyDefaults(boolean v) { copyDefaults = v; return this; }
    public String header() { return header; }
    public YamlConfigurationOptions header(String h) { header = h == null ? "" : h; return this; }
    public int indent() { return indent; }
    /**
     * Accepts any value; Bukkit rejects indents below 2 or above 9.
     */
    public YamlConfigurationOptions indent(int i) { indent = i; return this; }
}
