/* Stand-in for the game's NetServerHandler (class_11), Beta 1.7.3: the server end of the in-process link, for one player. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_11 {
    public class_69 field_920;
    public class_219 client;
    public MinecraftServer field_919;

    public class_11(MinecraftServer server, class_69 player, class_219 client) {
        field_919 = server;
        field_920 = player;
        this.client = client;
    }

    /** Use-entity: looks the target up in the player's world and attacks or interacts when within reach. */
    public void method_1422(class_1 packet) {
        class_57 target = null;
        for (Object o : field_920.field_1596.field_198) {
            if (((class_57) o).field_1591 == packet.field_2) {
                target = (class_57) o;
            }
        }
        // The reach mixin redirects this call: the receiver must have the static type class_69.
        if (target != null && field_920.method_1352(target) < 36.0D) {
            if (packet.field_3 == 0) {
                field_920.method_515(target);
            } else {
                field_920.method_516(target);
            }
        }
    }
}
