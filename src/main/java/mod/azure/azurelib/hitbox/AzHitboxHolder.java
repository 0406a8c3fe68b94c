/*
 * Implemented by entities that carry an AzHitboxSet. AzHitboxDamageTracker.applyHurt calls
 * onHitboxHit on the server with the attributed hit, and AzHitboxInteractions.interact calls
 * onHitboxInteract on either side.
 */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Contract for entities that expose sub-hitboxes.
 */
public interface AzHitboxHolder {

    /**
     * @return The entity's hitbox set.
     */
    AzHitboxSet getHitboxSet();

    /**
     * Called once per damage instance attributed to one of this entity's
     * hitboxes. By default the damage is scaled by the hitbox's damage
     * multiplier, rounded and clamped to zero or more.
     *
     * @param hit    The hit hitbox.
     * @param source Source entity when attributed (projectile or melee attacker),
     *               otherwise {@code null}.
     * @param amount Pending damage.
     *
     * @return The damage to apply.
     */
    default int onHitboxHit(AzHitboxHit hit, @Nullable class_57 source, int amount) {
        // Example: amount 7 with multiplier 1.5 gives round(10.5) = 11; a negative multiplier
        // gives a negative product, which is clamped to 0.
        return Math.max(0, Math.round(amount * hit.hitbox().damageMultiplier()));
    }

    /**
     * Called when a player interacts with one of this entity's
     * {@link AzHitboxRole#INTERACT interact} hitboxes.
     *
     * @param hit    The hit hitbox.
     * @param player Interacting player.
     *
     * @return Whether the interaction was consumed.
     */
    default boolean onHitboxInteract(AzHitboxHit hit, class_54 player) {
        return false;
    }

}
