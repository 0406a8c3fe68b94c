/*
 * What a hitbox is for. Melee claims need COMBAT and interaction claims need INTERACT
 * (AzHitboxDamageTracker). Both are pickable, since the crosshair and findLookedAt trace only
 * pickable boxes; AzHitboxes.getInteractionBox widens the box for pickable roles alone.
 */
package mod.azure.azurelib.hitbox;

/**
 * The role of an {@link AzHitbox}.
 */
public enum AzHitboxRole {
    /** Takes melee and projectile hits. */
    COMBAT(true),
    /** Takes player interactions. */
    INTERACT(true);

    private final boolean pickable;

    AzHitboxRole(boolean pickable) {
        this.pickable = pickable;
    }

    /**
     * @return Whether the crosshair can pick boxes of this role.
     */
    public boolean isPickable() {
        return pickable;
    }
}
