/*
 * Hooks the head of method_1719 and method_1714 in both class_504 and class_608, handing the
 * player and target entity to AzHitboxClientHooks before the original body runs. require = 1 makes
 * mixin application fail when a target lacks the method, rather than silently skipping the hook.
 */
package mod.azure.azurelib.mixins.client;

import mod.azure.azurelib.hitbox.client.AzHitboxClientHooks;

import net.minecraft.class_504;
import net.minecraft.class_54;
import net.minecraft.class_57;
import net.minecraft.class_608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes the interaction manager's attack and interact calls to let {@link AzHitboxClientHooks} claim the hitbox the
 * local player picked.
 */
@Mixin({ class_504.class, class_608.class })
public abstract class InteractionManagerMixin_AzHitboxClaims {

    // Runs before the vanilla attack logic, so the hook sees the target before that logic acts on
    // it.
    @Inject(method = "method_1719", at = @At("HEAD"), require = 1)
    private void azurelib$sendHitboxClaim(class_54 player, class_57 target, CallbackInfo ci) {
        AzHitboxClientHooks.onAttack(player, target);
    }

    @Inject(method = "method_1714", at = @At("HEAD"), require = 1)
    private void azurelib$sendInteractClaim(class_54 player, class_57 target, CallbackInfo ci) {
        AzHitboxClientHooks.onInteract(player, target);
    }
}
