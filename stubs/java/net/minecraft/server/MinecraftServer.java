/* Stand-in for the game's dedicated server, net.minecraft.server.MinecraftServer, Beta 1.7.3, running in this process: its work runs as the SERVER side. */
package net.minecraft.server;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_11;
import net.minecraft.class_219;
import net.minecraft.class_69;
import net.minecraft.class_73;

public class MinecraftServer {
    public final class_73 world = new class_73();

    public MinecraftServer() {
        FabricLoaderImpl.INSTANCE.onGameStart(this);
    }

    /** Spawns a server player for the client at the other end of the link. */
    public class_69 login(String name, class_219 client) {
        return FabricLoaderImpl.runAs(EnvType.SERVER, () -> {
            class_69 player = new class_69(world, name);
            player.field_255 = new class_11(this, player, client);
            world.method_210(player);
            return player;
        });
    }

    public void tick() {
        execute(() -> {
            world.method_242();
            world.method_227();
        });
    }

    public void execute(Runnable task) {
        FabricLoaderImpl.runAs(EnvType.SERVER, task);
    }
}
