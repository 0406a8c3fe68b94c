/*
 * Put on every class_57 by EntityMixin_AzHitboxState; AzHitboxes casts holders to it to read or
 * replace their AzHitboxState.
 */
package mod.azure.azurelib.hitbox;

/**
 * Per-entity hitbox state slot.
 */
public interface AzHitboxStateAccessor {

    AzHitboxState azurelib$getHitboxState();

    void azurelib$setHitboxState(AzHitboxState state);
}
