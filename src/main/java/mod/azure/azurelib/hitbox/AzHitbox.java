/*
 * One hitbox definition: its name, the model bone whose pose it follows and its collider role.
 * Made through Builder; a hitbox built from only a bone is named after it.
 */
package mod.azure.azurelib.hitbox;

/** Immutable hitbox definition. */
public final class AzHitbox {

    private final String name;
    private final String bone;
    private final AzHitboxCollider collider;

    private AzHitbox(Builder builder) {
        this.name = builder.name;
        this.bone = builder.bone;
        this.collider = builder.collider;
    }

    public static Builder builder(String bone) {
        return builder(bone, bone);
    }

    public static Builder builder(String name, String bone) {
        return new Builder(name, bone);
    }

    public String name() {
        return name;
    }

    public String bone() {
        return bone;
    }

    public AzHitboxCollider collider() {
        return collider;
    }

    /** Whether the hitbox blocks or carries other entities. */
    public boolean hasCollider() {
        return collider != AzHitboxCollider.NONE;
    }

    /** Fluent {@link AzHitbox} builder. */
    public static final class Builder {

        private final String name;
        private final String bone;
        private AzHitboxCollider collider = AzHitboxCollider.NONE;

        private Builder(String name, String bone) {
            this.name = name;
            this.bone = bone;
        }

        public Builder collider(AzHitboxCollider collider) {
            this.collider = collider;
            return this;
        }

        public AzHitbox build() {
            return new AzHitbox(this);
        }
    }
}
