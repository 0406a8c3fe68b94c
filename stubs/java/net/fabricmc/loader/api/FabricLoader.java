/* Stand-in for the Fabric loader's public FabricLoader API: the side, the game instance and the mods' entrypoints. */
package net.fabricmc.loader.api;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    EnvType getEnvironmentType();

    Object getGameInstance();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
