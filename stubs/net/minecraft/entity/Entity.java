/*
 * Stand-in for the game's entity: the fields the mod reads and writes, setPosition and a
 * moveEntity that moves the entity and its box (there are no blocks to collide with).
 */
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class Entity {

    public World worldObj;
    public AxisAlignedBB boundingBox = AxisAlignedBB.getBoundingBox(0, 0, 0, 0, 0, 0);
    public double posX;
    public double posY;
    public double posZ;
    public double motionY;
    public float rotationYaw;
    public boolean onGround;
    public float fallDistance;
    public boolean noClip;
    public Entity ridingEntity;
    public float width = 0.6F;
    public float height = 1.8F;

    public Entity(World world) {
        this.worldObj = world;
    }

    /** Feet at y, the box centred on x and z. */
    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
        double half = width / 2.0F;
        boundingBox = AxisAlignedBB.getBoundingBox(x - half, y, z - half, x + half, y + height, z + half);
    }

    public void moveEntity(double x, double y, double z) {
        setPosition(posX + x, posY + y, posZ + z);
    }
}
