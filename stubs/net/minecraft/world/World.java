/*
 * Stand-in for the game's world: its side, its tick count and the entities in it. The host's part
 * advances the time; there are no blocks.
 */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;

public class World {

    public final boolean isRemote;
    public final List<Entity> loadedEntityList = new ArrayList<>();
    private long totalWorldTime;

    public World(boolean isRemote) {
        this.isRemote = isRemote;
    }

    public long getTotalWorldTime() {
        return totalWorldTime;
    }

    /** The host's part: one world tick passes. */
    public void tick() {
        totalWorldTime++;
    }

    public void spawnEntityInWorld(Entity entity) {
        loadedEntityList.add(entity);
    }

    /** The entities whose box intersects the given one, the given entity left out. */
    public List<Entity> getEntitiesWithinAABBExcludingEntity(Entity exclude, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : loadedEntityList) {
            if (entity != exclude && entity.boundingBox.intersectsWith(box)) {
                found.add(entity);
            }
        }
        return found;
    }
}
