/* The physical role of a hitbox toward other entities. */
package mod.azure.azurelib.hitbox;

public enum AzHitboxCollider {
    /** Not a collider: the default. */
    NONE,
    /** Blocks movers from every side. */
    SOLID,
    /** Blocks movers only from above, so they can stand on it. */
    PLATFORM
}
