/*
 * Registers StationAPI message listeners for AzureLib's two channels. Clientbound bytes go to
 * StationAzureLibNetwork.receive, and the player argument is ignored. Serverbound bytes go to
 * receiveServerbound along with the sending player.
 */
package mod.azure.azurelib.platform;

import java.lang.invoke.MethodHandles;
import java.util.function.BiConsumer;

import net.mine_diver.unsafeevents.listener.EventListener;
import net.minecraft.class_54;
import net.modificationstation.stationapi.api.event.registry.MessageListenerRegistryEvent;
import net.modificationstation.stationapi.api.mod.entrypoint.EntrypointManager;
import net.modificationstation.stationapi.api.network.packet.MessagePacket;

public final class AzureLibStationEvents {

    static {
        // Hands this class's MethodHandles lookup to EntrypointManager when the class initializes;
        // that lookup carries access to private members such as registerMessages.
        EntrypointManager.registerLookup(MethodHandles.lookup());
    }

    @EventListener
    private static void registerMessages(MessageListenerRegistryEvent event) {
        // The cast gives each lambda its BiConsumer target type.
        event.register(StationAzureLibNetwork.channelId(),
                (BiConsumer<class_54, MessagePacket>) (player, message) -> StationAzureLibNetwork.receive(message.bytes));
        event.register(StationAzureLibNetwork.serverboundChannelId(),
                (BiConsumer<class_54, MessagePacket>) (player, message) -> StationAzureLibNetwork.receiveServerbound(player, message.bytes));
    }

}
