/*
 * Adds a per-entity AzHitboxState slot to class_57 and exposes it through AzHitboxStateAccessor,
 * so hitbox code can cast any class_57 to the accessor to read or replace it.
 */
package mod.azure.azurelib.mixins;

import mod.azure.azurelib.hitbox.AzHitboxState;
import mod.azure.azurelib.hitbox.AzHitboxStateAccessor;

import net.minecraft.class_57;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_57.class)
public abstract class EntityMixin_AzHitboxState implements AzHitboxStateAccessor {
    @Unique
    private AzHitboxState azurelib$hitboxState;

    @Override
    public AzHitboxState azurelib$getHitboxState() {
        return azurelib$hitboxState;
    }

    @Override
    public void azurelib$setHitboxState(AzHitboxState state) {
        azurelib$hitboxState = state;
    }
}
