/*
 * Lets AzHitboxDamageTracker rewrite the damage amount passed to class_127's method_1355 before
 * the method body reads it.
 */
package mod.azure.azurelib.mixins;

import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxHolder;

import net.minecraft.class_127;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_127.class)
public abstract class LivingEntityMixin_AzHitboxDamage {
    @ModifyVariable(method = "method_1355(Lnet/minecraft/class_57;I)Z", at = @At("HEAD"), argsOnly = true)
    private int azurelib$applyHitboxes(int amount) {
        // Entities that are not an AzHitboxHolder keep the original amount untouched. Only hitbox
        // holders have their damage passed through applyHurt.
        if (!(this instanceof AzHitboxHolder)) {
            return amount;
        }
        return AzHitboxDamageTracker.applyHurt((class_127) (Object) this, amount);
    }
}
