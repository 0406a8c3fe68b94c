/*
 * Server -> client: a command for an entity's animations. Wire form: entity id (varint), then the
 * command. handle finds the entity in the client world and hands both to the animation engine.
 */
package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.animation.AzAnimationEngine;
import mod.azure.azurelib.animation.AzCommand;
import mod.azure.azurelib.network.AbstractPacket;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.mc.McClient;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_18;
import net.minecraft.class_57;

public final class AzEntityDispatchCommandPacket extends AbstractPacket {
    private final int entityId;
    private final AzCommand command;

    public AzEntityDispatchCommandPacket(int entityId, AzCommand command) {
        this.entityId = entityId;
        this.command = command;
    }

    public static AzEntityDispatchCommandPacket receive(AzByteBuf buffer) {
        return new AzEntityDispatchCommandPacket(buffer.readVarInt(), AzCommand.read(buffer));
    }

    @Override
    public ResourceLocation getPacketID() {
        return AzureLibNetwork.AZ_ENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID;
    }

    @Override
    public void encode(AzByteBuf buffer) {
        buffer.writeVarInt(entityId);
        command.write(buffer);
    }

    @Override
    public void handle() {
        class_18 world = McClient.world();
        class_57 entity = world == null ? null : Mc.entityById(world, entityId);
        if (entity != null) AzAnimationEngine.dispatch(entity, command);
    }
}
