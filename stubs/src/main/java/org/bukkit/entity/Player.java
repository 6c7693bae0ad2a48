// Stand-in for Bukkit's player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends CommandSender
{
    public final Set<String> permissions = new HashSet<>();
    private InventoryView view;

    public Player(String name)
    {
        super(name);
    }

    public UUID getUniqueId()
    {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String permission)
    {
        return permissions.contains(permission);
    }

    /**
     * Null when nothing is open, where Bukkit returns the player's own inventory view.
     */
    public InventoryView getOpenInventory()
    {
        return view;
    }

    public void openInventory(Inventory inventory)
    {
        view = new InventoryView(inventory);
    }

    public void closeInventory()
    {
        view = null;
    }

    public void updateInventory()
    {
    }
}
