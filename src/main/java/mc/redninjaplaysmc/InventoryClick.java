/*
 * Handles clicks in the player-list pages. It cancels every click in a window whose title holds
 * the page prefix, so no item can be taken. When an arrow is clicked, it moves the clicker to the
 * previous or next page of the plugin's inventories list, turning the page number in the title
 * into a list index.
 */
package mc.redninjaplaysmc;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClick implements Listener
{
    /**
     * Supplies the pages list that the arrows move through.
     */
    GUIPlayerList plugin;

    public InventoryClick(GUIPlayerList instance)
    {
        plugin = instance;
    }

    @EventHandler
    public void inventoryClick(InventoryClickEvent e)
    {
        if (e.getInventory().getName().contains(ChatColor.BLUE + "Players - "))
        {
            Player player = (Player) e.getWhoClicked();
            
            // Cancelling comes before the null checks, so even clicks on empty slots or outside
            // the window move nothing.
            e.setCancelled(true);
            
            int page = Integer.parseInt(e.getInventory().getName().replace(ChatColor.BLUE + "Players - ", ""));
            
            // Clicks outside any inventory or on slots with no named item end here.
            if (e.getClickedInventory() == null 
            || e.getCurrentItem() == null
            || e.getCurrentItem().getItemMeta() == null 
            || e.getCurrentItem().getItemMeta().getDisplayName() == null)
            {
                return;
            }
            
            // CHECK ITEM NAME
            if (e.getCurrentItem().getItemMeta().getDisplayName().contains(ChatColor.GREEN + "Previous Page"))
            {
                // From page 2 this opens index 0, which holds page 1.
                if (page > 1)
                {
                    // page numbers start at 1, list indices at 0
                    player.openInventory(plugin.inventories.get(page - 2));
                }
                else
                {
                    player.closeInventory();
                    player.sendMessage(ChatColor.RED + "There is no previous page.");
                }
            }
            else if (e.getCurrentItem().getItemMeta().getDisplayName().contains(ChatColor.GREEN + "Next Page"))
            {
                // Page n + 1 sits at index n; on page 1 of 3 this opens index 1, while on the last
                // page, where page equals the list size, the window closes.
                if (page < plugin.inventories.size())
                {
                    player.openInventory(plugin.inventories.get(page));
                }
                else
                {
                    player.closeInventory();
                    player.sendMessage(ChatColor.RED + "There is no next page.");
                }
            }
        }
    }
}
