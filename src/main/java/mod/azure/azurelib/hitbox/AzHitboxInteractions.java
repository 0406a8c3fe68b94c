/*
 * Finds and dispatches player interactions aimed at an entity's interact-role hitboxes. On the
 * client, interact traces the look ray itself with findLookedAt. On the server it relies on a
 * claim that AzHitboxDamageTracker.claimInteract checked earlier, consumed once through
 * takeInteract. In both cases the holder's onHitboxInteract decides whether the interaction is
 * consumed.
 */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_26;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Resolution of player interactions with entity sub-hitboxes. The client traces
 * the player's look ray; the server consumes the player's validated interaction
 * claim. When no interact hitbox is resolved, the interaction is not dispatched.
 */
public final class AzHitboxInteractions {

    private AzHitboxInteractions() {
        throw new UnsupportedOperationException();
    }

    /**
     * Resolve which interact-role hitbox of {@code target} the eye-ray hits.
     *
     * @param player Acting player.
     * @param target Candidate entity.
     * @param eye    Eye position to trace from.
     * @param look   Look direction to trace along.
     *
     * @return The struck interact hitbox hit, or {@code null}.
     */
    @Nullable
    public static AzHitboxHit findLookedAt(class_54 player, class_57 target, class_26 eye, class_26 look) {
        class_26 end = AzHitboxMath.along(eye, look, AzHitboxes.attackReach(player));
        // The trace accepts any pickable hitbox and only then keeps the result if its role is
        // INTERACT. If the raycast returns a pickable box of another role, the result is null
        // rather than a different interact box.
        return AzHitboxes.raycast(target, eye, end, AzHitbox::isPickable)
            .filter(hit -> hit.hitbox().role() == AzHitboxRole.INTERACT)
            .orElse(null);
    }

    /**
     * Dispatch an interaction to the holder: the client resolves the hit with
     * {@link #findLookedAt}, the server takes the player's interaction claim.
     *
     * @param player Acting player.
     * @param target Interaction target.
     *
     * @return Whether the interaction was consumed.
     */
    public static boolean interact(class_54 player, class_57 target) {
        if (!(target instanceof AzHitboxHolder)) {
            return false;
        }
        AzHitboxHit hit = Mc.isClientSide(player.field_1596)
            ? findLookedAt(player, target, AzHitboxMath.eyePosition(player), AzHitboxMath.look(player))
            : AzHitboxDamageTracker.takeInteract(player, target);
        // A missing hit short-circuits, so the holder is only ever called with a resolved interact
        // hitbox.
        return hit != null && ((AzHitboxHolder) target).onHitboxInteract(hit, player);
    }

}
