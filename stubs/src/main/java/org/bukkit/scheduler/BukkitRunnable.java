// Stand-in for Bukkit's self-scheduling runnable.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
    /**
     * Unlike Bukkit, which returns the BukkitTask and throws if already scheduled, this stub
     * returns nothing and never checks.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period)
    {
        plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
