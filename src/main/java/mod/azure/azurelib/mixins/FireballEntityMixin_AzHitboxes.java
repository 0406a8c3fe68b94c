/*
 * Gives class_372's method_1370 the same hitbox-aware collision as the other projectile mixins.
 * The HEAD inject begins a PROJECTILE query for this entity. Three redirects then pass control to
 * AzHitboxCollision: the world entity search, each candidate's field_1610 read, and each method_89
 * clip. They depend on that open query and on the order in which method_1370 calls them. The
 * RETURN inject ends the query.
 */
package mod.azure.azurelib.mixins;

import java.util.List;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.class_18;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_372;
import net.minecraft.class_57;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_372.class)
public abstract class FireballEntityMixin_AzHitboxes {
    @Inject(method = "method_1370", at = @At("HEAD"))
    private void azurelib$beginHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, (class_57) (Object) this);
    }

    /**
     * The lambda keeps the original lookup and its excluded entity, so AzHitboxCollision controls
     * only which box is searched.
     */
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_18;method_211(Lnet/minecraft/class_57;Lnet/minecraft/class_25;)Ljava/util/List;"))
    private List azurelib$widenCandidateSearch(class_18 world, class_57 exclude, class_25 area) {
        return AzHitboxCollision.findCandidates(area, box -> world.method_211(exclude, box));
    }

    /**
     * Only GETFIELD reads of field_1610 within method_1370 are redirected. captureCandidate both
     * notes the candidate and returns the box used in its clip test.
     */
    @Redirect(method = "method_1370", at = @At(value = "FIELD", target = "Lnet/minecraft/class_57;field_1610:Lnet/minecraft/class_25;", opcode = Opcodes.GETFIELD))
    private class_25 azurelib$captureCandidate(class_57 candidate) {
        return AzHitboxCollision.captureCandidate(candidate);
    }

    /**
     * The fallback supplier runs the original method_89 on the original arguments when
     * AzHitboxCollision does not replace the result.
     */
    @Redirect(method = "method_1370", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_25;method_89(Lnet/minecraft/class_26;Lnet/minecraft/class_26;)Lnet/minecraft/class_27;"))
    private class_27 azurelib$clipHitboxes(class_25 box, class_26 from, class_26 to) {
        return AzHitboxCollision.clip(box, from, to, () -> box.method_89(from, to));
    }

    /**
     * Runs at each normal return so the query opened at HEAD does not stay active after
     * method_1370 finishes.
     */
    @Inject(method = "method_1370", at = @At("RETURN"))
    private void azurelib$endHitboxQuery(CallbackInfo ci) {
        AzHitboxCollision.endQuery();
    }
}
