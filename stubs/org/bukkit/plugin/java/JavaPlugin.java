// Stand-in for Paper.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private final YamlDocument description = read(null, "plugin.yml");
    private final String name = description.getString("name");
    private final PluginCommand command = new PluginCommand();
    private YamlDocument config;

    public abstract void onEnable();

    public abstract void onDisable();

    public Bukkit getServer() { return Bukkit.getServer(); }

    public Logger getLogger() { return Logger.getLogger(name); }

    public PluginDescriptionFile getDescription() {
        return new PluginDescriptionFile(description.getString("version"));
    }

    public PluginCommand getCommand(String name) {
        return description.contains("commands." + name) ? command : null;
    }

    /**
     * Null until reloadConfig runs, unlike Bukkit, which loads the config on first call.
     */
    public YamlDocument getConfig() { return config; }

    public void reloadConfig() { config = read(new File("plugins/" + name, "config.yml"), "config.yml"); }

    /**
     * Also loads the config, which Bukkit's saveDefaultConfig does not.
     */
    public void saveDefaultConfig() { reloadConfig(); }

    private YamlDocument read(File file, String resource) {
        try {
            var in = getClass().getResourceAsStream("/" + resource);
            return file == null ? YamlDocument.create(in) : YamlDocument.create(file, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
