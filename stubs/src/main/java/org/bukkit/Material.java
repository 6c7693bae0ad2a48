// Stand-in for Bukkit's item types.
package org.bukkit;

public enum Material
{
    SKULL_ITEM, SLIME_BALL, ARROW
}
