// Stand-in for Bukkit's skull meta.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta
{
    /**
     * The owner is dropped here; Bukkit stores it.
     */
    public void setOwner(String owner)
    {
    }
}
