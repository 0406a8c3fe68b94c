/*
 * Exposes the entity-level queries. State lookup or creation goes through the accessor the entity
 * is cast to. Ray, area, culling and interaction tests all start from getLiveState and read the
 * state's cached world boxes. getLiveState returns only a state whose set still matches the
 * holder's current set and whose pose is within the timeout, so queries give empty results rather
 * than stale geometry. noteOverhang, called whenever a state rebuilds its world boxes, keeps a
 * process-wide high-water mark of how far hitboxes reach past an entity's box.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_127;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Public API for the behaviour-hitbox system.
 *
 * <p>Queries read the cached world boxes of an entity's live hitbox state.
 */
public final class AzHitboxes {

    private AzHitboxes() {
        throw new UnsupportedOperationException();
    }

    /** The entity's hitbox state, or null when it is not a hitbox holder or has no state yet. */
    public static @Nullable AzHitboxState getState(class_57 entity) {
        // Any AzHitboxHolder is cast to AzHitboxStateAccessor, so holder entities must also
        // implement that accessor or the cast throws ClassCastException.
        if (!(entity instanceof AzHitboxHolder)) {
            return null;
        }
        return ((AzHitboxStateAccessor) entity).azurelib$getHitboxState();
    }

    /**
     * Returns the state, creating it on the entity when it is missing or belongs to another hitbox
     * set, including when it has no live pose yet. Null when the entity has no non-empty hitbox set.
     */
    public static @Nullable AzHitboxState getOrCreateState(class_57 entity) {
        if (!(entity instanceof AzHitboxHolder holder)) {
            return null;
        }
        AzHitboxSet set = holder.getHitboxSet();
        // A null or empty set returns null without touching any existing state.
        if (set == null || set.isEmpty()) {
            return null;
        }
        AzHitboxStateAccessor accessor = (AzHitboxStateAccessor) entity;
        AzHitboxState state = accessor.azurelib$getHitboxState();
        // The sets are compared by identity, so an equal but distinct set instance still replaces
        // the state and discards its pose and reporter bookkeeping.
        if (state == null || state.set() != set) {
            // The set changed: drop stale geometry.
            state = new AzHitboxState(set);
            accessor.azurelib$setHitboxState(state);
        }
        return state;
    }

    /** The live (fresh, not stale) hitbox state for {@code entity}, or null when there is none. */
    public static @Nullable AzHitboxState getLiveState(class_57 entity) {
        AzHitboxState state = getState(entity);
        // getState already returned null for non-holders, so this cast is safe to reach. Unlike
        // getOrCreateState, a mismatched set returns null here and leaves the old state in place.
        if (state == null || state.set() != ((AzHitboxHolder) entity).getHitboxSet()) {
            return null;
        }
        return state.isLive(entity.field_1596.method_256()) ? state : null;
    }

    public static boolean hasLivePose(class_57 entity) {
        return getLiveState(entity) != null;
    }

