// Stand-in for the Bukkit server, with a console that plays it.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    private final String version;
    private final File pluginsFolder;
    private final CommandSender console = new CommandSender("CONSOLE");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    private static class Task
    {
        Runnable runnable;
        long due;
        long period;
    }

    public Server(String version, File pluginsFolder)
    {
        this.version = version;
        this.pluginsFolder = pluginsFolder;
    }

    public String getVersion()
    {
        return version;
    }

    /**
     * Returns the server itself, as do the next two getters, where Bukkit returns separate manager
     * and scheduler objects.
     */
    public Server getServicesManager()
    {
        return this;
    }

    public Server getPluginManager()
    {
        return this;
    }

    public Server getScheduler()
    {
        return this;
    }

    public CommandSender getConsoleSender()
    {
        return console;
    }

    /**
     * Returns the live map view, where Bukkit's collection is unmodifiable.
     */
    public Collection<Player> getOnlinePlayers()
    {
        return players.values();
    }

    /**
     * The holder is ignored and the size is not checked; Bukkit throws IllegalArgumentException
     * for a size that is not a multiple of 9.
     */
    public Inventory createInventory(Object holder, int size, String title)
    {
        return new Inventory(size, title);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        listeners.add(listener);
    }

    public JavaPlugin getPlugin(String name)
    {
        return plugins.get(name);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type)
    {
        return services.containsKey(type) ? new RegisteredServiceProvider<>(type.cast(services.get(type))) : null;
    }

    public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay)
    {
        runTaskTimer(plugin, runnable, delay, 0);
    }

    /**
     * Returns no task, where Bukkit returns a BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period)
    {
        if (plugin == null)
        {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        Task task = new Task();
        task.runnable = runnable;
        task.due = ticks + Math.max(delay, 1);
        task.period = period;
        tasks.add(task);
    }

    public <T> void register(Class<T> type, T provider)
    {
        services.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws Exception
    {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        plugins.put(name, plugin);
        for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet())
        {
            commands.put(command.getKey(), plugin);
            for (String alias : (List<String>) command.getValue().getOrDefault("aliases", Collections.emptyList()))
            {
                commands.put(alias, plugin);
            }
        }
        plugin.onEnable();
        return plugin;
    }

    public void join(Player player)
    {
        players.put(player.getName(), player);
    }

    public void quit(Player player)
    {
        players.remove(player.getName());
    }

    public void dispatch(CommandSender sender, String line)
    {
        String[] words = line.split(" ");
        String label = words[0].replaceFirst("^/", "");
        if (!commands.containsKey(label))
        {
            sender.sendMessage("Unknown command.");
            return;
        }
        // The result of onCommand is dropped and a bare Command is passed; Bukkit passes the
        // registered command and sends its usage, if one is set, when onCommand returns false.
        commands.get(label).onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
    }

    public void click(Player player, int slot) throws Exception
    {
        if (player.getOpenInventory() == null)
        {
            return;
        }
        Inventory top = player.getOpenInventory().getTopInventory();
        InventoryClickEvent event = new InventoryClickEvent(top, slot, player);
        for (Listener listener : listeners)
        {
            for (Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                {
                    method.invoke(listener, event);
                }
            }
        }
        // An uncancelled click simply empties the slot, where in the game the item would move to
        // the cursor.
        if (event.getClickedInventory() != null && !event.isCancelled())
        {
            top.setItem(slot, null);
        }
    }

    public void tick(int n)
    {
        for (int i = 0; i < n; i++)
        {
            ticks++;
            for (Task task : new ArrayList<>(tasks))
            {
                if (task.due == ticks)
                {
                    task.runnable.run();
                    task.due += task.period;
                }
            }
            tasks.removeIf(task -> task.due == ticks);
        }
    }

    private void show(Player player)
    {
        if (player.getOpenInventory() == null)
        {
            System.out.println(player.getName() + " sees nothing");
            return;
        }
        Inventory top = player.getOpenInventory().getTopInventory();
        System.out.println(player.getName() + " sees " + top.getName());
        ItemStack[] contents = top.getContents();
        for (int slot = 0; slot < contents.length; slot++)
        {
            if (contents[slot] != null)
            {
                ItemMeta meta = contents[slot].getItemMeta();
                String line = slot + " " + meta.getDisplayName();
                for (String lore : meta.getLore() == null ? Collections.<String>emptyList() : meta.getLore())
                {
                    line += " | " + lore;
                }
                System.out.println(line);
            }
        }
    }

    /**
     * Not part of Bukkit: a console loop that reads lines from standard input; a line starting
     * with / runs as the console, and any other unknown first word names the sending player.
     */
    public static void main(String[] args) throws Exception
    {
        Server server = new Server("stand-in (MC: 1.8.8)", new File("plugins"));
        Economy economy = new Economy();
        Permission permission = new Permission();
        Chat chat = new Chat();
        server.register(Permission.class, permission);
        server.register(Chat.class, chat);
        if (!Arrays.asList(args).contains("--no-economy"))
        {
            server.register(Economy.class, economy);
        }
        server.load();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine())
        {
            String[] words = in.nextLine().trim().split(" +");
            try
            {
                switch (words[0])
                {
                    case "join":
                        CraftPlayer player = new CraftPlayer(words[1], Integer.parseInt(words[2]));
                        player.permissions.addAll(Arrays.asList(words).subList(3, words.length));
                        server.join(player);
                        break;
                    case "quit":
                        server.quit(server.players.get(words[1]));
                        break;
                    case "vault":
                        permission.groups.put(words[1], words[2]);
                        chat.prefixes.put(words[1], words[3]);
                        economy.balances.put(words[1], Double.parseDouble(words[4]));
                        break;
                    case "click":
                        server.click(server.players.get(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "tick":
                        server.tick(Integer.parseInt(words[1]));
                        break;
                    case "show":
                        server.show(server.players.get(words[1]));
                        break;
                    case "":
                        break;
                    default:
                        boolean typedByConsole = words[0].startsWith("/");
                        server.dispatch(typedByConsole ? server.console : server.players.get(words[0]), String.join(" ", Arrays.copyOfRange(words, typedByConsole ? 0 : 1, words.length)));
                }
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
    }
}
