/*
 * Stand-in for StationAPI's PacketHelper: sends a message to the other side. The client and the dedicated
 * server share this process, so a message is handed to the receiving side's listener in place, with that
 * side's player and running as that side.
 */
package net.modificationstation.stationapi.api.network.packet;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_219;
import net.minecraft.class_54;
import net.minecraft.class_69;
import net.minecraft.client.Minecraft;
import net.modificationstation.stationapi.impl.StationAPI;

public final class PacketHelper {
    private PacketHelper() {
    }

    /** Client to server: the server receives it with the sender's server player; single player handles it locally. */
    public static void send(MessagePacket message) {
        Minecraft mc = (Minecraft) FabricLoader.getInstance().getGameInstance();
        class_219 net = mc.method_2145();
        if (net != null) {
            FabricLoaderImpl.runAs(EnvType.SERVER, () -> StationAPI.deliver(net.server.field_920, message));
        } else {
            StationAPI.deliver(mc.field_2806, message);
        }
    }

    /** Server to the client of the given player. */
    public static void sendTo(class_54 player, MessagePacket message) {
        class_219 client = ((class_69) player).field_255.client;
        FabricLoaderImpl.runAs(EnvType.CLIENT, () -> StationAPI.deliver(client.mc.field_2806, message));
    }
}
