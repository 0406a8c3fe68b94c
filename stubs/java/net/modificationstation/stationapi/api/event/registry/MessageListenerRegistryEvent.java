/* Stand-in for StationAPI's MessageListenerRegistryEvent: collects the listener of each message channel. */
package net.modificationstation.stationapi.api.event.registry;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_54;
import net.modificationstation.stationapi.api.network.packet.MessagePacket;
import net.modificationstation.stationapi.api.util.Identifier;

public class MessageListenerRegistryEvent {
    private final Map<Identifier, BiConsumer<class_54, MessagePacket>> listeners;

    /** The event fills the given channel-to-listener map. */
    public MessageListenerRegistryEvent(Map<Identifier, BiConsumer<class_54, MessagePacket>> listeners) {
        this.listeners = listeners;
    }

    public void register(Identifier channel, BiConsumer<class_54, MessagePacket> listener) {
        listeners.put(channel, listener);
    }
}
