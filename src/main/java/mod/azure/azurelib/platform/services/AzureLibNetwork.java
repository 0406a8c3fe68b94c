/*
 * The network a platform provides: packet ids, registration, and the sends the common code makes.
 * Clientbound packets are AbstractPackets, serverbound ones AzServerboundPackets.
 */
package mod.azure.azurelib.platform.services;

import java.util.function.Function;

import mod.azure.azurelib.network.AbstractPacket;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.network.AzServerboundPacket;
import mod.azure.azurelib.util.ResourceLocation;
import mod.azure.azurelib.util.math.BlockPos;

import net.minecraft.class_18;
import net.minecraft.class_57;

/**
 * StartTest expects the three dispatch ids to map to clientbound indices 0, 1 and 2 and the three
 * hitbox ids to serverbound indices 0, 1 and 2, in the order they are declared here.
 */
public interface AzureLibNetwork {
    ResourceLocation AZ_BLOCKENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID = id("az_blockentity_dispatch_command_sync");
    ResourceLocation AZ_ENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID = id("az_entity_dispatch_command_sync");
    ResourceLocation AZ_ITEM_STACK_DISPATCH_COMMAND_SYNC_PACKET_ID = id("az_item_stack_dispatch_command_sync");
    ResourceLocation AZ_HITBOX_ATTACK_PACKET_ID = id("az_hitbox_attack");
    ResourceLocation AZ_HITBOX_INTERACT_PACKET_ID = id("az_hitbox_interact");
    ResourceLocation AZ_HITBOX_POSE_PACKET_ID = id("az_hitbox_pose");

    /**
     * Every id gets the "azurelib" namespace here. A ResourceLocation built elsewhere with the
     * same namespace and path is an equal key, since equals compares both parts.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("azurelib", path);
    }

    /**
     * Client receivers are registered in a single call that takes no per-packet arguments.
     * Serverbound packets are registered one at a time, each with its own id, type and decoder.
     */
    void registerClientReceiverPackets();

    <P extends AzServerboundPacket> void registerServerbound(ResourceLocation id, Class<P> type, Function<AzByteBuf, P> decoder);

    void sendToServer(AzServerboundPacket packet);

    void sendToTrackingEntityAndSelf(AbstractPacket packet, class_57 entityToTrack);

    void sendToEntitiesTrackingChunk(AbstractPacket packet, class_18 level, BlockPos blockPos);
}
