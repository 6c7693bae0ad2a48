// Stand-in for Vault's chat service.
package net.milkbowl.vault.chat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Chat
{
    public final Map<String, String> prefixes = new HashMap<>();

    public String getPlayerPrefix(Player player)
    {
        return prefixes.getOrDefault(player.getName(), "");
    }
}
