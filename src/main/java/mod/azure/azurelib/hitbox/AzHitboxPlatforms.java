/*
 * Lets entities whose hitboxes act as colliders behave as physical obstacles for other entities.
 * SOLID hitboxes always block, and PLATFORM hitboxes block only from above. appendColliders adds
 * the colliders' world bounds to a mover's collision list, and isSupported tests for one just
 * below a mover. tickPlatform runs per collider entity and remembers each collider hitbox's
 * centre, top and yaw from the previous world tick. From the change it moves, and optionally
 * turns, entities standing on top. Every entry point first checks the global collidersPresent
 * flag, so worlds with no collider hitbox sets skip all of this work.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.azure.azurelib.util.client.ClientUtils;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/** Runtime entity platforms. */
public final class AzHitboxPlatforms {

    /** How far below a platform top a mover may be and still collide with it from above. */
    public static final double PLATFORM_STEP = 0.5;

    /**
     * Height above a platform top within which a rider still counts as standing on it during
     * carrying.
     */
    private static final double STAND_EPSILON = 0.05;
    /**
     * A per-tick move of 4 blocks or more on any axis is treated as a jump, not motion, and
     * carries nobody.
     */
    private static final double MAX_CARRY = 4.0;
    /**
     * A turn of 90 degrees or more in one tick is likewise not passed on to riders.
     */
    private static final double MAX_TURN = 90.0;

    /**
     * Set only by markCollidersPresent and never reset, so it stays true once any set with
     * colliders has been built. Volatile makes that write visible to threads other than the one
     * that built the set.
     */
    private static volatile boolean collidersPresent;

    private AzHitboxPlatforms() {}

    static void markCollidersPresent() {
        collidersPresent = true;
    }

    public static boolean collidersPresent() {
        return collidersPresent;
    }

    /** Whether an entity has hitboxes acting as colliders. */
    public static boolean hasColliders(Entity entity) {
        // Only AzHitboxHolder entities with a non-null set that contains a collider hitbox
        // qualify.
        if (entity instanceof AzHitboxHolder) {
            AzHitboxSet set = ((AzHitboxHolder) entity).getHitboxSet();
            return set != null && set.hasColliders();
        }

        return false;
    }

    /**
     * Whether a collider hitbox blocks the mover: solid ones always, platforms only from above.
     */
    public static boolean accepts(AzHitbox hitbox, AxisAlignedBB source, AxisAlignedBB self) {
        // SOLID hitboxes block from every direction regardless of position.
        if (hitbox.collider() == AzHitboxCollider.SOLID) {
            return true;
        }

        // Example: a platform top at 10.0 blocks a mover whose feet are at 9.6, because 9.6 >=
        // 9.5. A mover at 9.4 passes through, so entities can jump up through a platform from
        // below or the side.
        return hitbox.collider() == AzHitboxCollider.PLATFORM
                && self.minY >= source.maxY - PLATFORM_STEP;
    }

    /** Append animated colliders onto an existing collision list. */
    public static List<AxisAlignedBB> appendColliders(Entity entity, AxisAlignedBB query, List<AxisAlignedBB> out) {
        // Returns the caller's own list untouched when nothing can collide. Otherwise the result
        // is a new list and the input is never modified.
        if (!collidersPresent || noClip(entity)) {
            return out;
        }

        // The mover's own box drives the platform test in accepts; query only selects which
        // colliders are examined.
        AxisAlignedBB self = bounds(entity);
        List<AxisAlignedBB> result = new ArrayList<>(out);
        forEachCollider(entity, query, (source, hitbox, box) -> {
            if (accepts(hitbox, box, self)) {
                result.add(box);
            }
        });

        return result;
    }

    /** Whether an animated collider is directly under the entity. */
    public static boolean isSupported(Entity entity) {
        if (!collidersPresent || noClip(entity)) {
            return false;
        }

        AxisAlignedBB self = bounds(entity);
        // Probe box reaching 1/16 block beyond the sides, 0.55 below the feet and 1/16 above them.
        // accepts still rejects platforms whose top is more than 0.5 above the feet.
        AxisAlignedBB below = makeBox(
                self.minX - 0.0625,
                self.minY - 0.55,
                self.minZ - 0.0625,
                self.maxX + 0.0625,
                self.minY + 0.0625,
                self.maxZ + 0.0625);

        // Single-element array because the lambda cannot assign a captured local.
        boolean[] supported = new boolean[] {false};
        forEachCollider(entity, below, (source, hitbox, box) -> {
            if (accepts(hitbox, box, self)) {
                supported[0] = true;
            }
        });

        return supported[0];
    }

