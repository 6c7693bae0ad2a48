// Stand-in for Bukkit's inventory click event.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent
{
    private final Inventory inventory;
    private final int slot;
    private final Player whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int slot, Player whoClicked)
    {
        this.inventory = inventory;
        this.slot = slot;
        this.whoClicked = whoClicked;
    }

    public Inventory getInventory()
    {
        return inventory;
    }

    /**
     * Returns only the top inventory or null; Bukkit also returns the player's own inventory for
     * its slots.
     */
    public Inventory getClickedInventory()
    {
        return slot >= 0 && slot < inventory.getContents().length ? inventory : null;
    }

    public ItemStack getCurrentItem()
    {
        return getClickedInventory() == null ? null : inventory.getItem(slot);
    }

    public Player getWhoClicked()
    {
        return whoClicked;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
