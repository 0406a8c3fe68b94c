/*
 * Server -> client: a command for a block entity's animations. Wire form: x, y, z (ints), then the
 * command. handle finds the block entity in the client world and hands both to the animation engine.
 */
package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.animation.AzAnimationEngine;
import mod.azure.azurelib.animation.AzCommand;
import mod.azure.azurelib.network.AbstractPacket;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.platform.mc.McClient;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;
import mod.azure.azurelib.util.math.BlockPos;

import net.minecraft.class_18;
import net.minecraft.class_55;

/**
 * Wire order is x, y, z and then the command, with no field markers between them, so receive and
 * encode must keep the same order or every later field is read from the wrong bytes.
 */
public final class AzBlockEntityDispatchCommandPacket extends AbstractPacket {
    private final BlockPos pos;
    private final AzCommand command;

    public AzBlockEntityDispatchCommandPacket(BlockPos pos, AzCommand command) {
        this.pos = pos;
        this.command = command;
    }

    /**
     * The three coordinates are read before AzCommand.read is called, because the command's bytes
     * start only after the twelve coordinate bytes.
     */
    public static AzBlockEntityDispatchCommandPacket receive(AzByteBuf buffer) {
        BlockPos pos = new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt());
        return new AzBlockEntityDispatchCommandPacket(pos, AzCommand.read(buffer));
    }

    @Override
    public ResourceLocation getPacketID() {
        // The client looks up its decoder by this id, so it must be the id under which receive is
        // registered.
        return AzureLibNetwork.AZ_BLOCKENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID;
    }

    @Override
    public void encode(AzByteBuf buffer) {
        // Each coordinate is written as a fixed four-byte big-endian int, so the position always
        // takes twelve bytes.
        buffer.writeInt(pos.getX());
        buffer.writeInt(pos.getY());
        buffer.writeInt(pos.getZ());
        command.write(buffer);
    }

    @Override
    public void handle() {
        class_18 world = McClient.world();
        // If no client world is loaded, or nothing is at that position, the command is dropped
        // without a message and is not kept for later.
        class_55 blockEntity = world == null ? null : world.method_1777(pos.getX(), pos.getY(), pos.getZ());
        if (blockEntity != null) AzAnimationEngine.dispatch(blockEntity, command);
    }
}
