/*
 * Tests how collider hitboxes take part in movement: which boxes block a mover, when an entity
 * counts as standing on a platform, and how tickPlatform carries riders between two records. A
 * holder with a PLATFORM deck and a SOLID wall is posed at the origin, and plain entities are
 * placed around it. For carrying, tickPlatform runs once to record the deck, the world ticks, the
 * holder is moved and posed again, and tickPlatform runs a second time. The checks cover a rider
 * that is moved, turned and landed, overlapping decks, cases where nothing is carried, and the
 * holder's and client's limits.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class AzHitboxPlatformsTest {

    /** A deck from 0 to 1 high around the holder, and a wall 4 blocks beside it. */
    private static final AzHitboxSet SET = AzHitboxSet.builder()
            .add("deck", hitbox -> hitbox.collider(AzHitboxCollider.PLATFORM))
            .add("wall", hitbox -> hitbox.collider(AzHitboxCollider.SOLID))
            .build();
    /**
     * Read as a centre and then half extents, so the deck spans y 0 to 1 and the wall spans x 3 to
     * 5.
     */
    private static final double[] DECK = {0, 0.5, 0, 1, 0.5, 1};
    private static final double[] WALL = {4, 0.5, 0, 1, 0.5, 1};

    private static Holder deck(World world) {
        Holder deck = new Holder(world, SET);
        deck.setPosition(0, 0, 0);
        deck.pose(0, DECK, WALL);
        return deck;
    }

    private static Entity entityAt(World world, double x, double y) {
        Entity entity = new Entity(world);
        entity.setPosition(x, y, 0);
        world.spawnEntityInWorld(entity);
        return entity;
    }

    private static List<AxisAlignedBB> colliders(Entity mover) {
        // The mover's box is grown half a block up and down, so a collider just under the feet or
        // just overhead is found.
        return AzHitboxPlatforms.appendColliders(mover, mover.boundingBox.expand(0, 0.5, 0), Collections.emptyList());
    }

    @Test
    public void solidCollidersBlockFromEverySideAndPlatformsOnlyFromAbove() {
        World world = new World(false);
        Holder holder = deck(world);
        Entity onDeck = entityAt(world, 0, 1);
        Entity underDeck = entityAt(world, 0, -1.8);
        Entity underWall = entityAt(world, 4, -1.8);

        List<AxisAlignedBB> out = new ArrayList<>();
        out.add(AxisAlignedBB.getBoundingBox(0, 0, 0, 1, 1, 1));
        List<AxisAlignedBB> blocked = AzHitboxPlatforms.appendColliders(onDeck, onDeck.boundingBox.expand(0, 0.5, 0), out);
        // The result holds the one box passed in plus the deck top, while out keeps its single
        // box, so the collider is added to a different list.
        assertEquals(2, blocked.size());
        assertEquals(1.0, blocked.get(1).maxY, 1.0E-9);
        assertEquals(1, out.size());
        // Below the deck only, a platform adds nothing; below the wall, the solid box is still
        // returned.
        assertTrue(colliders(underDeck).isEmpty());
        assertEquals(3.0, colliders(underWall).get(0).minX, 1.0E-9);

        holder.refused = onDeck;
        assertTrue(colliders(onDeck).isEmpty());
        underWall.noClip = true;
        // A noClip mover gets back the very list it passed in.
        assertSame(out, AzHitboxPlatforms.appendColliders(underWall, underWall.boundingBox, out));
    }

    @Test
    public void findsSupportOnlyJustBelowTheFeet() {
        World world = new World(false);
        deck(world);
        assertTrue(AzHitboxPlatforms.isSupported(entityAt(world, 0, 1)));
        // Feet at y 2 are a full block above the deck top, too far to count as support.
        assertFalse(AzHitboxPlatforms.isSupported(entityAt(world, 0, 2)));
    }

    /** The rider stands on the deck; a tick later than recorded the deck moves and turns. */
    private static void ride(Entity rider, int ticks, double dx, double dy, double degrees, boolean rotate) {
        World world = rider.worldObj;
        Holder holder = deck(world);
        holder.rotateRiders = rotate;
        // The rider stands on the deck top, half a block from its centre along x.
        rider.setPosition(0.5, 1, 0);
        rider.onGround = true;
        world.spawnEntityInWorld(rider);
        AzHitboxPlatforms.tickPlatform(holder);
        for (int i = 0; i < ticks; i++) {
            world.tick();
        }
        holder.setPosition(dx, dy, 0);
        holder.pose(degrees, DECK, WALL);
        AzHitboxPlatforms.tickPlatform(holder);
    }

    @Test
    public void carriesRidersAsThePlatformMovesFallsAndTurns() {
        Entity rider = new Entity(new World(false));
        rider.motionY = -0.5;
        rider.fallDistance = 3.0F;
        ride(rider, 1, 1, -0.5, 30, true);

        // The deck moves by (1, -0.5) and turns 30°, so the 0.5 offset becomes x = 1 + 0.5 cos 30°
        // ≈ 1.433, z = 0.5 sin 30° = 0.25, and y = 1 - 0.5 = 0.5.
        assertEquals(1 + 0.5 * Math.cos(Math.toRadians(30)), rider.posX, 1.0E-9);
        assertEquals(0.5, rider.posY, 1.0E-9);
        assertEquals(0.25, rider.posZ, 1.0E-9);
        assertEquals(30.0F, rider.rotationYaw, 1.0E-4F);
        assertTrue(rider.onGround);
        assertEquals(0.0F, rider.fallDistance, 0.0F);
        assertEquals(0.0, rider.motionY, 0.0);
    }

    @Test
    public void carriesARiderOnceWhereTwoDecksOverlap() {
        World world = new World(false);
        Holder holder = new Holder(world, AzHitboxSet.builder()
                .add("bow", hitbox -> hitbox.collider(AzHitboxCollider.PLATFORM))
                .add("stern", hitbox -> hitbox.collider(AzHitboxCollider.PLATFORM))
                .build());
        holder.pose(0, DECK, DECK);
        Entity rider = entityAt(world, 0.5, 1);
        rider.onGround = true;
        AzHitboxPlatforms.tickPlatform(holder);
        world.tick();
        holder.setPosition(1, 0, 0);
        holder.pose(0, DECK, DECK);
        AzHitboxPlatforms.tickPlatform(holder);
        // Two decks under the rider still move it by 1 only, from 0.5 to 1.5.
        assertEquals(1.5, rider.posX, 1.0E-9);
    }

    @Test
    public void carriesNobodyAfterAGapAJumpOrAQuarterTurn() {
        Entity[] riders = {new Entity(new World(false)), new Entity(new World(false)), new Entity(new World(false))};
        // The three cases are two ticks between records, a 4-block jump, and a 90° turn; in each
        // one the rider stays where it was.
        ride(riders[0], 2, 1, 0, 0, true);
        ride(riders[1], 1, 4, 0, 0, true);
        ride(riders[2], 1, 0, 0, 90, true);
        for (Entity rider : riders) {
            assertEquals(0.5, rider.posX, 0.0);
            assertEquals(0.0, rider.posZ, 0.0);
            assertEquals(0.0F, rider.rotationYaw, 0.0F);
        }
    }

    @Test
    public void turnsRidersOnlyWhereTheHolderLetsAndOnAClientMovesOnlyItsPlayer() {
        Entity kept = new Entity(new World(false));
        ride(kept, 1, 1, 0, 30, false);
        // Without rotation the rider keeps its yaw and its offset is not turned either, so it
        // moves only by 1 to x 1.5.
        assertEquals(1.5, kept.posX, 1.0E-9);
        assertEquals(0.0F, kept.rotationYaw, 0.0F);

        World client = new World(true);
        EntityPlayer player = new EntityPlayer(client);
        // This player becomes the client's own player, so on a client world only it is carried,
        // while the other entity stays at 0.5.
        new Minecraft(null).thePlayer = player;
        ride(player, 1, 1, 0, 0, true);
        assertEquals(1.5, player.posX, 1.0E-9);
        Entity other = new Entity(new World(true));
        ride(other, 1, 1, 0, 0, true);
        assertEquals(0.5, other.posX, 0.0);
    }
}
