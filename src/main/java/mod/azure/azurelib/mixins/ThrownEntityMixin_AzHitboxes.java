/*
 * Applies one set of hitbox-collision hooks to method_1370 in both class_484 and class_499. HEAD
 * begins a PROJECTILE query for the entity. The redirects then pass three steps to
 * AzHitboxCollision in call order: the world's candidate list via method_211, each candidate's
 * field_1610 box read, and each method_89 clip. These rely on that open query. RETURN ends it.
 */
package mod.azure.azurelib.mixins;

import java.util.List;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.class_18;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_484;
import net.minecraft.class_499;
import net.minecraft.class_57;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_484.class, class_499.class})
public abstract class ThrownEntityMixin_AzHitboxes {
    @Inject(method = "method_1370", at = @At("HEAD"))
    private void azurelib$beginHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, (class_57) (Object) this);
    }

    // AzHitboxCollision chooses the area searched. The lambda runs the unchanged world lookup on
    // any box it supplies, still excluding the same entity.
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_18;method_211(Lnet/minecraft/class_57;Lnet/minecraft/class_25;)Ljava/util/List;"))
    private List azurelib$widenCandidateSearch(class_18 world, class_57 exclude, class_25 area) {
        return AzHitboxCollision.findCandidates(area, box -> world.method_211(exclude, box));
    }

    // The candidate whose box is being read is handed to captureCandidate, which returns the box
    // used for the following clip test.
    @Redirect(method = "method_1370", at = @At(value = "FIELD", target = "Lnet/minecraft/class_57;field_1610:Lnet/minecraft/class_25;", opcode = Opcodes.GETFIELD))
    private class_25 azurelib$captureCandidate(class_57 candidate) {
        return AzHitboxCollision.captureCandidate(candidate);
    }

    // The supplier keeps the original method_89 clip available, so AzHitboxCollision can return
    // that result.
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_25;method_89(Lnet/minecraft/class_26;Lnet/minecraft/class_26;)Lnet/minecraft/class_27;"))
    private class_27 azurelib$clipHitboxes(class_25 box, class_26 from, class_26 to) {
        return AzHitboxCollision.clip(box, from, to, () -> box.method_89(from, to));
    }

    // Ends the query at each normal return from method_1370, balancing the begin call made at
    // HEAD.
    @Inject(method = "method_1370", at = @At("RETURN"))
    private void azurelib$endHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.endQuery();
    }
}