    /** World-space box for a named hitbox, or null when it is unknown, inactive or not posed. */
    public static @Nullable AzOrientedBox getWorldBox(class_57 entity, String name) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return null;
        }
        // A negative index means the name is unknown, and an inactive box is null in the array, so
        // both cases return null.
        int index = state.set().indexOf(name);
        return index < 0 ? null : state.worldBoxes(entity)[index];
    }

    /** All active hitboxes of {@code entity}. */
    public static List<AzHitboxHit> getActiveHitboxes(class_57 entity) {
        return getActiveHitboxes(entity, hitbox -> true);
    }

    public static List<AzHitboxHit> getActiveHitboxes(class_57 entity, Predicate<AzHitbox> filter) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return Collections.emptyList();
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        // Capacity covers every slot, though only active boxes that pass the filter are added.
        // Each hit's point is the box centre, not a contact point.
        List<AzHitboxHit> hits = new ArrayList<>(boxes.length);
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null && filter.test(state.set().get(i))) {
                hits.add(new AzHitboxHit(entity, state.set().get(i), i, boxes[i], boxes[i].center()));
            }
        }
        return hits;
    }

    /**
     * Ray-tests one entity's hitboxes and returns the nearest hit, or empty.
     */
    public static Optional<AzHitboxHit> raycast(class_57 entity, class_26 from, class_26 to) {
        return raycast(entity, from, to, hitbox -> true);
    }

    public static Optional<AzHitboxHit> raycast(class_57 entity, class_26 from, class_26 to, Predicate<AzHitbox> filter) {
        return raycast(entity, from, to, 0.0, true, filter);
    }

    /**
     * Package-private variant that inflates each box by {@code inflate} and controls whether a ray
     * starting inside a box counts as a hit.
     */
    static Optional<AzHitboxHit> raycast(
        class_57 entity,
        class_26 from,
        class_26 to,
        double inflate,
        boolean hitIfInside,
        Predicate<AzHitbox> filter
    ) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return Optional.empty();
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        double best = Double.MAX_VALUE;
        int bestIndex = -1;
        AzOrientedBox bestBox = null;
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] == null || !filter.test(state.set().get(i))) {
                continue;
            }
            // The returned hit carries the inflated box rather than the cached one.
            AzOrientedBox box = boxes[i].inflate(inflate);
            // Only non-negative fractions along from-to count as hits. With fractions 0.25 and
            // 0.6, the first box wins and the hit point lies a quarter of the way from from to to.
            double t = box.clipFraction(from, to, hitIfInside);
            // The strict comparison keeps the lower index when two fractions are equal.
            if (t >= 0 && t < best) {
                best = t;
                bestIndex = i;
                bestBox = box;
            }
        }
        if (bestIndex < 0) {
            return Optional.empty();
        }
        return Optional.of(
            new AzHitboxHit(entity, state.set().get(bestIndex), bestIndex, bestBox, AzHitboxMath.lerp(from, to, best))
        );
    }

    /** Active hitboxes of {@code entity} intersecting a world-space query region. */
    public static List<AzHitboxHit> getIntersecting(class_57 entity, class_25 area) {
        return getIntersecting(entity, area, hitbox -> true);
    }

    public static List<AzHitboxHit> getIntersecting(class_57 entity, class_25 area, Predicate<AzHitbox> filter) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return Collections.emptyList();
        }
        class_25 bounds = state.worldBounds(entity);
        // The union of all active boxes acts as a cheap reject before each oriented box is tested
        // against the area.
        if (bounds == null || !bounds.method_90(area)) {
            return Collections.emptyList();
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        // The query region is wrapped as an oriented box so a single intersection test covers
        // both.
        AzOrientedBox areaBox = AzOrientedBox.of(area);
        List<AzHitboxHit> hits = new ArrayList<>();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null && filter.test(state.set().get(i)) && boxes[i].intersects(areaBox)) {
                hits.add(new AzHitboxHit(entity, state.set().get(i), i, boxes[i], boxes[i].center()));
            }
        }
        return hits;
    }

    /**
     * Extends a culling box with the bounds of the live hitboxes, so an entity whose hitboxes stick
     * out of its bounding box is not culled while they are visible.
     */
    public static class_25 getCullingBox(class_57 entity, class_25 original) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return original;
        }
        class_25 bounds = state.worldBounds(entity);
        // Unions with every active box, not just pickable ones.
        return bounds == null ? original : AzHitboxMath.union(original, bounds);
    }

    /**
     * Extends an interaction box with the bounds of the active hitboxes whose role is pickable.
     */
    public static class_25 getInteractionBox(class_57 entity, class_25 original) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return original;
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        class_25 result = original;
        for (int i = 0; i < boxes.length; i++) {
            // Only pickable roles widen this box. Other roles still count for raycasts and area
            // queries.
            if (boxes[i] != null && state.set().get(i).role().isPickable()) {
                result = AzHitboxMath.union(result, boxes[i].bounds());
            }
        }
        return result;
    }

    /**
     * The most recent recorded hit on {@code entity}, if one happened this tick.
     */
    public static @Nullable AzHitboxHit getLastHit(class_57 entity) {
        // Uses getState rather than getLiveState, so a hit is returned even after the pose has
        // gone stale.
        AzHitboxState state = getState(entity);
        if (state == null || state.lastHit == null) {
            return null;
        }
        // A hit stamped at tick 50 is returned during tick 50 and gives null from tick 51 on.
        return entity.field_1596.method_256() - state.lastHitTime <= 0 ? state.lastHit : null;
    }

    /** Body yaw for living entities, otherwise the entity's yaw. */
    public static float bodyYaw(class_57 entity) {
        return entity instanceof class_127 living ? Mc.bodyYaw(living) : Mc.yaw(entity);
    }

    /** A player's attack reach, in blocks. */
    public static double attackReach(class_54 player) {
        // Fixed at 3 for every player.
        return 3.0;
    }

    /**
     * Largest overhang, in blocks, of active hitbox bounds past an entity's bounding box seen so
     * far, capped at {@link #MAX_OVERHANG}. 0 when nothing has overhung.
     */
    public static double maxOverhang() {
        return maxOverhang;
    }

    /** Upper limit for the recorded overhang. */
    private static final double MAX_OVERHANG = 32.0;

    /**
     * Volatile, so a maximum written during world-box rebuilds is visible to readers on other
     * threads.
     */
    private static volatile double maxOverhang;

    /**
     * Reads only the active flags, not the pose time, so it can return true for a stale state.
     */
    static boolean hasActive(AzHitboxState state, Predicate<AzHitbox> filter) {
        for (int i = 0; i < state.size(); i++) {
            if (state.isActive(i) && filter.test(state.set().get(i))) {
                return true;
            }
        }
        return false;
    }

    static synchronized void noteOverhang(class_25 entityBox, class_25 hitboxBounds) {
        // For each axis pair, the first field is subtracted hitbox from entity and the second
        // entity from hitbox, so a positive term means the hitbox bounds stick out on that side.
        // If they stick out 2.5 on one side and lie inside everywhere else, overhang is 2.5.
        double overhang = Math.max(
            Math.max(entityBox.field_129 - hitboxBounds.field_129, hitboxBounds.field_132 - entityBox.field_132),
            Math.max(
                Math.max(entityBox.field_130 - hitboxBounds.field_130, hitboxBounds.field_133 - entityBox.field_133),
                Math.max(entityBox.field_131 - hitboxBounds.field_131, hitboxBounds.field_134 - entityBox.field_134)
            )
        );
        // The value only grows and is capped, so an overhang of 40 records 32, and once it reaches
        // 32 nothing changes it.
        if (overhang > maxOverhang) {
            maxOverhang = Math.min(MAX_OVERHANG, overhang);
        }
    }

}
