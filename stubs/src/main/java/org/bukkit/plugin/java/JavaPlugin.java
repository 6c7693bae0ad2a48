// Stand-in for Bukkit's plugin base class.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin
{
    private Server server;
    private File configFile;
    private final FileConfiguration config = new FileConfiguration();

    public void init(Server server, File dataFolder)
    {
        this.server = server;
        configFile = new File(dataFolder, "config.yml");
        reloadConfig();
    }

    public Server getServer()
    {
        return server;
    }

    public FileConfiguration getConfig()
    {
        return config;
    }

    public void saveConfig()
    {
        config.save(configFile);
    }

    /**
     * Refills the same object, where Bukkit builds a new one, so references already held see the
     * reloaded values.
     */
    public void reloadConfig()
    {
        config.load(configFile);
    }

    public void onEnable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }
}
