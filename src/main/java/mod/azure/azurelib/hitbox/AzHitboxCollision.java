/*
 * Replaces an entity's single core box with its sub-hitboxes during vanilla ray and point queries.
 * A caller opens a query with begin, passes each broad-phase result through captureCandidate,
 * routes the vanilla box clip or containment test through clip or contains, and finally calls
 * endQuery. These calls share a per-thread Context holding the query kind, the projectile and the
 * current candidate. findCandidates widens the broad phase so that overhanging hitboxes are found.
 * Server-side projectile hits go to AzHitboxDamageTracker so that later damage can be tied to one
 * hitbox.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_57;

/**
 * Integration points into vanilla's collision pipeline. State for the query in
 * progress is kept in a thread-local {@link Context}; each method passes through
 * to the vanilla result when the current candidate has no collidable hitboxes.
 */
public final class AzHitboxCollision {

    private AzHitboxCollision() {
        throw new UnsupportedOperationException();
    }

    /**
     * Which ray query is in progress.
     */
    public enum Query {
        /**
         * Picking query: only {@link AzHitbox#isPickable() pickable} hitboxes qualify.
         */
        PICK(AzHitbox::isPickable),
        /**
         * Projectile trace: only hitboxes that
         * {@link AzHitbox#blocksProjectiles() block projectiles} qualify.
         */
        PROJECTILE(AzHitbox::blocksProjectiles);

        /**
         * Decides which of a candidate's hitboxes take part; collidableState and contains both
         * read it through the current Context.
         */
        private final Predicate<AzHitbox> filter;

        Query(Predicate<AzHitbox> filter) {
            this.filter = filter;
        }

        /**
         * @return the {@link AzHitbox} predicate this query applies.
         */
        public Predicate<AzHitbox> filter() {
            return filter;
        }
    }

    /**
     * Per-thread query state. begin and endQuery reset every field, so a stale candidate cannot
     * carry over from one query to the next.
     */
    private static final class Context {
        Query query = Query.PICK;
        @Nullable class_57 projectile;
        @Nullable class_57 candidate;
    }

    /**
     * withInitial creates each thread's Context on first use, so queries on different threads
     * never overwrite each other's candidate.
     */
    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    /**
     * Open a query. On the server, hits previously recorded for the projectile
     * are cleared.
     *
     * @param query      Query kind.
     * @param projectile Projectile driving the query for {@link Query#PROJECTILE},
     *                   else {@code null}.
     */
    public static void begin(Query query, @Nullable class_57 projectile) {
        Context ctx = CONTEXT.get();
        ctx.query = query;
        ctx.projectile = projectile;
        // With the candidate cleared, clip and contains use the vanilla path until
        // captureCandidate runs for this query.
        ctx.candidate = null;
        // Only server-side projectile queries drop the old hits, so damage applied afterwards sees
        // hits from this trace alone.
        if (projectile != null && !Mc.isClientSide(projectile.field_1596)) {
            AzHitboxDamageTracker.clearProjectileHits(projectile);
        }
    }

    /**
     * @return The projectile of the current {@link Query#PROJECTILE} query, or
     *         {@code null} outside such a query.
     */
    @Nullable
    public static class_57 activeProjectile() {
        Context ctx = CONTEXT.get();
        // A projectile passed to begin for a PICK query is hidden here, so applyHurt does not use
        // it for attribution.
        return ctx.query == Query.PROJECTILE ? ctx.projectile : null;
    }

    /**
     * Close the current query.
     */
    public static void endQuery() {
        Context ctx = CONTEXT.get();
        ctx.query = Query.PICK;
        ctx.projectile = null;
        ctx.candidate = null;
    }

