/*
 * The client half of hitbox claims and pose reports. onAttack and onInteract run at the head of
 * the interaction manager's attack and interact (InteractionManagerMixin_AzHitboxClaims): they
 * trace the local player's look ray through the target's pickable hitboxes and name the struck
 * COMBAT or INTERACT box to the server, which validates the claim before the game's own attack or
 * interaction reaches it. tickOffscreen runs every client tick (AzHitboxClientTicker) and sends
 * the due pose reports of every holder with a live pose in a multiplayer client world. Nothing is
 * sent without a hit.
 */
package mod.azure.azurelib.hitbox.client;

import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxInteractions;
import mod.azure.azurelib.hitbox.AzHitboxMath;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxState;
import mod.azure.azurelib.hitbox.AzHitboxSync;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.network.packet.AzHitboxAttackPacket;
import mod.azure.azurelib.network.packet.AzHitboxInteractPacket;
import mod.azure.azurelib.network.packet.AzHitboxPosePacket;
import mod.azure.azurelib.platform.Services;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.mc.McClient;

import net.minecraft.class_18;
import net.minecraft.class_26;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Client-side hitbox claims and pose reports.
 */
public final class AzHitboxClientHooks {

    private AzHitboxClientHooks() {
        throw new UnsupportedOperationException();
    }

    /**
     * Claims the COMBAT hitbox of {@code target} that the player's look ray strikes first.
     */
    public static void onAttack(class_54 player, class_57 target) {
        // Traced like AzHitboxInteractions.findLookedAt, keeping a COMBAT hit instead.
        class_26 eye = AzHitboxMath.eyePosition(player);
        class_26 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), AzHitboxes.attackReach(player));
        AzHitboxes.raycast(target, eye, end, AzHitbox::isPickable)
            .filter(hit -> hit.hitbox().role() == AzHitboxRole.COMBAT)
            .ifPresent(hit -> Services.NETWORK.sendToServer(new AzHitboxAttackPacket(Mc.entityId(target), hit.index())));
    }

    /**
     * Claims the INTERACT hitbox of {@code target} that the player looks at.
     */
    public static void onInteract(class_54 player, class_57 target) {
        AzHitboxHit hit = AzHitboxInteractions.findLookedAt(player, target, AzHitboxMath.eyePosition(player),
            AzHitboxMath.look(player));
        if (hit != null) {
            Services.NETWORK.sendToServer(new AzHitboxInteractPacket(Mc.entityId(target), hit.index()));
        }
    }

    /**
     * Sends the due pose report of every holder with a live pose in the client world.
     */
    public static void tickOffscreen() {
        class_18 world = McClient.world();
        // In single player the client world is the server's own, so its poses need no report.
        if (world == null || !Mc.isClientSide(world)) {
            return;
        }
        long now = Mc.time(world);
        for (Object object : world.field_198) {
            class_57 entity = (class_57) object;
            AzHitboxState state = AzHitboxes.getLiveState(entity);
            if (state != null && AzHitboxSync.shouldReport(state, now)) {
                AzHitboxPosePacket packet = AzHitboxSync.buildReport(entity, state);
                if (packet != null) {
                    Services.NETWORK.sendToServer(packet);
                }
            }
        }
    }
}
