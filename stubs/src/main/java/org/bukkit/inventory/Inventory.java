// Stand-in for Bukkit's inventory.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory
{
    private final ItemStack[] slots;
    private final String name;

    public Inventory(int size, String name)
    {
        slots = new ItemStack[size];
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public ItemStack[] getContents()
    {
        return slots.clone();
    }

    public ItemStack getItem(int slot)
    {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item)
    {
        slots[slot] = item;
    }

    /**
     * No stacking and no leftover map as in Bukkit; a full inventory throws.
     */
    public void addItem(ItemStack... items)
    {
        for (ItemStack item : items)
        {
            slots[firstEmpty()] = item;
        }
    }

    public int firstEmpty()
    {
        return Arrays.asList(slots).indexOf(null);
    }
}
