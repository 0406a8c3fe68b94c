/*
 * Holds an entity's ordered hitbox definitions plus settings read across the package.
 * AzHitboxCollision reads keepEntityBox, and claim checks in AzHitboxDamageTracker call
 * resolveMaxReach. The sync, report-interval, timeout and extent values are also stored here.
 * Instances come only from Builder, whose build copies the accumulated list and rejects duplicate
 * names. Indices are fixed positions in that list, so the index used in claims, hits and state
 * arrays always refers to the same AzHitbox for the life of a set.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.class_57;

/**
 * The immutable, ordered collection of {@link AzHitbox}es an entity exposes.
 *
 * <p>Per-entity state lives on {@link AzHitboxState}, not here. Hitbox names
 * must be unique within a set.
 */
public final class AzHitboxSet {

    /**
     * Maximum number of hitboxes in a set.
     */
    public static final int MAX_HITBOXES = 64;

    private final List<AzHitbox> hitboxes;
    /**
     * Name-to-index lookup built once in the constructor; indexOf and byName read only this map.
     */
    private final Map<String, Integer> indexByName;
    private final boolean keepEntityBox;
    private final boolean serverSync;
    private final int reportIntervalTicks;
    private final int poseTimeoutTicks;
    private final float maxReach;
    private final float maxHalfExtent;

    private AzHitboxSet(Builder builder) {
        // The copy detaches the set from the builder's list, so later add calls on the same
        // builder leave this set unchanged.
        this.hitboxes = Collections.unmodifiableList(new ArrayList<>(builder.hitboxes));
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < this.hitboxes.size(); i++) {
            // put returns the earlier index for a repeated name, so the first duplicate aborts
            // construction with that name in the message.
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
    }

    /**
     * @return A fresh builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return Number of hitboxes in the set.
     */
    public int size() {
        return hitboxes.size();
    }

    /**
     * @return {@code true} if the set contains no hitboxes.
     */
    public boolean isEmpty() {
        return hitboxes.isEmpty();
    }

    /**
     * @param index Hitbox index.
     *
     * @return The hitbox at {@code index}.
     */
    public AzHitbox get(int index) {
        return hitboxes.get(index);
    }

    /**
     * @return Unmodifiable hitbox list, index-aligned.
     */
    public List<AzHitbox> hitboxes() {
        return hitboxes;
    }

    /**
     * @param name Hitbox name.
     *
     * @return The index of the hitbox with that name, or {@code -1}.
     */
    public int indexOf(String name) {
        Integer index = indexByName.get(name);
        return index == null ? -1 : index;
    }

    /**
     * @param name Hitbox name.
     *
     * @return The hitbox with that name, or {@code null}.
     */
    @Nullable
    public AzHitbox byName(String name) {
        int index = indexOf(name);
        return index < 0 ? null : hitboxes.get(index);
    }

    /**
     * @return Whether the entity's core box should remain hittable alongside its hitboxes.
     */
    public boolean keepEntityBox() {
        return keepEntityBox;
    }

    /**
     * @return Whether server sync is enabled; {@code false} after {@link Builder#clientOnly()}.
     */
    public boolean serverSync() {
        return serverSync;
    }

    /**
     * @return Report interval, in ticks.
     */
    public int reportIntervalTicks() {
        return reportIntervalTicks;
    }

    /**
     * @return Pose timeout, in ticks.
     */
    public int poseTimeoutTicks() {
        return poseTimeoutTicks;
    }

    /**
     * @return Maximum half extent, in blocks.
     */
    public float maxHalfExtent() {
        return maxHalfExtent;
    }

    /**
     * @param entity Entity providing the default reach basis.
     *
     * @return The explicit max reach when positive; otherwise three times the
     *         larger of the entity's two size dimensions, but at least 4 blocks.
     */
    public double resolveMaxReach(class_57 entity) {
        // The builder defaults maxReach to -1, so the derived reach applies unless a positive
        // value was set.
        if (maxReach > 0) {
            return maxReach;
        }
        // Example: size fields 0.6 and 1.8 give 3 * 1.8 = 5.4; fields 0.5 and 0.9 give 2.7, which
        // is raised to the 4-block floor.
        return Math.max(4.0, 3.0 * Math.max(entity.field_1632, entity.field_1633));
    }