    /** Track collider movement and carry riders standing on it. */
    public static void tickPlatform(Entity entity) {
        if (!collidersPresent || !hasColliders(entity)) {
            return;
        }

        AzHitboxState state = AzHitboxes.getLiveState(entity);
        if (state == null) {
            // Without live state, the history time is invalidated so the next live tick is not
            // treated as continuous with stale positions.
            AzHitboxState stale = AzHitboxes.getState(entity);
            if (stale != null) {
                stale.colliderHistoryTime = Long.MIN_VALUE;
            }

            return;
        }

        AzHitboxHolder holder = (AzHitboxHolder) entity;
        long time = time(entity);
        // Carrying needs a record from exactly the previous world tick. After any gap the first
        // tick only records positions.
        boolean continuous = state.colliderHistoryTime == time - 1;
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        // A rider standing where hitboxes meet or overlap is carried by the first of them only.
        Set<Entity> carried = new HashSet<>();

        for (int i = 0; i < boxes.length; i++) {
            AzHitbox hitbox = state.set().get(i);
            if (!hitbox.hasCollider()) {
                continue;
            }

            AzOrientedBox box = boxes[i];
            if (box == null) {
                state.colliderHistoryValid[i] = false;
                continue;
            }

            AxisAlignedBB bounds = box.bounds();
            double x = box.centerX();
            double z = box.centerZ();
            double y = bounds.maxY;
            Vec3 axisX = box.axisX();
            // Yaw is the heading of the box's X axis in the horizontal plane. It is NaN when that
            // axis is nearly vertical, which disables turning riders for that tick.
            double yaw = axisX.xCoord * axisX.xCoord + axisX.zCoord * axisX.zCoord < 1.0E-8
                    ? Double.NaN
                    : Math.atan2(axisX.zCoord, axisX.xCoord);
            // Four history values per hitbox: x, top, z, yaw.
            int offset = i * 4;
            double[] previous = state.colliderHistory;
            // Deltas compare against this hitbox's values from the last tick. A hitbox that had no
            // box then, or was just skipped, has no valid history.
            if (continuous && state.colliderHistoryValid[i]) {
                double dx = x - previous[offset];
                double dy = y - previous[offset + 1];
                double dz = z - previous[offset + 2];
                // The heading change is converted to degrees and wrapped, so crossing the ±180
                // boundary gives a small delta rather than almost a full turn.
                double yawDelta = Double.isNaN(yaw) || Double.isNaN(previous[offset + 3])
                                || !holder.shouldRotateHitboxRiders(hitbox)
                        ? 0.0
                        : wrapDegrees(Math.toDegrees(yaw - previous[offset + 3]));
                // Carrying happens only if something moved and every component stays under the
                // jump limits.
                if ((dx != 0.0 || dy != 0.0 || dz != 0.0 || yawDelta != 0.0)
                        && Math.abs(dx) < MAX_CARRY
                        && Math.abs(dy) < MAX_CARRY
                        && Math.abs(dz) < MAX_CARRY
                        && Math.abs(yawDelta) < MAX_TURN) {
                    carryRiders(entity, holder, hitbox, bounds, x, z, dx, dy, dz, yawDelta, carried);
                }
            }

            // History is written even when riders were not carried, so the next tick measures from
            // the current pose.
            previous[offset] = x;
            previous[offset + 1] = y;
            previous[offset + 2] = z;
            previous[offset + 3] = yaw;
            state.colliderHistoryValid[i] = true;
        }

        // Stamped after the loop, so continuity covers all of this entity's hitboxes together.
        state.colliderHistoryTime = time;
    }

    private static void carryRiders(
            Entity entity,
            AzHitboxHolder holder,
            AzHitbox hitbox,
            AxisAlignedBB bounds,
            double x,
            double z,
            double dx,
            double dy,
            double dz,
            double yawDelta,
            Set<Entity> carried) {
        double top = bounds.maxY;
        // The top before this tick's move, used to catch riders standing at either height.
        double previousTop = top - dy;
        double minTop = Math.min(top, previousTop) - PLATFORM_STEP;
        double maxTop = Math.max(top, previousTop) + STAND_EPSILON;
        // Union of the current footprint and the footprint shifted back by the move, which
        // approximates where the collider was. Vertically it spans from 0.5 below the lower top to
        // 0.05 above the higher top.
        AxisAlignedBB surface = makeBox(
                Math.min(bounds.minX, bounds.minX - dx),
                minTop,
                Math.min(bounds.minZ, bounds.minZ - dz),
                Math.max(bounds.maxX, bounds.maxX - dx),
                maxTop,
                Math.max(bounds.maxZ, bounds.maxZ - dz));
        for (Object candidate : candidates(entity, surface)) {
            if (!(candidate instanceof Entity)) {
                continue;
            }

            Entity rider = (Entity) candidate;
            // Skips the platform entity itself, no-clip entities, entities in the air or riding,
            // entities the holder excludes, and entities this side does not simulate.
            if (rider == entity
                    || noClip(rider)
                    || !onGround(rider)
                    || isRiding(rider)
                    || !holder.canCollideWithHitbox(hitbox, rider)
                    || !simulatesMovement(rider)) {
                continue;
            }

            AxisAlignedBB riderBounds = bounds(rider);
            // The rider's feet must lie within the vertical window, its box must overlap the
            // swept footprint horizontally, and no other hitbox may have carried it this tick.
            if (riderBounds.minY < minTop || riderBounds.minY > maxTop || !overlapsHorizontally(riderBounds, surface)
                    || !carried.add(rider)) {
                continue;
            }

            double riderDx = dx;
            double riderDz = dz;
            if (yawDelta != 0.0) {
                double yaw = Math.toRadians(yawDelta);
                double cosine = Math.cos(yaw);
                double sine = Math.sin(yaw);
                // Rider offset from the collider centre before the move, rotated by the yaw
                // change. Example: offset (1, 0) with a 90 degree turn adds -1 to x and +1 to z,
                // ending at (0, 1) before the translation is added.
                double relativeX = rider.posX - (x - dx);
                double relativeZ = rider.posZ - (z - dz);
                riderDx += relativeX * cosine - relativeZ * sine - relativeX;
                riderDz += relativeX * sine + relativeZ * cosine - relativeZ;
                // The rider also turns with the platform so it keeps facing the same way relative
                // to the platform.
                rider.rotationYaw += (float) yawDelta;
            }

            // moveEntity applies the rider's normal block collision to the carried motion.
            rider.moveEntity(riderDx, dy, riderDz);
            // Marking the rider grounded and cancelling downward velocity stops a descending
            // platform from building up fall damage or a falling state.
            rider.onGround = true;
            rider.fallDistance = 0.0F;
            if (rider.motionY < 0.0) {
                rider.motionY = 0.0;
            }
        }
    }

