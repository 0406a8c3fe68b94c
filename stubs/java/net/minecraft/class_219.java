/* Stand-in for the game's NetClientHandler (class_219), Beta 1.7.3: the client end of an in-process link to the server. */
package net.minecraft;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;

public class class_219 {
    public Minecraft mc;
    public class_11 server;

    public class_219(Minecraft mc) {
        this.mc = mc;
    }

    /** Hands the packet to the server at once, in order, as the server. */
    public void send(class_1 packet) {
        FabricLoaderImpl.runAs(EnvType.SERVER, () -> server.method_1422(packet));
    }
}
