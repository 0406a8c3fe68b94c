/*
 * Adjusts the reach value read in class_11's method_1422. For AzHitboxHolder targets, the distance
 * to the hitbox interaction box can count instead of the original distance. require = 1 makes the
 * mixin fail to apply if this call site is not found.
 */
package mod.azure.azurelib.mixins;

import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxMath;
import mod.azure.azurelib.hitbox.AzHitboxes;

import net.minecraft.class_11;
import net.minecraft.class_25;
import net.minecraft.class_57;
import net.minecraft.class_69;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_11.class)
public abstract class ServerPlayNetworkHandlerMixin_AzHitboxReach {
    @Redirect(method = "method_1422", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_69;method_1352(Lnet/minecraft/class_57;)D"), require = 1)
    private double azurelib$hitboxReach(class_69 player, class_57 target) {
        double vanilla = player.method_1352(target);
        if (!(target instanceof AzHitboxHolder)) {
            return vanilla;
        }
        class_25 box = AzHitboxes.getInteractionBox(target, target.field_1610);
        // The smaller value wins. For example, an original 40.0 and a distanceToSqr of 9.0 from
        // the player's eye to the interaction box give 9.0, so hitboxes can only bring a target
        // into reach, never push it out.
        return Math.min(vanilla, AzHitboxMath.distanceToSqr(box, AzHitboxMath.eyePosition(player)));
    }
}
