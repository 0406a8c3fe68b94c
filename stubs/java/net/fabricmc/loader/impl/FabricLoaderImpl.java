/*
 * Stand-in for the Fabric loader's FabricLoaderImpl: reads every fabric.mod.json on the class path, creates
 * the entrypoints through the transforming class loader, and starts the mods once when the game starts.
 * It lives with the parent class loader, so it names no game or mod class directly.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    /** The side this thread runs for; unset means the launch side, the client. */
    private static final ThreadLocal<EnvType> ENV = new ThreadLocal<>();
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, List<String>> entrypoints = new HashMap<>();
    final List<String> mixinConfigs = new ArrayList<>();
    private volatile Object game;
    private boolean started;

    private FabricLoaderImpl() {
        try {
            Enumeration<URL> manifests = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (manifests.hasMoreElements()) {
                try (Reader in = new InputStreamReader(manifests.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    JsonObject points = mod.getAsJsonObject("entrypoints");
                    if (points != null) {
                        for (Map.Entry<String, JsonElement> point : points.entrySet()) {
                            for (JsonElement name : point.getValue().getAsJsonArray()) {
                                entrypoints.computeIfAbsent(point.getKey(), k -> new ArrayList<>()).add(name.getAsString());
                            }
                        }
                    }
                    JsonArray mixins = mod.getAsJsonArray("mixins");
                    if (mixins != null) {
                        for (JsonElement config : mixins) {
                            mixinConfigs.add(config.getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public EnvType getEnvironmentType() {
        EnvType env = ENV.get();
        return env != null ? env : EnvType.CLIENT;
    }

    @Override
    public Object getGameInstance() {
        return game;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                instances.add(type.cast(Class.forName(name, true, Knot.boot()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name + " for " + key, e);
            }
        }
        return instances;
    }

    /**
     * Called by the game as it starts (the client's startGame, the dedicated server's constructor). The
     * latest client is the game instance; the first call runs the mods' "main" entrypoints, then StationAPI.
     */
    public void onGameStart(Object game) {
        if (game.getClass().getName().equals("net.minecraft.client.Minecraft")) {
            this.game = game;
        }
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        for (ModInitializer initializer : getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        try {
            Class.forName("net.modificationstation.stationapi.impl.StationAPI", true, Knot.boot()).getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("StationAPI failed to start", e);
        }
    }

    /** Runs the task with getEnvironmentType() answering env on this thread, as the loader of that side would. */
    public static <T> T runAs(EnvType env, Supplier<T> task) {
        EnvType previous = ENV.get();
        ENV.set(env);
        try {
            return task.get();
        } finally {
            ENV.set(previous);
        }
    }

    public static void runAs(EnvType env, Runnable task) {
        runAs(env, () -> {
            task.run();
            return null;
        });
    }
}
