/*
 * Routes the collision sweep in class_410's method_1370 through AzHitboxCollision. HEAD opens a
 * PROJECTILE query for this entity, so the later redirects can use it. The world entity lookup,
 * each read of a candidate's field_1610 box, and each method_89 clip call are handed to
 * AzHitboxCollision in the order method_1370 makes them. RETURN closes the query.
 */
package mod.azure.azurelib.mixins;

import java.util.List;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.class_18;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_410;
import net.minecraft.class_57;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_410.class)
public abstract class ArrowEntityMixin_AzHitboxes {
    @Inject(method = "method_1370", at = @At("HEAD"))
    private void azurelib$beginHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, (class_57) (Object) this);
    }

    /**
     * AzHitboxCollision picks the search area. The lambda runs the original world lookup for
     * whatever box it is given, with the same excluded entity.
     */
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_18;method_211(Lnet/minecraft/class_57;Lnet/minecraft/class_25;)Ljava/util/List;"))
    private List azurelib$widenCandidateSearch(class_18 world, class_57 exclude, class_25 area) {
        return AzHitboxCollision.findCandidates(area, box -> world.method_211(exclude, box));
    }

    /**
     * Every GETFIELD of a candidate's field_1610 inside method_1370 goes through captureCandidate.
     * This records which entity the next clip belongs to and supplies the box the clip then runs
     * on.
     */
    @Redirect(method = "method_1370", at = @At(value = "FIELD", target = "Lnet/minecraft/class_57;field_1610:Lnet/minecraft/class_25;", opcode = Opcodes.GETFIELD))
    private class_25 azurelib$captureCandidate(class_57 candidate) {
        return AzHitboxCollision.captureCandidate(candidate);
    }

    /**
     * The supplier performs the unmodified clip on the original box, so AzHitboxCollision can fall
     * back to it.
     */
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_25;method_89(Lnet/minecraft/class_26;Lnet/minecraft/class_26;)Lnet/minecraft/class_27;"))
    private class_27 azurelib$clipHitboxes(class_25 box, class_26 from, class_26 to) {
        return AzHitboxCollision.clip(box, from, to, () -> box.method_89(from, to));
    }

    /**
     * A RETURN injection runs before each return instruction, so every normal exit closes the
     * query opened at HEAD.
     */
    @Inject(method = "method_1370", at = @At("RETURN"))
    private void azurelib$endHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.endQuery();
    }
}
