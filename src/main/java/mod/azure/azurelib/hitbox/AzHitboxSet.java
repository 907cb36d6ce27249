/*
 * Holds a fixed, read-only list of hitbox definitions for an entity, with a name-to-index lookup
 * and per-set settings such as sync, reporting interval, pose timeout and reach. Sets are made
 * only through Builder. Building copies the list, rejects duplicate hitbox names and records once
 * whether any hitbox is a collider. Building a set with a collider also sets the global collider
 * flag in AzHitboxPlatforms, which enables platform and collision handling everywhere.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;

/** Immutable collection of hitboxes. */
public final class AzHitboxSet {

    /** Most hitboxes one set can hold. */
    public static final int MAX_HITBOXES = 64;

    private final List<AzHitbox> hitboxes;
    /**
     * Maps each hitbox name to its position in hitboxes. Names are unique, so every entry is
     * unambiguous.
     */
    private final Map<String, Integer> indexByName;

    private final boolean keepEntityBox;
    private final boolean serverSync;
    private final int reportIntervalTicks;
    private final int poseTimeoutTicks;
    private final float maxReach;
    private final float maxHalfExtent;
    private final boolean hasColliders;

    private AzHitboxSet(Builder builder) {
        // Copies the builder's list, so later additions to the same builder never change a set
        // that has already been built.
        this.hitboxes = Collections.unmodifiableList(new ArrayList<>(builder.hitboxes));

        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < this.hitboxes.size(); i++) {
            // put returns the index already stored for the name, so a second hitbox with the same
            // name aborts construction.
            if (map.put(this.hitboxes.get(i).name(), i) != null) {
                throw new IllegalArgumentException("Duplicate hitbox name: " + this.hitboxes.get(i).name());
            }
        }

        this.indexByName = Collections.unmodifiableMap(map);
        this.keepEntityBox = builder.keepEntityBox;
        this.serverSync = builder.serverSync;
        this.reportIntervalTicks = builder.reportIntervalTicks;
        this.poseTimeoutTicks = builder.poseTimeoutTicks;
        this.maxReach = builder.maxReach;
        this.maxHalfExtent = builder.maxHalfExtent;
        // Computed once from the final list. The global flag below is only ever turned on, never
        // off.
        this.hasColliders = hitboxes.stream().anyMatch(AzHitbox::hasCollider);
        if (this.hasColliders) {
            AzHitboxPlatforms.markCollidersPresent();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public int size() {
        return hitboxes.size();
    }

    public boolean isEmpty() {
        return hitboxes.isEmpty();
    }

    /** Definition at an index. */
    public AzHitbox get(int index) {
        return hitboxes.get(index);
    }

    public List<AzHitbox> hitboxes() {
        return hitboxes;
    }

    /** Index by name, or -1 when absent. */
    public int indexOf(String name) {
        Integer index = indexByName.get(name);
        // Missing names give -1, which byName turns into null.
        return index == null ? -1 : index;
    }

    @Nullable public AzHitbox byName(String name) {
        int index = indexOf(name);
        return index < 0 ? null : hitboxes.get(index);
    }

    public boolean keepEntityBox() {
        return keepEntityBox;
    }

    public boolean serverSync() {
        return serverSync;
    }

    public int reportIntervalTicks() {
        return reportIntervalTicks;
    }

    public int poseTimeoutTicks() {
        return poseTimeoutTicks;
    }

    /** Whether any hitbox uses the physical collider role. */
    public boolean hasColliders() {
        return hasColliders;
    }

    public float maxHalfExtent() {
        return maxHalfExtent;
    }

    public double resolveMaxReach(Entity entity) {
        // Any positive configured reach is used as is. The default -1, or any value up to 0, falls
        // back to a reach derived from the entity's size.
        if (maxReach > 0.0F) {
            return maxReach;
        }

        // Three times the larger of width and height, with at least 4 blocks. Example: a 0.6 by
        // 1.8 entity gets max(4, 5.4) = 5.4.
        return Math.max(4.0, 3.0 * Math.max(entity.width, entity.height));
    }

    /** Fluent {@link AzHitboxSet} builder. */
    public static final class Builder {

        /**
         * Defaults: no entity box kept, server sync on, report every 2 ticks, pose timeout of 10
         * ticks, derived reach and half extent 4.
         */
        private final List<AzHitbox> hitboxes = new ArrayList<>();
        private boolean keepEntityBox = false;
        private boolean serverSync = true;
        private int reportIntervalTicks = 2;
        private int poseTimeoutTicks = 10;
        private float maxReach = -1.0F;
        private float maxHalfExtent = 4.0F;

        private Builder() {}

        public Builder add(String bone) {
            return add(AzHitbox.builder(bone).build());
        }

        public Builder add(String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(bone)).build());
        }

        public Builder add(String name, String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(name, bone)).build());
        }

        public Builder add(AzHitbox hitbox) {
            // Checked before adding, so the 65th add throws and leaves the builder's list at 64
            // hitboxes.
            if (hitboxes.size() >= MAX_HITBOXES) {
                throw new IllegalStateException("An AzHitboxSet can hold at most " + MAX_HITBOXES + " hitboxes");
            }

            hitboxes.add(hitbox);
            return this;
        }

        public Builder keepEntityBox(boolean keep) {
            this.keepEntityBox = keep;
            return this;
        }

        public Builder clientOnly() {
            this.serverSync = false;
            return this;
        }

        public Builder reportInterval(int ticks) {
            // Intervals below 1 are raised to 1, so a requested 0 reports every tick.
            this.reportIntervalTicks = Math.max(1, ticks);
            return this;
        }

        public Builder poseTimeout(int ticks) {
            // Clamped the same way, to at least one tick.
            this.poseTimeoutTicks = Math.max(1, ticks);
            return this;
        }

        public Builder maxReach(float blocks) {
            // Not validated; a value of 0 or less means the reach is derived from entity size in
            // resolveMaxReach.
            this.maxReach = blocks;
            return this;
        }

        public Builder maxHalfExtent(float blocks) {
            this.maxHalfExtent = blocks;
            return this;
        }

        public AzHitboxSet build() {
            // Each call builds a new set from everything added so far, so the builder can keep
            // adding and build again.
            return new AzHitboxSet(this);
        }
    }
}
