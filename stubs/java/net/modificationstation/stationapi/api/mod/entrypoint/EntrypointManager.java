/* Stand-in for StationAPI's EntrypointManager: keeps the lookups through which the event bus reaches private listeners. */
package net.modificationstation.stationapi.api.mod.entrypoint;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntrypointManager {
    private static final Map<Class<?>, MethodHandles.Lookup> LOOKUPS = new ConcurrentHashMap<>();

    private EntrypointManager() {
    }

    public static void registerLookup(MethodHandles.Lookup lookup) {
        LOOKUPS.put(lookup.lookupClass(), lookup);
    }

    /** The lookup that the class registered, or the public lookup when it registered none. */
    public static MethodHandles.Lookup lookup(Class<?> owner) {
        return LOOKUPS.getOrDefault(owner, MethodHandles.publicLookup());
    }
}
