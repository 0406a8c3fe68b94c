/*
 * Calls AzHitboxClientTicker.tick() at the TAIL of Minecraft's method_2137, so it runs after the
 * rest of that method's work on every invocation.
 */
package mod.azure.azurelib.mixins.client;

import mod.azure.azurelib.hitbox.client.AzHitboxClientTicker;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ticks client-side hitboxes once per client tick. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin_AzHitboxClientTick {

    @Inject(method = "method_2137", at = @At("TAIL"), require = 1)
    private void azurelib$tickHitboxes(CallbackInfo ci) {
        AzHitboxClientTicker.tick();
    }
}
