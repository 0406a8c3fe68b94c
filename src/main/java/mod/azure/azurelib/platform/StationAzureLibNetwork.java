/*
 * Runs AzureLib's packet transport over StationAPI MessagePackets on two channels. Each message is
 * a one-byte index into a decoder list, followed by the packet's own fields. Indexes come from
 * registration order, so client and server must register packets in the same sequence. Outgoing
 * packets are either sent as messages or, when the world belongs to the same process, handled
 * directly without going over the network.
 */
package mod.azure.azurelib.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.network.AbstractPacket;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.network.AzServerboundPacket;
import mod.azure.azurelib.network.AzServerboundPackets;
import mod.azure.azurelib.network.ByteBuf;
import mod.azure.azurelib.network.packet.AzBlockEntityDispatchCommandPacket;
import mod.azure.azurelib.network.packet.AzEntityDispatchCommandPacket;
import mod.azure.azurelib.network.packet.AzItemStackDispatchCommandPacket;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.mc.McClient;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;
import mod.azure.azurelib.util.math.BlockPos;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_18;
import net.minecraft.class_54;
import net.minecraft.class_57;
import net.modificationstation.stationapi.api.network.packet.MessagePacket;
import net.modificationstation.stationapi.api.network.packet.PacketHelper;
import net.modificationstation.stationapi.api.util.Identifier;
import net.modificationstation.stationapi.api.util.Namespace;

public class StationAzureLibNetwork implements AzureLibNetwork {
    public static final String CHANNEL = "packet";
    public static final String SERVERBOUND_CHANNEL = "serverbound";
    /**
     * Position in this list is the wire id; SERVERBOUND_IDS maps each ResourceLocation to that
     * position.
     */
    private static final List<Function<AzByteBuf, ? extends AzServerboundPacket>> SERVERBOUND_DECODERS = new ArrayList<>();
    private static final Map<ResourceLocation, Integer> SERVERBOUND_IDS = new HashMap<>();
    private static final List<Function<AzByteBuf, ? extends AbstractPacket>> DECODERS = new ArrayList<>();
    private static final Map<ResourceLocation, Integer> IDS = new HashMap<>();

    public static Identifier channelId() {
        return Identifier.of(Namespace.of("azurelib"), CHANNEL);
    }

    public static Identifier serverboundChannelId() {
        return Identifier.of(Namespace.of("azurelib"), SERVERBOUND_CHANNEL);
    }

    /**
     * The id is the list size before the add, so the first registered packet gets 0, the next 1,
     * and so on.
     */
    private static void registerPacket(ResourceLocation id, Function<AzByteBuf, ? extends AbstractPacket> decoder) {
        IDS.put(id, DECODERS.size());
        DECODERS.add(decoder);
    }

    @Override
    public void registerClientReceiverPackets() {
        // The guard keeps a repeated call on this instance from appending the same decoders a
        // second time.
        if (registered) {
            return;
        }
        registered = true;
        registerPacket(AzureLibNetwork.AZ_BLOCKENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID, AzBlockEntityDispatchCommandPacket::receive);
        registerPacket(AzureLibNetwork.AZ_ENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID, AzEntityDispatchCommandPacket::receive);
        registerPacket(AzureLibNetwork.AZ_ITEM_STACK_DISPATCH_COMMAND_SYNC_PACKET_ID, AzItemStackDispatchCommandPacket::receive);
        // AzServerboundPackets calls back into registerServerbound for each serverbound packet
        // type.
        AzServerboundPackets.register(this);
    }

    private boolean registered;

    @Override
    public <P extends AzServerboundPacket> void registerServerbound(ResourceLocation id, Class<P> type, Function<AzByteBuf, P> decoder) {
        // A duplicate id keeps its first index and decoder, so repeated registration cannot shift
        // later ids.
        if (SERVERBOUND_IDS.containsKey(id)) return;
        SERVERBOUND_IDS.put(id, SERVERBOUND_DECODERS.size());
        SERVERBOUND_DECODERS.add(decoder);
    }

    @Override
    public void sendToServer(AzServerboundPacket packet) {
        final class_54 player = McClient.player();
        if (player == null) return;
        // When the player's world is not client-side, the server is in this process, so the packet
        // is applied directly without encoding.
        if (!Mc.isClientSide(player.field_1596)) {
            packet.handleServer(player);
            return;
        }
        final Integer id = SERVERBOUND_IDS.get(packet.id());
        if (id == null)
            throw new IllegalStateException("Unregistered AzureLib serverbound packet " + packet.id());
        ByteBuf raw = new ByteBuf();
        AzByteBuf buffer = new AzByteBuf(raw);
        // The receiver reads this as an unsigned byte, so decodable indexes are 0 to 255.
        buffer.writeByte(id);
        packet.write(buffer);
        MessagePacket message = new MessagePacket(serverboundChannelId());
        message.bytes = raw.toByteArray();
        PacketHelper.send(message);
    }

