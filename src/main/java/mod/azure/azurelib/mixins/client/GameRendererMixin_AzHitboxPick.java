/*
 * Puts class_555's method_1838 pick inside an AzHitboxCollision PICK query. A HEAD injection opens
 * the query and a RETURN injection ends it. In between, four redirects send the world's candidate
 * lookup, each read of a candidate's field_1610 box, and the box clip and contains tests to
 * AzHitboxCollision. Each redirect passes the vanilla operation on as a function or supplier, so
 * AzHitboxCollision can still run the original call.
 */
package mod.azure.azurelib.mixins.client;

import java.util.List;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.class_18;
import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_555;
import net.minecraft.class_57;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the crosshair pick and routes its AABB work through {@link AzHitboxCollision}: the candidate search, the
 * candidate bounding box lookup and the clip/contains calls are handed to the hitbox collision query.
 */
@Mixin(class_555.class)
public abstract class GameRendererMixin_AzHitboxPick {

    /**
     * HEAD runs before any redirected call in the method, so the redirects below always run while
     * the PICK query is open.
     */
    @Inject(method = "method_1838", at = @At("HEAD"), require = 1)
    private void azurelib$beginPick(float partialTicks, CallbackInfo ci) {
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
    }

    /**
     * The original lookup is wrapped as a box-to-list function, so findCandidates can run it
     * against a box other than searchBox.
     */
    @Redirect(method = "method_1838", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_18;method_211(Lnet/minecraft/class_57;Lnet/minecraft/class_25;)Ljava/util/List;"), require = 1)
    private List azurelib$widenCandidateSearch(class_18 world, class_57 exclude, class_25 searchBox) {
        return AzHitboxCollision.findCandidates(searchBox, box -> world.method_211(exclude, box));
    }

    /**
     * Every GETFIELD of a candidate's field_1610 in the method lands here; whatever box
     * AzHitboxCollision returns replaces the field value in the tests that follow.
     */
    @Redirect(method = "method_1838", at = @At(value = "FIELD", target = "Lnet/minecraft/class_57;field_1610:Lnet/minecraft/class_25;", opcode = Opcodes.GETFIELD), require = 1)
    private class_25 azurelib$captureCandidate(class_57 candidate) {
        return AzHitboxCollision.captureCandidate(candidate);
    }

    /**
     * The vanilla clip is passed as an unevaluated supplier rather than a result, so it costs
     * nothing unless AzHitboxCollision calls it.
     */
    @Redirect(method = "method_1838", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_25;method_89(Lnet/minecraft/class_26;Lnet/minecraft/class_26;)Lnet/minecraft/class_27;"), require = 1)
    private class_27 azurelib$clipHitboxes(class_25 aabb, class_26 start, class_26 end) {
        return AzHitboxCollision.clip(aabb, start, end, () -> aabb.method_89(start, end));
    }

    @Redirect(method = "method_1838", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_25;method_88(Lnet/minecraft/class_26;)Z"), require = 1)
    private boolean azurelib$containsHitboxes(class_25 aabb, class_26 point) {
        return AzHitboxCollision.contains(aabb, point, () -> aabb.method_88(point));
    }

    /**
     * Mixin places this before each return instruction in the method, closing the query that
     * beginPick opened.
     */
    @Inject(method = "method_1838", at = @At("RETURN"), require = 1)
    private void azurelib$endPick(float partialTicks, CallbackInfo ci) {
        AzHitboxCollision.endQuery();
    }
}
