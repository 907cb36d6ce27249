/* Implemented by a mod's entity that has hitboxes. */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;

public interface AzHitboxHolder {

    /** The entity's hitbox definitions, or null for none. */
    @Nullable AzHitboxSet getHitboxSet();

    /** Whether a collider hitbox blocks and carries the other entity. */
    default boolean canCollideWithHitbox(AzHitbox hitbox, Entity entity) {
        return true;
    }

    /** Whether riders on a collider hitbox turn with it. */
    default boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
        return true;
    }
}
