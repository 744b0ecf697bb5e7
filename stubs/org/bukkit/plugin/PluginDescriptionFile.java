// Stand-in for Paper.
package org.bukkit.plugin;

public record PluginDescriptionFile(String getVersion) {
}