    /**
     * On the server every entity qualifies. On a client only the local player qualifies, because
     * the client moves no other entity itself.
     */
    private static boolean simulatesMovement(Entity entity) {
        return !clientSide(entity)
                || entity instanceof EntityPlayer && entity == ClientUtils.getClientPlayer();
    }

    private static double wrapDegrees(double degrees) {
        // Java's % keeps the sign, so the result lies in (-360, 360) before the shift. Example:
        // -340 becomes -340 + 360 = 20. The final range is [-180, 180).
        degrees %= 360.0;
        return degrees >= 180.0 ? degrees - 360.0 : degrees < -180.0 ? degrees + 360.0 : degrees;
    }

    private static boolean overlapsHorizontally(AxisAlignedBB a, AxisAlignedBB b) {
        // Strict comparisons, so boxes that only touch at a face do not overlap.
        return a.minX < b.maxX && a.maxX > b.minX && a.minZ < b.maxZ && a.maxZ > b.minZ;
    }

    private static boolean intersects(AxisAlignedBB a, AxisAlignedBB b) {
        return overlapsHorizontally(a, b) && a.minY < b.maxY && a.maxY > b.minY;
    }

    /**
     * Calls visitor for every collider hitbox of other nearby holder entities that the owner lets
     * collide with entity and that intersects query. Each hitbox is represented by the
     * axis-aligned bounds of its oriented box.
     */
    private static void forEachCollider(Entity entity, AxisAlignedBB query, ColliderVisitor visitor) {
        for (Object candidate : candidates(entity, query)) {
            if (!(candidate instanceof Entity)) {
                continue;
            }

            Entity source = (Entity) candidate;
            if (source == entity || !hasColliders(source)) {
                continue;
            }

            AzHitboxState state = AzHitboxes.getLiveState(source);
            if (state == null) {
                continue;
            }

            AzHitboxHolder holder = (AzHitboxHolder) source;
            AzOrientedBox[] boxes = state.worldBoxes(source);
            for (int i = 0; i < boxes.length; i++) {
                AzHitbox hitbox = state.set().get(i);
                // World boxes can be null for hitboxes that currently have no pose, and those are
                // skipped.
                if (boxes[i] == null || !hitbox.hasCollider() || !holder.canCollideWithHitbox(hitbox, entity)) {
                    continue;
                }

                AxisAlignedBB bounds = boxes[i].bounds();
                if (intersects(bounds, query)) {
                    visitor.visit(source, hitbox, bounds);
                }
            }
        }
    }

    private static List<?> candidates(Entity entity, AxisAlignedBB aabb) {
        // The world lookup passed in excludes the entity itself.
        return AzHitboxCollision.findCandidates(aabb,
                search -> entity.worldObj.getEntitiesWithinAABBExcludingEntity(entity, search));
    }

    private static AxisAlignedBB bounds(Entity entity) {
        return entity.boundingBox;
    }

    private static AxisAlignedBB makeBox(
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ) {
        return AxisAlignedBB.getBoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static boolean noClip(Entity entity) {
        return entity.noClip;
    }

    private static boolean onGround(Entity entity) {
        return entity.onGround;
    }

    private static boolean isRiding(Entity entity) {
        return entity.ridingEntity != null;
    }

    private static boolean clientSide(Entity entity) {
        return entity.worldObj.isRemote;
    }

    private static long time(Entity entity) {
        return entity.worldObj.getTotalWorldTime();
    }

    private interface ColliderVisitor {

        void visit(Entity source, AzHitbox hitbox, AxisAlignedBB box);
    }
}