    /**
     * Widen the broad-phase box by {@link AzHitboxes#maxOverhang} before
     * scanning, so entities whose hitboxes overhang their core box are found.
     * A plain pass-through when there is no overhang. Of the widened results,
     * only entities whose core box or hitbox bounds intersect the original area
     * are kept.
     *
     * @param area   The caller's requested broad-phase box.
     * @param search The wrapped entity search.
     *
     * @return The candidates the caller should trace against.
     */
    public static List findCandidates(class_25 area, Function<class_25, List> search) {
        double overhang = AzHitboxes.maxOverhang();
        // An overhang of zero or less means no hitbox reaches past its core box, so the search
        // runs on the caller's area unchanged.
        if (overhang <= 0.0) {
            return search.apply(area);
        }
        List found = search.apply(AzHitboxMath.grow(area, overhang));
        List result = new ArrayList<>(found.size());
        for (Object object : found) {
            class_57 entity = (class_57) object;
            // Cheap test first: an entity whose own core box meets the area is kept without
            // reading hitbox state. Example: area 0..1 on x with overhang 2 searches -2..3; an
            // entity at 2.5..3 is found but is kept only if its hitbox world bounds reach back
            // into 0..1.
            if (entity.field_1610.method_90(area)) {
                result.add(entity);
            } else {
                AzHitboxState state = AzHitboxes.getLiveState(entity);
                // An entity with no live state has no hitbox bounds, so it is dropped when its
                // core box misses the area.
                class_25 bounds = state == null ? null : state.worldBounds(entity);
                if (bounds != null && bounds.method_90(area)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Record {@code candidate} as the entity whose box is about to be clipped.
     *
     * @param candidate Entity from the broad phase.
     *
     * @return {@code candidate}'s own core box, unchanged.
     */
    public static class_25 captureCandidate(class_57 candidate) {
        // The caller's box value is returned untouched; the candidate is remembered for the clip
        // or contains call that follows.
        CONTEXT.get().candidate = candidate;
        return candidate.field_1610;
    }

    @Nullable
    private static AzHitboxState collidableState(Context ctx) {
        class_57 candidate = ctx.candidate;
        if (candidate == null) {
            return null;
        }
        AzHitboxState state = AzHitboxes.getLiveState(candidate);
        return state != null && AzHitboxes.hasActive(state, ctx.query.filter()) ? state : null;
    }

    /**
     * Raycast the candidate's hitboxes in place of its core box. Without a
     * collidable state the vanilla result is returned. With
     * {@code keepEntityBox}, the vanilla box hit is used when nothing else is hit
     * or when it is nearer than the hitbox hit; otherwise a hitbox miss is a miss.
     * Server-side projectile hits are recorded for damage attribution.
     *
     * @param inflated Candidate box passed to the vanilla box-clip (inflated).
     * @param from     Trace start.
     * @param to       Trace end.
     * @param vanilla  The wrapped core-box call.
     *
     * @return The combined hit, or {@code null} when nothing was hit.
     */
    @Nullable
    public static class_27 clip(class_25 inflated, class_26 from, class_26 to, Supplier<class_27> vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        if (state == null) {
            return vanilla.get();
        }
        class_57 candidate = ctx.candidate;
        // The vanilla box was inflated around the core box, and the same margin is applied to each
        // hitbox so that tolerance matches.
        double inflate = inflationOf(candidate, inflated);
        Optional<AzHitboxHit> hit = AzHitboxes.raycast(candidate, from, to, inflate, false, ctx.query.filter());
        boolean keepEntityBox = state.set().keepEntityBox();
        if (!hit.isPresent()) {
            // With no hitbox hit, a set that keeps its entity box still reports the vanilla
            // result. Otherwise the candidate is missed even if its core box would be hit.
            return keepEntityBox ? vanilla.get() : null;
        }
        class_26 location = hit.get().location();
        if (keepEntityBox) {
            class_27 boxHit = vanilla.get();
            // Squared distances from the trace start decide which hit is nearer. A nearer core-box
            // hit is returned before any projectile hit is recorded.
            if (boxHit != null && boxHit.field_1988 != null
                && from.method_1298(boxHit.field_1988) < from.method_1298(location)) {
                return boxHit;
            }
        }
        class_57 projectile = ctx.projectile;
        // Recorded only for server-side projectile traces, per struck entity, so applyHurt can
        // find it when the projectile deals damage.
        if (ctx.query == Query.PROJECTILE && projectile != null && !Mc.isClientSide(projectile.field_1596)) {
            AzHitboxDamageTracker.recordProjectileHit(projectile, hit.get());
        }
        return new class_27(0, 0, 0, 1, location);
    }

    /**
     * Test {@code point} against the candidate's hitboxes, inflated like the
     * vanilla box. Falls back to the vanilla test without a collidable state, and
     * also consults it when the set keeps the entity box.
     *
     * @param inflated Candidate box passed to the vanilla box-contains (inflated).
     * @param point    Point under test.
     * @param vanilla  The wrapped core-box call.
     *
     * @return Whether a hitbox — or the kept core box — contains {@code point}.
     */
    public static boolean contains(class_25 inflated, class_26 point, BooleanSupplier vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        if (state == null) {
            return vanilla.getAsBoolean();
        }
        class_57 candidate = ctx.candidate;
        double inflate = inflationOf(candidate, inflated);
        AzOrientedBox[] boxes = state.worldBoxes(candidate);
        // Null entries are skipped. Index i pairs each world box with the set's AzHitbox at the
        // same index, so the query filter can test it.
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null && ctx.query.filter().test(state.set().get(i))
                && boxes[i].inflate(inflate).contains(point)) {
                return true;
            }
        }
        // A point outside every qualifying hitbox counts only when the set keeps its entity box
        // and the vanilla test also passes.
        return state.set().keepEntityBox() && vanilla.getAsBoolean();
    }

    private static double inflationOf(class_57 candidate, class_25 inflated) {
        class_25 box = candidate.field_1610;
        // Half the width difference between the field_129 and field_132 bounds gives the margin
        // per side. Example: a core width of 0.6 inflated to 1.2 gives (1.2 - 0.6) * 0.5 = 0.3; a
        // negative result is clamped to 0.
        double inflate = (inflated.field_132 - inflated.field_129 - (box.field_132 - box.field_129)) * 0.5;
        return Math.max(0.0, inflate);
    }

}
