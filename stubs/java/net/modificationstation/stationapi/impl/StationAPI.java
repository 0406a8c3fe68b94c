/*
 * Stand-in for StationAPI's start and message dispatch: posts MessageListenerRegistryEvent to the static
 * @EventListener methods of the "stationapi:event_bus" entrypoints, and hands each arriving message to the
 * listener registered for its channel.
 */
package net.modificationstation.stationapi.impl;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.loader.api.FabricLoader;
import net.mine_diver.unsafeevents.listener.EventListener;
import net.minecraft.class_54;
import net.modificationstation.stationapi.api.event.registry.MessageListenerRegistryEvent;
import net.modificationstation.stationapi.api.mod.entrypoint.EntrypointManager;
import net.modificationstation.stationapi.api.network.packet.MessagePacket;
import net.modificationstation.stationapi.api.util.Identifier;

public final class StationAPI {
    private static final Map<Identifier, BiConsumer<class_54, MessagePacket>> LISTENERS = new ConcurrentHashMap<>();

    private StationAPI() {
    }

    public static void start() {
        MessageListenerRegistryEvent event = new MessageListenerRegistryEvent(LISTENERS);
        for (Object entrypoint : FabricLoader.getInstance().getEntrypoints("stationapi:event_bus", Object.class)) {
            post(entrypoint.getClass(), event);
        }
    }

    private static void post(Class<?> owner, Object event) {
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(EventListener.class) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                EntrypointManager.lookup(owner).unreflect(method).invoke(event);
            } catch (Throwable e) {
                throw new IllegalStateException("Listener " + method + " failed", e);
            }
        }
    }

    /** Hands the message to the listener of its channel; a channel nobody listens on is dropped. */
    public static void deliver(class_54 player, MessagePacket message) {
        BiConsumer<class_54, MessagePacket> listener = LISTENERS.get(message.identifier);
        if (listener != null) {
            listener.accept(player, message);
        }
    }
}