    /**
     * Builder for {@link AzHitboxSet}.
     */
    public static final class Builder {

        /**
         * Defaults: core box not kept, server sync on, a report every 2 ticks, a pose timeout of
         * 10 ticks, derived reach (-1) and a half extent of 4 blocks.
         */
        private final List<AzHitbox> hitboxes = new ArrayList<>();
        private boolean keepEntityBox = false;
        private boolean serverSync = true;
        private int reportIntervalTicks = 2;
        private int poseTimeoutTicks = 10;
        private float maxReach = -1;
        private float maxHalfExtent = 4;

        private Builder() {}

        /**
         * Add a hitbox around {@code bone} named after it.
         *
         * @param bone Bone name.
         *
         * @return This builder.
         */
        public Builder add(String bone) {
            // Every add overload ends in add(AzHitbox), so the size cap applies to all of them.
            // Name clashes are not checked here; they only fail at build.
            return add(AzHitbox.builder(bone).build());
        }

        /**
         * Add a hitbox around {@code bone} named after it.
         *
         * @param bone      Bone name.
         * @param configure Builder customisation.
         *
         * @return This builder.
         */
        public Builder add(String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(bone)).build());
        }

        /**
         * Add a hitbox around {@code bone} with an explicit name.
         *
         * @param name      Hitbox name.
         * @param bone      Bone name.
         * @param configure Builder customisation.
         *
         * @return This builder.
         */
        public Builder add(String name, String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(name, bone)).build());
        }

        /**
         * Add a prebuilt hitbox.
         *
         * @param hitbox Hitbox.
         *
         * @return This builder.
         */
        public Builder add(AzHitbox hitbox) {
            // The cap is checked before adding, so the 65th add throws and the builder keeps its
            // first 64 hitboxes.
            if (hitboxes.size() >= MAX_HITBOXES) {
                throw new IllegalStateException("An AzHitboxSet can hold at most " + MAX_HITBOXES + " hitboxes");
            }
            hitboxes.add(hitbox);
            return this;
        }

        /**
         * @param keep Whether the core box stays hittable alongside hitboxes.
         *
         * @return This builder.
         */
        public Builder keepEntityBox(boolean keep) {
            keepEntityBox = keep;
            return this;
        }

        /**
         * Disable server sync for this set.
         *
         * @return This builder.
         */
        public Builder clientOnly() {
            serverSync = false;
            return this;
        }

        /**
         * @param ticks Report interval; values below 1 are raised to 1.
         *
         * @return This builder.
         */
        public Builder reportInterval(int ticks) {
            // Example: 0 or -5 become 1, so the interval is never zero.
            reportIntervalTicks = Math.max(1, ticks);
            return this;
        }

        /**
         * @param ticks Pose timeout; values below 1 are raised to 1.
         *
         * @return This builder.
         */
        public Builder poseTimeout(int ticks) {
            poseTimeoutTicks = Math.max(1, ticks);
            return this;
        }

        /**
         * Override the derived reach used by {@link AzHitboxSet#resolveMaxReach}.
         * Values of zero or less keep the derived default.
         *
         * @param blocks Reach in blocks.
         *
         * @return This builder.
         */
        public Builder maxReach(float blocks) {
            maxReach = blocks;
            return this;
        }

        /**
         * @param blocks Maximum half extent, in blocks.
         *
         * @return This builder.
         */
        public Builder maxHalfExtent(float blocks) {
            // Stored as given with no clamping, unlike the two tick settings.
            maxHalfExtent = blocks;
            return this;
        }

        /**
         * @return The built set.
         */
        public AzHitboxSet build() {
            // Duplicate names appear here as an IllegalArgumentException from the constructor, not
            // when the hitbox is added.
            return new AzHitboxSet(this);
        }
    }

}
