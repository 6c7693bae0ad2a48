// Stand-in: the v1_9_R1 player entity.
package net.minecraft.server.v1_9_R1;

public class EntityPlayer
{
    public int ping;
}