    /**
     * Rejects empty input. An index past the decoder list is logged and dropped. Any
     * RuntimeException from decoding or handling is caught, so one malformed message cannot escape
     * into the listener.
     */
    public static void receiveServerbound(class_54 sender, byte[] bytes) {
        if (sender == null || bytes == null || bytes.length == 0)
            return;
        final AzByteBuf buffer = new AzByteBuf(ByteBuf.wrap(bytes));
        final int id = buffer.readUnsignedByte();
        if (id >= SERVERBOUND_DECODERS.size()) {
            AzureLib.LOGGER.warn("Unknown AzureLib serverbound packet id {} from {}", id, sender.field_528);
            return;
        }
        try {
            final AzServerboundPacket packet = SERVERBOUND_DECODERS.get(id).apply(buffer);
            if (packet != null)
                packet.handleServer(sender);
        } catch (final RuntimeException e) {
            AzureLib.LOGGER.warn("Dropped malformed AzureLib serverbound packet {} from {}", id, sender.field_528, e);
        }
    }

    /**
     * Distance in blocks from the packet origin within which players receive broadcasts. It is
     * public and mutable, and read on every send.
     */
    public static double trackingRange = 128.0D;

    @Override
    public void sendToTrackingEntityAndSelf(AbstractPacket packet, class_57 entityToTrack) {
        sendAround(packet, Mc.world(entityToTrack), Mc.x(entityToTrack), Mc.y(entityToTrack), Mc.z(entityToTrack));
    }

    @Override
    public void sendToEntitiesTrackingChunk(AbstractPacket packet, class_18 level, BlockPos blockPos) {
        // Adding 0.5 measures distance from the block's centre rather than its corner.
        sendAround(packet, level, blockPos.getX() + 0.5D, blockPos.getY() + 0.5D, blockPos.getZ() + 0.5D);
    }

    /**
     * Encodes once and shares the same byte array across every outgoing message. A null world
     * sends nothing.
     */
    private void sendAround(AbstractPacket packet, class_18 world, double x, double y, double z) {
        if (world == null)
            return;
        final byte[] bytes = encode(packet);
        // On a client install whose world is not client-side (an integrated server), the bytes are
        // decoded straight into this process instead of being sent.
        if (isLocalClientWorld(world)) {
            receive(bytes);
            return;
        }
        final double rangeSq = trackingRange * trackingRange; // no sqrt
        for (class_54 player : Mc.players(world)) {
            final double dx = Mc.x(player) - x;
            final double dy = Mc.y(player) - y;
            final double dz = Mc.z(player) - z;
            // The test is spherical, not per axis. At 128, rangeSq is 16384, so a player at
            // dx=100, dy=0, dz=90 gives 10000+8100=18100 and is skipped, even though each axis is
            // within 128.
            if (dx * dx + dy * dy + dz * dz > rangeSq)
                continue;
            MessagePacket message = new MessagePacket(channelId());
            message.bytes = bytes;
            PacketHelper.sendTo(player, message);
        }
    }

    private static boolean isLocalClientWorld(class_18 world) {
        // True only in a client environment whose given world is not client-side.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT && !Mc.isClientSide(world);
    }

    private static byte[] encode(AbstractPacket packet) {
        // An unregistered packet throws rather than sending bytes the receiver could not decode.
        final Integer id = IDS.get(packet.getPacketID());
        if (id == null)
            throw new IllegalStateException("Unregistered AzureLib packet " + packet.getPacketID());
        ByteBuf raw = new ByteBuf();
        AzByteBuf buffer = new AzByteBuf(raw);
        buffer.writeByte(id);
        packet.encode(buffer);
        return raw.toByteArray();
    }

    /**
     * Mirrors receiveServerbound for clientbound messages: empty input and unknown indexes are
     * dropped, and decode or handle failures are logged at error level instead of propagating.
     */
    public static void receive(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return;
        final AzByteBuf buffer = new AzByteBuf(ByteBuf.wrap(bytes));
        final int id = buffer.readUnsignedByte();
        if (id >= DECODERS.size()) {
            AzureLib.LOGGER.error("Unknown AzureLib packet id {}", id);
            return;
        }
        try {
            final AbstractPacket packet = DECODERS.get(id).apply(buffer);
            if (packet != null)
                packet.handle();
        } catch (final RuntimeException e) {
            AzureLib.LOGGER.error("Failed to handle AzureLib packet {}", id, e);
        }
    }
}
