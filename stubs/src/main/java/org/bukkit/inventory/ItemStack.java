// Stand-in for Bukkit's item stack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Amount and damage are discarded, where Bukkit's item stack keeps both.
 */
public class ItemStack
{
    private ItemMeta meta;

    public ItemStack(Material type, int amount)
    {
        meta = type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
    }

    public ItemStack(Material type, int amount, short damage)
    {
        this(type, amount);
    }

    public ItemMeta getItemMeta()
    {
        return meta.clone();
    }

    public void setItemMeta(ItemMeta meta)
    {
        this.meta = meta.clone();
    }
}
