/*
 * Checks the hitbox-set builder and what it builds: each form of add, lookup by name and index,
 * the option getters, the refusal of duplicate names and of hitboxes past MAX_HITBOXES, and how
 * maximum reach is resolved from the setting or from an entity's size.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import net.minecraft.entity.Entity;

public class AzHitboxSetTest {

    @Test
    public void buildsEveryAddFormAndLooksUpByName() {
        AzHitbox tail = AzHitbox.builder("tail").build();
        // Hitboxes keep add order, so deck, added third, is at index 2 and tail is at index 3.
        AzHitboxSet set = AzHitboxSet.builder()
                .add("head")
                .add("body", hitbox -> hitbox.collider(AzHitboxCollider.SOLID))
                .add("deck", "back", hitbox -> hitbox.collider(AzHitboxCollider.PLATFORM))
                .add(tail)
                .keepEntityBox(true)
                .clientOnly()
                .reportInterval(0)
                .poseTimeout(0)
                .maxHalfExtent(2.0F)
                .build();

        assertEquals(4, set.size());
        assertEquals(2, set.indexOf("deck"));
        assertEquals("back", set.byName("deck").bone());
        assertEquals(AzHitboxCollider.PLATFORM, set.get(2).collider());
        assertSame(tail, set.hitboxes().get(3));
        assertEquals(-1, set.indexOf("wing"));
        assertNull(set.byName("wing"));
        assertTrue(set.hasColliders());
        assertTrue(set.keepEntityBox());
        assertFalse(set.serverSync());
        // Zero was passed for both intervals, yet each reads back as 1 tick.
        assertEquals(1, set.reportIntervalTicks());
        assertEquals(1, set.poseTimeoutTicks());
        assertEquals(2.0F, set.maxHalfExtent(), 0.0F);
        assertTrue(AzHitboxPlatforms.collidersPresent());
    }

    @Test
    public void refusesDuplicateNamesAndA65thHitbox() {
        AzHitboxSet.Builder twice = AzHitboxSet.builder().add("head").add("head", "neck", hitbox -> hitbox);
        assertThrows(IllegalArgumentException.class, twice::build);

        AzHitboxSet.Builder full = AzHitboxSet.builder();
        for (int i = 0; i < AzHitboxSet.MAX_HITBOXES; i++) {
            full.add("bone" + i);
        }
        // Only the add past MAX_HITBOXES throws, and it throws at once; a duplicate name fails at
        // build instead.
        assertThrows(IllegalStateException.class, () -> full.add("one more"));
        assertEquals(AzHitboxSet.MAX_HITBOXES, full.build().size());
    }

    @Test
    public void resolvesReachFromTheSettingOrTheEntitySize() {
        Entity small = new Entity(null);
        Entity large = new Entity(null);
        small.height = 1.0F;
        large.width = 2.0F;
        // small is 0.6 wide and 1.0 tall, and large is 2.0 wide and 1.8 tall; with a reach of -1
        // or 0 they must give 4.0 and 6.0.
        for (float reach : Arrays.asList(-1.0F, 0.0F)) {
            AzHitboxSet derived = AzHitboxSet.builder().maxReach(reach).build();
            assertEquals(4.0, derived.resolveMaxReach(small), 0.0);
            assertEquals(6.0, derived.resolveMaxReach(large), 0.0);
        }
        // A positive reach is used as given.
        assertEquals(2.5, AzHitboxSet.builder().maxReach(2.5F).build().resolveMaxReach(large), 0.0);
    }
}
