// Stand-in for the Bukkit API's org.bukkit.configuration.InvalidConfigurationException: unreadable YAML.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
}
