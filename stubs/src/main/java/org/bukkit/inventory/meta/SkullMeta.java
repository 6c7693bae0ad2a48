// Stand-in for Bukkit's skull meta.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta
{
    private String owner;

    public void setOwner(String owner)
    {
        this.owner = owner;
    }
}
