/*
 * Entity lookups for hitbox collision. A collider hitbox may stick out of its entity's own box by
 * up to that entity's reach, so the search box is grown by the largest reach handed in.
 */
package mod.azure.azurelib.hitbox;

import java.util.List;
import java.util.function.Function;

import net.minecraft.util.AxisAlignedBB;

public final class AzHitboxCollision {

    private AzHitboxCollision() {}

    /** The entities that lookup finds around box, grown so that no collider is missed. */
    public static List<?> findCandidates(AxisAlignedBB box, Function<AxisAlignedBB, List<?>> lookup) {
        double reach = AzHitboxes.largestReach();
        return lookup.apply(box.expand(reach, reach, reach));
    }
}
