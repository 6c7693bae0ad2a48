// Stand-in: the v1_10_R1 player entity.
package net.minecraft.server.v1_10_R1;

public class EntityPlayer
{
    public int ping;
}
