/*
 * Wraps the player's method_516 with AzHitboxDamageTracker.beginMelee at HEAD and endMelee at
 * RETURN, which sets the scope inside which the tracker handles that melee. Before method_515
 * runs, AzHitboxInteractions gets the first chance to handle the interaction.
 */
package mod.azure.azurelib.mixins;

import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxInteractions;

import net.minecraft.class_54;
import net.minecraft.class_57;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_54.class)
public abstract class PlayerEntityMixin_AzHitboxes {
    @Inject(method = "method_516(Lnet/minecraft/class_57;)V", at = @At("HEAD"))
    private void azurelib$beginMelee(class_57 target, CallbackInfo ci) {
        AzHitboxDamageTracker.beginMelee((class_54) (Object) this, target);
    }

    @Inject(method = "method_516(Lnet/minecraft/class_57;)V", at = @At("RETURN"))
    private void azurelib$endMelee(class_57 target, CallbackInfo ci) {
        AzHitboxDamageTracker.endMelee();
    }

    /**
     * When interact returns true, ci.cancel skips the rest of method_515. When it returns false,
     * the original interaction proceeds unchanged.
     */
    @Inject(method = "method_515(Lnet/minecraft/class_57;)V", at = @At("HEAD"), cancellable = true)
    private void azurelib$interactHitbox(class_57 target, CallbackInfo ci) {
        if (AzHitboxInteractions.interact((class_54) (Object) this, target)) {
            ci.cancel();
        }
    }
}
