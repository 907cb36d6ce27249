/*
 * What is known of one entity's hitboxes: its set, the boxes last handed in (one per hitbox in set
 * order, relative to the entity's position, null for a hitbox with no pose), the world time they
 * came in, and the collider history that AzHitboxPlatforms.tickPlatform keeps between ticks.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;

/** Per-entity hitbox poses. */
public final class AzHitboxState {

    private final AzHitboxSet set;
    final AzOrientedBox[] boxes;
    long poseTime;

    /** World time of the last tickPlatform record, or Long.MIN_VALUE when there is none. */
    long colliderHistoryTime = Long.MIN_VALUE;
    /** Four values a hitbox: centre x, top, centre z and yaw. */
    final double[] colliderHistory;
    /** Whether a hitbox's four history values were recorded. */
    final boolean[] colliderHistoryValid;

    AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.boxes = new AzOrientedBox[set.size()];
        this.colliderHistory = new double[set.size() * 4];
        this.colliderHistoryValid = new boolean[set.size()];
    }

    public AzHitboxSet set() {
        return set;
    }

    /** The boxes moved to where the entity is now, so they follow it between poses. */
    public AzOrientedBox[] worldBoxes(Entity entity) {
        AzOrientedBox[] world = new AzOrientedBox[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null) {
                world[i] = boxes[i].offset(entity.posX, entity.posY, entity.posZ);
            }
        }
        return world;
    }
}
