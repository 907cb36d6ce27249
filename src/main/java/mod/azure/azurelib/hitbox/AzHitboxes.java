/*
 * Keeps the hitbox state of each entity, without holding the entity. The renderer on a client, or
 * a pose report on a server, hands in an entity's current boxes through updatePose; getLiveState
 * gives them back only while they are no older than the set's pose timeout.
 */
package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;

/** Registry of hitbox states. */
public final class AzHitboxes {

    private static final Map<Entity, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Largest reach of any entity whose boxes were handed in; only ever grows. */
    private static volatile double largestReach;

    private AzHitboxes() {}

    @Nullable public static AzHitboxState getState(Entity entity) {
        return STATES.get(entity);
    }

    /** The state while its boxes are no older, in world ticks, than the set's pose timeout. */
    @Nullable public static AzHitboxState getLiveState(Entity entity) {
        AzHitboxState state = getState(entity);
        if (state == null || time(entity) - state.poseTime > state.set().poseTimeoutTicks()) {
            return null;
        }

        return state;
    }

    /**
     * Hands in a holder's current boxes, one per hitbox in set order and relative to the entity's
     * position. A box reaching farther than the set's reach beyond the entity's own box, or with a
     * half extent above the set's limit, is not taken.
     */
    public static void updatePose(Entity entity, AzOrientedBox[] boxes) {
        AzHitboxSet set = entity instanceof AzHitboxHolder ? ((AzHitboxHolder) entity).getHitboxSet() : null;
        if (set == null) {
            return;
        }

        AzHitboxState state = STATES.get(entity);
        // A new set, or none before, starts a new state and so a new collider history.
        if (state == null || state.set() != set) {
            state = new AzHitboxState(set);
            STATES.put(entity, state);
        }

        double reach = set.resolveMaxReach(entity);
        largestReach = Math.max(largestReach, reach);
        AxisAlignedBB limit = entity.boundingBox.expand(reach, reach, reach);
        for (int i = 0; i < state.boxes.length; i++) {
            AzOrientedBox box = i < boxes.length ? boxes[i] : null;
            boolean taken = box != null
                    && box.maxHalfExtent() <= set.maxHalfExtent()
                    && within(box.offset(entity.posX, entity.posY, entity.posZ).bounds(), limit);
            state.boxes[i] = taken ? box : null;
        }

        state.poseTime = time(entity);
    }

    static double largestReach() {
        return largestReach;
    }

    private static boolean within(AxisAlignedBB box, AxisAlignedBB limit) {
        return box.minX >= limit.minX && box.minY >= limit.minY && box.minZ >= limit.minZ
                && box.maxX <= limit.maxX && box.maxY <= limit.maxY && box.maxZ <= limit.maxZ;
    }

    private static long time(Entity entity) {
        return entity.worldObj.getTotalWorldTime();
    }
}
