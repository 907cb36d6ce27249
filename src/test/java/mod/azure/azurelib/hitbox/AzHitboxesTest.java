/*
 * Checks how AzHitboxes keeps posed boxes against world time, with Holder handing in the poses and
 * the stub World, whose tick only counts up. One test ages a pose past its timeout and then swaps
 * the set; the other expects boxes past the reach or half-extent limit to come back null.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.Assert.*;

import org.junit.Test;

import net.minecraft.world.World;

public class AzHitboxesTest {

    private static final double[] BODY = {0, 1, 0, 0.25, 0.5, 0.25};

    @Test
    public void posesFollowTheEntityUntilTheyTimeOut() {
        World world = new World(false);
        Holder holder = new Holder(world, AzHitboxSet.builder().add("body").poseTimeout(2).build());
        holder.setPosition(0, 0, 0);
        assertNull(AzHitboxes.getState(holder));

        holder.pose(0, BODY);
        holder.setPosition(5, 0, 0);
        world.tick();
        world.tick();
        // Two ticks, equal to the timeout, keep the pose live, and its box follows the entity to x
        // 5.
        assertEquals(5.0, AzHitboxes.getLiveState(holder).worldBoxes(holder)[0].centerX(), 0.0);

        world.tick();
        assertNull(AzHitboxes.getLiveState(holder));
        assertNotNull(AzHitboxes.getState(holder));

        holder.set = AzHitboxSet.builder().add("body").build();
        holder.pose(0, BODY);
        assertSame(holder.set, AzHitboxes.getLiveState(holder).set());
    }

    @Test
    public void boxesBeyondTheReachOrHalfExtentAreNotTaken() {
        World world = new World(false);
        AzHitboxSet set = AzHitboxSet.builder().add("body").add("tail").add("wing").maxReach(1).maxHalfExtent(0.5F).build();
        Holder holder = new Holder(world, set);
        holder.setPosition(0, 0, 0);

        // tail sits 1.5 out in z with maxReach 1, and wing's half x of 0.75 is over maxHalfExtent
        // 0.5; both must come back null.
        holder.pose(0, BODY, new double[] {0, 1, 1.5, 0.25, 0.25, 0.25}, new double[] {0, 1, 0, 0.75, 0.25, 0.25});
        AzOrientedBox[] boxes = AzHitboxes.getState(holder).worldBoxes(holder);
        assertNotNull(boxes[0]);
        assertNull(boxes[1]);
        assertNull(boxes[2]);
    }
}
