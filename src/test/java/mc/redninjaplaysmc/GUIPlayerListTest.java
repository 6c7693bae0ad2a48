/*
 * Drives the GUIPlayerList plugin through the stub server. Each test loads the plugin into a fresh
 * server over a temporary folder, joins players, and runs ticks so scheduled tasks fill
 * plugin.inventories. It then dispatches commands or clicks and checks pages, open views and
 * replies. Heads sit 27 to a page, and their lore labels UUID, Ping, Group and Money follow the
 * config flags and the Vault services registered. Slot 36 pages back and slot 44 pages forward.
 */
package mc.redninjaplaysmc;

import static net.md_5.bungee.api.ChatColor.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GUIPlayerListTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path config;
    private Server server;
    private GUIPlayerList plugin;
    private final Economy economy = new Economy();
    private final Chat chat = new Chat();
    private final Permission permission = new Permission();

    @Before
    public void load() throws Exception
    {
        // All three Vault services are registered, so with the default config a head shows UUID,
        // Ping, Group and Money.
        load("1.8.8", economy, permission, chat);
    }

    @SuppressWarnings("unchecked")
    private void load(String version, Object... services) throws Exception
    {
        // The static field outlives each plugin instance, so every load starts it at null.
        GUIPlayerList.economy = null;
        server = new Server(version, folder.getRoot());
        // Server.load names the data folder after the name in plugin.yml, so this path must match
        // that name.
        config = folder.getRoot().toPath().resolve("GUIPlayerList/config.yml");
        for (Object service : services)
        {
            server.register((Class<Object>) service.getClass(), service);
        }
        plugin = (GUIPlayerList) server.load();
    }

    private Player join(String name, String... permissions)
    {
        CraftPlayer player = new CraftPlayer(name, 42);
        player.permissions.addAll(Arrays.asList(permissions));
        server.join(player);
        return player;
    }

    private void joinMany(int count)
    {
        for (int i = 0; i < count; i++)
        {
            join("p" + i);
        }
    }

    private static String last(CommandSender sender)
    {
        return sender.messages.get(sender.messages.size() - 1);
    }

    private static Inventory open(Player player)
    {
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTopInventory();
    }

    private Inventory page(int index)
    {
        return plugin.inventories.get(index);
    }

    private List<String> labels()
    {
        // Takes the colour-stripped text before the first colon of each lore line of page one's
        // first head, e.g. UUID.
        return page(0).getItem(0).getItemMeta().getLore().stream().map(line -> stripColor(line).split(":")[0]).collect(Collectors.toList());
    }

    private void flags(Object... uuidPingGroupBalance) throws Exception
    {
        // The four values fill show_uuid, show_ping, show_group and show_balance, in that order.
        Files.write(config, String.format("players: {header: x, show_uuid: %s, show_ping: %s, vault: {show_group: %s, show_balance: %s}}",
                uuidPingGroupBalance).getBytes());
    }

    private Player twoPagesOpen()
    {
        // 27 players plus the viewer make 28, so page one holds 27 heads and page two holds one.
        joinMany(27);
        Player viewer = join("viewer", "gpl.list");
        server.tick(1);
        server.dispatch(viewer, "/list");
        return viewer;
    }

    @Test
    public void enableWritesMissingDefaultsKeepsSetValuesAndHooksVault() throws Exception
    {
        assertEquals("[GUIPlayerList] Hooked up to Vault.", last(server.getConsoleSender()));
        Files.write(config, "players:\n  show_ping: false\n".getBytes());
        load("1.8.8");
        assertEquals("[GUIPlayerList] Vault not found.", last(server.getConsoleSender()));
        String saved = new String(Files.readAllBytes(config));
        // Saving fills in each missing default, nested under vault, while the show_ping value that
        // was set stays false.
        for (String line : new String[] {"header: '[prefix] &6[player]'", "show_ping: false", "  vault:\n    show_group: true", "show_balance: true"})
        {
            assertTrue(saved, saved.contains(line));
        }
        join("viewer");
        server.tick(1);
        // Ping is off and no Vault service exists, so only UUID is left.
        assertEquals(Arrays.asList("UUID"), labels());
        // On a fresh server with only Economy registered, Money comes back but Group does not.
        load("1.8.8", economy);
        join("viewer");
        server.tick(1);
        assertEquals(Arrays.asList("UUID", "Money"), labels());
    }

    @Test
    public void rebuildPutsTwentySevenHeadsOnAPage() throws Exception
    {
        Player first = join("first");
        // Vault data set after the join still shows, so it is read when pages are built, not on
        // join.
        chat.prefixes.put("first", "&c[Admin]");
        permission.groups.put("first", "admin");
        economy.balances.put("first", 12.5);
        joinMany(26);
        server.tick(40);
        assertEquals(1, plugin.inventories.size());
        join("last");
        server.tick(40);
        // firstEmpty 27 means slots 0 to 26 hold heads; the 28th head sits alone in slot 0 of page
        // two.
        assertEquals(27, page(0).firstEmpty());
        assertEquals(1, page(1).firstEmpty());
        // The prefix's &c turns red and is followed by a space and the gold name.
        assertEquals(RED + "[Admin] " + GOLD + "first", page(0).getItem(0).getItemMeta().getDisplayName());
        assertEquals(Arrays.asList(RED + "UUID: " + WHITE + first.getUniqueId(), RED + "Ping: " + WHITE + "42ms",
                RED + "Group: " + WHITE + "admin", RED + "Money: " + WHITE + "$12.5"), page(0).getItem(0).getItemMeta().getLore());
    }

    @Test
    public void listOpensPageOneForPlayersWithPermission() throws Exception
    {
        Player viewer = join("viewer", "gpl.list");
        Player other = join("other");
        // Before the first tick, /gpllist gives the permitted viewer no reply at all.
        server.dispatch(viewer, "/gpllist");
        assertTrue(viewer.messages.isEmpty());
        server.tick(1);
        server.dispatch(viewer, "/list");
        assertSame(page(0), open(viewer));
        server.dispatch(other, "/list");
        assertEquals(RED + "You do not have permission to do this.", last(other));
        server.dispatch(server.getConsoleSender(), "/list");
        assertEquals(RED + "Only players can do this.", last(server.getConsoleSender()));
    }

    @Test
    public void arrowsPageThroughAndClicksAreCancelled() throws Exception
    {
        Player viewer = twoPagesOpen();
        for (int slot : new int[] {0, 30, -999})
        {
            server.click(viewer, slot);
        }
        assertSame(page(0), open(viewer));
        // The head is still in slot 0, so the click was cancelled; the stub server empties the
        // slot on an uncancelled click.
        assertNotNull(page(0).getItem(0));
        server.click(viewer, 44);
        assertSame(page(1), open(viewer));
        server.click(viewer, 36);
        assertSame(page(0), open(viewer));
        // Going back from page one closes the view and replies with the reason.
        server.click(viewer, 36);
        assertNull(open(viewer));
        assertEquals(RED + "There is no previous page.", last(viewer));
        server.dispatch(viewer, "/list");
        server.click(viewer, 44);
        server.click(viewer, 44);
        assertNull(open(viewer));
        assertEquals(RED + "There is no next page.", last(viewer));
    }

    @Test
    public void openPagesFollowTheRebuild() throws Exception
    {
        Player viewer = twoPagesOpen();
        server.click(viewer, 44);
        // After the rebuilds, the open inventory is the second page the plugin now holds.
        server.tick(60);
        assertSame(page(1), open(viewer));
        // Removing one of 28 players leaves 27, which fit on one page, so the rebuild moves the
        // viewer to page one.
        server.quit(server.getOnlinePlayers().iterator().next());
        server.tick(40);
        assertSame(page(0), open(viewer));
    }

    @Test
    public void reloadAppliesEachFlagForPermittedSenders() throws Exception
    {
        Player admin = join("admin", "gpl.reload");
        Player other = join("other");
        // The flags are written to disk but not read before /gplreload, so the next tick still
        // shows all four labels.
        flags(false, true, false, true);
        server.dispatch(other, "/gplreload");
        assertEquals(RED + "You do not have permission to do this.", last(other));
        server.tick(1);
        assertEquals(Arrays.asList("UUID", "Ping", "Group", "Money"), labels());
        server.dispatch(admin, "/gplreload");
        assertEquals(GREEN + "The plugin has been reloaded.", last(admin));
        server.tick(40);
        assertEquals(Arrays.asList("Ping", "Money"), labels());
        flags(true, false, true, false);
        server.dispatch(server.getConsoleSender(), "/gplreload");
        server.tick(40);
        assertEquals(Arrays.asList("UUID", "Group"), labels());
    }

    @Test
    public void pingIsReadThroughTheServersRevision() throws Exception
    {
        String[] cases = {"1.8.8 v1_8_R3", "1.8.5 v1_8_R2", "1.8.1 v1_8_R1", "1.9.4 v1_9_R2", "1.9.2 v1_9_R1", "1.10.2 v1_10_R1", "1.11.2 v1_11_R1", "1.12.2 v1_8_R3"};
        for (int i = 0; i < cases.length; i++)
        {
            String[] parts = cases[i].split(" ");
            load(parts[0]);
            // Each revision has its own CraftPlayer class, so the player is built by reflection;
            // ping i + 1 tells the cases apart.
            Object player = Class.forName("org.bukkit.craftbukkit." + parts[1] + ".entity.CraftPlayer").getConstructor(String.class, int.class).newInstance("a", i + 1);
            // The first seven cases read their ping back; the 1.12.2 case gives 0.
            assertEquals(i < 7 ? i + 1 : 0, plugin.getPing((Player) player));
        }
    }
}
