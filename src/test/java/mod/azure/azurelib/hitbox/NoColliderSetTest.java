package mod.azure.azurelib.hitbox;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/** In a JVM of its own (the build does not reuse test forks), where no set with a collider is built. */
public class NoColliderSetTest {

    @Test
    public void appendCollidersHandsBackTheCallersListWhenNoColliderSetExists() {
        World world = new World(false);
        new Holder(world, AzHitboxSet.builder().add("body").build()).pose(0, new double[] {0, 0.5, 0, 1, 0.5, 1});
        Entity mover = new Entity(world);
        mover.setPosition(0, 1, 0);
        List<AxisAlignedBB> out = new ArrayList<>();
        assertSame(out, AzHitboxPlatforms.appendColliders(mover, mover.boundingBox, out));
    }
}
