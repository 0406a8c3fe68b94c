/*
 * Ties damage and interactions to the specific hitbox that was struck. Hits enter through
 * claimMelee and claimInteract, which check them against the target's hitbox set and the player's
 * reach, or through recordProjectileHit from AzHitboxCollision. Each is stored as a Claim tagged
 * with the target's id and the game time. applyHurt, bracketed by beginMelee and endMelee for
 * melee, removes the matching claim, turns it into an AzHitboxHit through toHit and passes it to
 * the holder, which may change the damage. takeInteract does the same for interactions. The claim
 * maps are static WeakHashMaps, so an entry goes away once its player or projectile key is no
 * longer strongly referenced.
 */
package mod.azure.azurelib.hitbox;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_127;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Tracks which hitbox a melee swing or interaction connected with, and which box
 * a projectile's trace struck, so that on damage an {@link AzHitboxHolder} can
 * react to the specific hitbox.
 *
 * <p>Three attribution paths:
 * <ul>
 *   <li><b>Projectiles</b> record hitbox hits of the query in progress per target
 *   entity; the damage call takes the hit recorded for the hurt entity;</li>
 *   <li><b>Melee</b> claims are keyed by attacker and only consulted while that
 *   attacker's attack on the claimed target is in progress;</li>
 *   <li><b>Interactions</b> are keyed by player and consumed by
 *   {@link #takeInteract}.</li>
 * </ul>
 * <p>Claims older than one tick are discarded. Without a usable claim no hitbox
 * is attributed.
 */
public final class AzHitboxDamageTracker {

    /**
     * Base reach, in blocks, for claim validation.
     */
    private static final double SERVER_REACH = 6.0;
    /**
     * Claim tolerance, in blocks.
     */
    private static final double CLAIM_TOLERANCE = 1.5;

    /**
     * Immutable record of one hit. The target is held by entity id rather than by reference, and
     * time is the game time of the claim, compared later against the tick of use.
     */
    private static final class Claim {
        final int targetId;
        final int index;
        final class_26 location;
        final long time;

        Claim(int targetId, int index, class_26 location, long time) {
            this.targetId = targetId;
            this.index = index;
            this.location = location;
            this.time = time;
        }
    }

    /**
     * One pending claim per player; a new valid claim replaces the earlier one, even if the
     * earlier one named a different target.
     */
    private static final Map<class_54, Claim> MELEE_CLAIMS = new WeakHashMap<>();
    private static final Map<class_54, Claim> INTERACT_CLAIMS = new WeakHashMap<>();
    /**
     * Hitbox hits recorded for each projectile, keyed by the struck entity's id.
     */
    private static final Map<class_57, Map<Integer, Claim>> PROJECTILE_CLAIMS = new WeakHashMap<>();

    /**
     * The attacker and target of the melee attack in progress; {@link #applyHurt}
     * only consults melee claims for this pair.
     */
    @Nullable
    private static class_54 meleeAttacker;
    /**
     * Both fields are plain statics, so only one melee window is tracked at a time. If endMelee
     * does not follow beginMelee, later hurts of meleeTarget keep consulting melee claims.
     */
    @Nullable
    private static class_57 meleeTarget;

    private AzHitboxDamageTracker() {
        throw new UnsupportedOperationException();
    }

    /**
     * Validate and store the player's melee claim on a hitbox of {@code target}.
     *
     * @param player Attacking player.
     * @param target Engaged entity.
     * @param index  Hitbox index.
     */
    public static void claimMelee(class_54 player, class_57 target, int index) {
        // Only COMBAT-role boxes can back a melee claim; a rejected claim leaves any earlier
        // stored claim in place.
        Claim claim = validateClaim(player, target, index, AzHitboxRole.COMBAT);
        if (claim != null) {
            MELEE_CLAIMS.put(player, claim);
        }
    }

    /**
     * Validate and store the player's interaction claim on a hitbox of {@code target}.
     *
     * @param player Interacting player.
     * @param target Engaged entity.
     * @param index  Hitbox index.
     */
    public static void claimInteract(class_54 player, class_57 target, int index) {
        Claim claim = validateClaim(player, target, index, AzHitboxRole.INTERACT);
        if (claim != null) {
            INTERACT_CLAIMS.put(player, claim);
        }
    }

    /**
     * Open the melee attribution window, so damage applied inside it resolves
     * the claim against this exact attacker/target pair.
     *
     * @param player Attacker.
     * @param target Engaged entity.
     */
    public static void beginMelee(class_54 player, class_57 target) {
        meleeAttacker = player;
        meleeTarget = target;
    }

    public static void endMelee() {
        meleeAttacker = null;
        meleeTarget = null;
    }

    /**
     * Validate a claimed hitbox index: the box must exist, have the required
     * role, and lie within reach of the player's eye.
     *
     * @param player Attacker.
     * @param target Engaged entity.
     * @param index  Hitbox index.
     * @param role   Required role.
     *
     * @return A usable claim, or {@code null} if the index should not be trusted.
     */
    @Nullable
    private static Claim validateClaim(class_54 player, class_57 target, int index, AzHitboxRole role) {
        // The index must lie inside the set and the box's role must equal the requested role;
        // otherwise no claim is made.
        AzHitboxState state = AzHitboxes.getOrCreateState(target);
        if (state == null || index < 0 || index >= state.size()
            || state.set().get(index).role() != role) {
            return null;
        }
        class_26 eye = AzHitboxMath.eyePosition(player);
        // Reach is SERVER_REACH plus CLAIM_TOLERANCE, giving 7.5 blocks. Distances are compared
        // squared (56.25) to avoid a square root.
        double reach = SERVER_REACH + CLAIM_TOLERANCE;
        long now = Mc.time(target.field_1596);
        class_26 location;
        if (state.isLive(now)) {
            // Reject boxes out of reach; the claim point is where the look ray
            // enters the box, or the box's closest point to the eye.
            AzOrientedBox box = state.worldBoxes(target)[index];
            if (box == null || box.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            // The look ray runs one block past reach, so a box at the reach limit can still be
            // entered. Example: reach 7.5 gives an 8.5-block segment, and a fraction t of 0 or
            // more maps back through lerp to the entry point; a negative t falls back to the
            // closest point.
            class_26 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), reach + 1.0);
            double t = box.clipFraction(eye, end, true);
            location = t >= 0.0 ? AzHitboxMath.lerp(eye, end, t) : box.closestPoint(eye);
        } else {
            // No live pose: check reach against the core box grown by the set's
            // max reach and use the core box centre as the claim point.
            double maxReach = state.set().resolveMaxReach(target);
            class_25 bounds = target.field_1610;
            // Growing the core box by the set's max reach makes this check generous. With a
            // derived reach of 6, an eye up to 6 + 7.5 = 13.5 blocks from the core box, per axis,
            // can pass.
            AzOrientedBox area = AzOrientedBox.of(AzHitboxMath.grow(bounds, maxReach));
            if (area.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            location = AzHitboxMath.center(bounds);
        }
        // Stamped with the current time; take and takeProjectile accept the claim only up to one
        // tick after this time.
        return new Claim(Mc.entityId(target), index, location, now);
    }

    /**
     * Record a hitbox hit of the projectile query in progress.
     *
     * @param projectile Projectile whose hit test is in progress.
     * @param hit        The hitbox hit.
     */
    public static void recordProjectileHit(class_57 projectile, AzHitboxHit hit) {
        // Each projectile keeps one claim per struck entity; a later hit on the same entity
        // overwrites the earlier one.
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            claims = new HashMap<>();
            PROJECTILE_CLAIMS.put(projectile, claims);
        }
        int targetId = Mc.entityId(hit.entity());
        claims.put(targetId, new Claim(targetId, hit.index(), hit.location(),
            Mc.time(projectile.field_1596)));
    }

    /**
     * Forget the hits recorded for the projectile.
     *
     * @param projectile Projectile entity.
     */
    public static void clearProjectileHits(class_57 projectile) {
        PROJECTILE_CLAIMS.remove(projectile);
    }

    @Nullable
    private static Claim takeProjectile(class_57 projectile, class_57 target, long now) {
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            return null;
        }
        // The claim is removed whether or not it is still fresh, so a recorded hit attributes at
        // most one damage. The projectile's map is dropped once it is empty.
        Claim claim = claims.remove(Mc.entityId(target));
        if (claims.isEmpty()) {
            PROJECTILE_CLAIMS.remove(projectile);
        }
        // Freshness example: a claim made at tick 100 is accepted at ticks 100 and 101 and
        // rejected from 102 on.
        return claim != null && now - claim.time <= 1 ? claim : null;
    }

    /**
     * Apply hitbox attribution to pending damage on the server. The hit comes
     * from the active projectile's recorded hit, or from the melee claim of the
     * attack in progress, and is passed to {@link AzHitboxHolder#onHitboxHit}.
     *
     * @param target Being hurt.
     * @param amount Pending damage.
     *
     * @return Adjusted damage; {@code amount} unchanged when no hitbox is attributed.
     */
    public static int applyHurt(class_127 target, int amount) {
        // Non-holders and client-side calls pass the damage through unchanged, so attribution
        // happens only on the server.
        if (!(target instanceof AzHitboxHolder) || Mc.isClientSide(target.field_1596)) {
            return amount;
        }
        class_57 source = null;
        Claim claim = null;
        long now = Mc.time(target.field_1596);
        // A projectile query in progress takes priority over melee. Melee claims are read only
        // when an attacker is set and the hurt entity is exactly meleeTarget, compared by
        // reference.
        class_57 projectile = AzHitboxCollision.activeProjectile();
        if (projectile != null) {
            source = projectile;
            claim = takeProjectile(projectile, target, now);
        } else if (meleeAttacker != null && meleeTarget == target) {
            source = meleeAttacker;
            claim = take(MELEE_CLAIMS, meleeAttacker, target, now);
        }
        AzHitboxHit hit = claim == null ? null : toHit(target, claim);
        if (hit == null) {
            return amount;
        }
        // The hit and its time are stored on the state before the holder is called.
        AzHitboxState state = AzHitboxes.getState(target);
        if (state != null) {
            state.lastHit = hit;
            state.lastHitTime = now;
        }
        return ((AzHitboxHolder) target).onHitboxHit(hit, source, amount);
    }

    /**
     * Consume the player's interaction claim, if still valid, for dispatch to
     * {@link AzHitboxHolder#onHitboxInteract}.
     *
     * @param player Acting player.
     * @param target Interaction target.
     *
     * @return The claimed hitbox hit, or {@code null}.
     */
    @Nullable
    public static AzHitboxHit takeInteract(class_54 player, class_57 target) {
        // take consumes the claim only when it names this target; a claim for another entity stays
        // for that entity.
        Claim claim = take(INTERACT_CLAIMS, player, target, Mc.time(target.field_1596));
        return claim == null ? null : toHit(target, claim);
    }

    /**
     * Turn a consumed claim into a {@link AzHitboxHit}, using the live box when
     * available and otherwise a zero-size box at the claim location.
     */
    @Nullable
    private static AzHitboxHit toHit(class_57 target, Claim claim) {
        AzHitboxState state = AzHitboxes.getState(target);
        // An index that is no longer inside the set yields no hit.
        if (state == null || claim.index >= state.size()) {
            return null;
        }
        long now = Mc.time(target.field_1596);
        // When a live pose gives a world box it is used. Otherwise, or when that entry is null, a
        // box is built at the claim location, so the hit always carries a box.
        AzOrientedBox box = state.isLive(now) ? state.worldBoxes(target)[claim.index] : null;
        if (box == null) {
            box = AzOrientedBox.of(claim.location.field_1585, claim.location.field_1586, claim.location.field_1587, 0, 0, 0, 0, 0, 0, 1);
        }
        return new AzHitboxHit(target, state.set().get(claim.index), claim.index, box, claim.location);
    }

    @Nullable
    private static <K> Claim take(Map<K, Claim> claims, K key, class_57 target, long now) {
        Claim claim = claims.get(key);
        // A claim naming a different target is left in place. A matching claim is removed even
        // when it is too old to return.
        if (claim == null || claim.targetId != Mc.entityId(target)) {
            return null;
        }
        claims.remove(key);
        return now - claim.time <= 1 ? claim : null;
    }

}
