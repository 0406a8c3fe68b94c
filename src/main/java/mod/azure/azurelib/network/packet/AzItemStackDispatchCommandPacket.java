/*
 * Server -> client: a command for an item stack's animations. Wire form: the stack's id (its item
 * id, varint), then the command. handle finds the first stack with that item id in the local
 * player's main inventory and hands both to the animation engine.
 */
package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.animation.AzAnimationEngine;
import mod.azure.azurelib.animation.AzCommand;
import mod.azure.azurelib.network.AbstractPacket;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.platform.mc.McClient;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_31;
import net.minecraft.class_54;

public final class AzItemStackDispatchCommandPacket extends AbstractPacket {
    private final int stackId;
    private final AzCommand command;

    public AzItemStackDispatchCommandPacket(int stackId, AzCommand command) {
        this.stackId = stackId;
        this.command = command;
    }

    public static AzItemStackDispatchCommandPacket receive(AzByteBuf buffer) {
        return new AzItemStackDispatchCommandPacket(buffer.readVarInt(), AzCommand.read(buffer));
    }

    @Override
    public ResourceLocation getPacketID() {
        return AzureLibNetwork.AZ_ITEM_STACK_DISPATCH_COMMAND_SYNC_PACKET_ID;
    }

    @Override
    public void encode(AzByteBuf buffer) {
        buffer.writeVarInt(stackId);
        command.write(buffer);
    }

    @Override
    public void handle() {
        class_54 player = McClient.player();
        if (player == null) return;
        for (class_31 stack : player.field_519.field_745) {
            if (stack != null && stack.field_753 == stackId) {
                AzAnimationEngine.dispatch(stack, command);
                return;
            }
        }
    }
}
