/*
 * Builds a paged chest menu of online players' heads and keeps it fresh on a timer. A repeating
 * task clears and refills the shared inventories list every 40 ticks. It makes one 45-slot page
 * per 27 players and fills each page's first 27 slots with skulls, whose names and lore come from
 * the config and, where hooked, Vault's chat, permission and economy services. It then puts a
 * counter and two arrow items in the bottom row and, 20 ticks later, reopens the matching new page
 * for anyone still viewing a page title. The list commands open page 1, and the click listener
 * reads the same list and titles to move between pages.
 */
package mc.redninjaplaysmc;

import java.util.ArrayList;
import java.util.Objects;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class GUIPlayerList extends JavaPlugin
{
    /**
     * Pages in order, so index i holds the page titled i + 1; refilled by each timer run and read
     * by the command handler and the click listener.
     */
    public ArrayList<Inventory> inventories = new ArrayList<>();
    
    /**
     * Set only when an economy provider is found at enable; it gates the group and balance lore
     * lines.
     */
    public boolean useVault = false;
    
    /**
     * Each service field stays null when Vault has no provider for it; the setup methods assign
     * them during onEnable.
     */
    public static Economy economy = null;
    public static Permission permission = null;
    public static Chat chat = null;
    
    public static Economy getEconomy() { return economy; }

    /**
     * Asks the services manager for an economy registration and reports whether a provider was
     * obtained; onEnable turns the result into useVault.
     */
    private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null)
        {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }
    
    /**
     * Same lookup for permissions; the result is only stored, and later checked for null before
     * showing a group.
     */
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        permission = rsp == null ? null : rsp.getProvider();
        return permission != null;
    }
    
    /**
     * Same lookup for chat; a null chat makes the header's prefix placeholder empty.
     */
    private boolean setupChat()
    {
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        chat = rsp == null ? null : rsp.getProvider();
        return chat != null;
    }

    /**
     * Reads latency from the server-internal player handle, choosing the package by substring
     * tests on the server version. The order matters: 1.8.8 and 1.8.3 to 1.8.7 are tested before
     * the bare "1.8", and 1.9.4 before "1.9", because the broader substring also matches those. A
     * version no branch matches yields 0.
     */
    public int getPing(Player player)
    {
        if (getServer().getVersion().contains("1.8.8")) {
            CraftPlayer cp = (CraftPlayer) player;
            EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.8.3") || getServer().getVersion().contains("1.8.4") || getServer().getVersion().contains("1.8.5") || getServer().getVersion().contains("1.8.6") || getServer().getVersion().contains("1.8.7"))
        {
            org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer) player;
            net.minecraft.server.v1_8_R2.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.8"))
        {
            org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer) player;
            net.minecraft.server.v1_8_R1.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.9.4"))
        {
            org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer) player;
            net.minecraft.server.v1_9_R2.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.9"))
        {
            org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer) player;
            net.minecraft.server.v1_9_R1.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.10"))
        {
            org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer) player;
            net.minecraft.server.v1_10_R1.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        else if (getServer().getVersion().contains("1.11"))
        {
            org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer cp = (org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer) player;
            net.minecraft.server.v1_11_R1.EntityPlayer ep = cp.getHandle();
            return ep.ping;
        }
        return 0;
    }

    @Override
    public void onEnable()
    {
        // The listener gets this instance so it can read the inventories list.
        getServer().getPluginManager().registerEvents(new InventoryClick(this), this);
        
        // The header's [prefix] and [player] placeholders are replaced for each player during
        // every rebuild.
        getConfig().addDefault("players.header", "[prefix] &6[player]");
        getConfig().addDefault("players.show_uuid", true);
        getConfig().addDefault("players.show_ping", true);
        getConfig().addDefault("players.vault.show_group", true);
        getConfig().addDefault("players.vault.show_balance", true);

        // Copying defaults and then saving writes any missing keys to the config file and keeps
        // values already set there.
        getConfig().options().copyDefaults(true);
        saveConfig();
        
        // useVault depends only on the economy; permission and chat are looked up either way and
        // checked for null where they are used.
        if (!setupEconomy())
        {
            getServer().getConsoleSender().sendMessage("[GUIPlayerList] Vault not found.");
        }
        else
        {
            getServer().getConsoleSender().sendMessage("[GUIPlayerList] Hooked up to Vault.");
            useVault = true;
        }
        
        setupPermissions();
        setupChat();

        // Rebuilds every page every 40 ticks, starting with no delay.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                // Clearing first drops the previous run's pages; the delayed task below moves
                // viewers onto the new ones.
                inventories.clear();

                int count = getServer().getOnlinePlayers().size();
                // Makes ceil(count / 27) pages: with 60 players, count goes 60, 33, 6, -21, giving
                // pages 1, 2 and 3. With 27 or fewer, including nobody online, one page is made.
                if (count > 27)
                {
                    // one page per 27 players
                    int p = 1;
                    while(count > 0)
                    {
                        // Five rows of nine: slots 0 to 26 hold heads and slots 36 to 44 form the
                        // navigation row.
                        Inventory inv = getServer().createInventory(null, 45, ChatColor.BLUE + "Players - " + Integer.toString(p));
                        inventories.add(inv);
                        p++;
                        count -= 27;
                    }
                }
                else
                {
                    Inventory inv = getServer().createInventory(null, 45, ChatColor.BLUE + "Players - 1");
                    inventories.add(inv);
                }
                
                int p = 0;
                for (Player player : getServer().getOnlinePlayers())
                {
                    // firstEmpty returns 27 once slots 0 to 26 are full, so the 28th player moves
                    // p from 0 to 1; addItem always fills the lowest empty slot.
                    if (inventories.get(p).firstEmpty() == 27)
                    {
                        p++;
                    }

                    // Damage value 3 selects the player-head variant of the skull item.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();

                    // Objects.toString turns a missing chat service or null prefix into an empty
                    // string, and the ampersand codes are then turned into colour codes.
                    skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getConfig().getString("players.header")
                            .replace("[prefix]", Objects.toString(chat == null ? null : chat.getPlayerPrefix(player), ""))
                            .replace("[player]", player.getName())));

                    ArrayList<String> lore = new ArrayList<>();
                    // Each lore line is added only when its flag is true, in the order UUID, ping,
                    // group, money.
                    if (getConfig().getBoolean("players.show_uuid"))
                    {
                        lore.add(ChatColor.RED + "UUID: " + ChatColor.WHITE + player.getUniqueId().toString());
                    }
                    if (getConfig().getBoolean("players.show_ping"))
                    {
                        lore.add(ChatColor.RED + "Ping: " + ChatColor.WHITE + Integer.toString(getPing(player)) + "ms");
                    }
                    if (useVault)
                    {
                        // Group needs both a permission provider and its flag, while balance
                        // relies on useVault, which is set only when an economy was found.
                        if (permission != null && getConfig().getBoolean("players.vault.show_group"))
                        {
                            lore.add(ChatColor.RED + "Group: " + ChatColor.WHITE + permission.getPrimaryGroup(player));
                        }
                        if (getConfig().getBoolean("players.vault.show_balance"))
                        {
                            lore.add(ChatColor.RED + "Money: " + ChatColor.WHITE + "$" + economy.getBalance(player));
                        }
                    }
                    skullMeta.setLore(lore);

                    // The owner name makes the head show that player's skin.
                    skullMeta.setOwner(player.getName());
                    skull.setItemMeta(skullMeta);
                    
                    inventories.get(p).addItem(skull);
                }
                
                // Bottom row: previous arrow in slot 36, counter in 40, next arrow in 44; the
                // listener matches the arrows by display name, not by slot.
                for (Inventory inv : inventories)
                {
                    ItemStack onlinePlayers = new ItemStack(Material.SLIME_BALL, 1);
                    ItemMeta oMeta = onlinePlayers.getItemMeta();
                    oMeta.setDisplayName(ChatColor.YELLOW + "Online Players: " + getServer().getOnlinePlayers().size());
                    onlinePlayers.setItemMeta(oMeta);

                    ItemStack arrowB = new ItemStack(Material.ARROW, 1);
                    ItemMeta bMeta = arrowB.getItemMeta();
                    bMeta.setDisplayName(ChatColor.GREEN + "Previous Page");
                    arrowB.setItemMeta(bMeta);

                    ItemStack arrowF = new ItemStack(Material.ARROW, 1);
                    ItemMeta fMeta = arrowB.getItemMeta();
                    fMeta.setDisplayName(ChatColor.GREEN + "Next Page");
                    arrowF.setItemMeta(fMeta);
                    
                    inv.setItem(40, onlinePlayers);
                    inv.setItem(36, arrowB);
                    inv.setItem(44, arrowF);
                }
                
                // Runs 20 ticks after the rebuild and finds this plugin by its registered name.
                getServer().getScheduler().runTaskLater(getServer().getPluginManager().getPlugin("GUIPlayerList"), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (Player player : getServer().getOnlinePlayers())
                        {
                            if (player.getOpenInventory() != null)
                            {
                                // Viewers of a page hold an inventory that is no longer in the
                                // list, so they are reopened on its replacement.
                                if (player.getOpenInventory().getTopInventory().getName().contains(ChatColor.BLUE + "Players - "))
                                {
                                    // The number after the title prefix is the page; for example
                                    // "Players - 2" gives 2 and reopens index 1.
                                    int page = Integer.parseInt(player.getOpenInventory().getTopInventory().getName().replace(ChatColor.BLUE + "Players - ", ""));
                                    
                                    // fall back to the first page if the viewed page no longer exists
                                    if (page > inventories.size())
                                    {
                                        player.openInventory(inventories.get(0));
                                    }
                                    else
                                    {
                                        player.openInventory(inventories.get(page - 1));
                                    }
                                    
                                    player.updateInventory();
                                }
                            }
                        }
                    }
                }, 20L);
            }
        }.runTaskTimer(this, 0, 40);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // Both labels open page 1 for players holding gpl.list; any exception while opening, such
        // as an empty list, is caught and ignored.
        if (commandLabel.equalsIgnoreCase("list") || commandLabel.equalsIgnoreCase("gpllist"))
        {
            if (sender instanceof Player)
            {
                Player player = (Player) sender;
                if (player.hasPermission("gpl.list"))
                {
                    try
                    {
                        player.openInventory(inventories.get(0));
                        player.updateInventory();
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
                }
            }
            else
            {
                sender.sendMessage(ChatColor.RED + "Only players can do this.");
            }
        }
        
        else if (commandLabel.equalsIgnoreCase("gplreload"))
        {
            // The console reloads without a permission check, while players need gpl.reload.
            if (sender instanceof Player)
            {
                Player player = (Player) sender;
                if (player.hasPermission("gpl.reload"))
                {
                    // The config is read again from disk, and the next timer run uses the new
                    // values.
                    reloadConfig();
                    player.sendMessage(ChatColor.GREEN + "The plugin has been reloaded.");
                }
                else
                {
                    player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
                }
            }
            else
            {
                reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "The plugin has been reloaded.");
            }
        }
        
        // Returning true for every label means the server never prints a usage message for these
        // commands.
        return true;
    }
}
