// Stand-in: CraftBukkit's v1_8_R3 player.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;

public class CraftPlayer extends org.bukkit.entity.Player
{
    private final EntityPlayer handle = new EntityPlayer();

    /**
     * CraftBukkit's constructor takes a server and an entity.
     */
    public CraftPlayer(String name, int ping)
    {
        super(name);
        handle.ping = ping;
    }

    public EntityPlayer getHandle()
    {
        return handle;
    }
}
