/* Stand-in for the game's client, net.minecraft.client.Minecraft, Beta 1.7.3: only the members the mod, the mixin targets and the example use, plus two helpers that set up single player or a connection to the in-process server. */
package net.minecraft.client;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_18;
import net.minecraft.class_219;
import net.minecraft.class_27;
import net.minecraft.class_40;
import net.minecraft.class_454;
import net.minecraft.class_504;
import net.minecraft.class_555;
import net.minecraft.class_608;
import net.minecraft.class_69;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.input.Keyboard;

public class Minecraft {
    public class_18 field_2804;
    public class_40 field_2806;
    public class_504 field_2801;
    public class_555 field_2818;
    public class_27 field_2823;
    private class_219 link;

    public Minecraft() {
        method_2106();
    }

    public void method_2106() {
        field_2818 = new class_555(this);
        FabricLoaderImpl.INSTANCE.onGameStart(this);
    }

    /** Stand-in helper: a local world with the player in it. */
    public void startSingleplayer() {
        link = null;
        field_2804 = new class_18();
        field_2806 = new class_40(this, field_2804, "Player");
        field_2804.method_210(field_2806);
        field_2801 = new class_504(this);
    }

    /** Stand-in helper: logs in to the server; the client player gets the id of its server player. */
    public class_40 joinServer(MinecraftServer server) {
        link = new class_219(this);
        class_69 remote = server.login("Player", link);
        link.server = remote.field_255;
        field_2804 = new class_454();
        field_2806 = new class_40(this, field_2804, "Player");
        field_2806.field_1591 = remote.field_1591;
        field_2804.method_210(field_2806);
        field_2801 = new class_608(this, link);
        return field_2806;
    }

    public class_219 method_2145() {
        return link;
    }

    public void method_2137() {
        if (field_2804 != null) {
            field_2804.method_242();
            field_2804.method_227();
        }
        if (link != null) {
            // What the movement packets carry; the body yaw the server would work out is copied too.
            class_69 remote = link.server.field_920;
            remote.field_1606 = field_2806.field_1606;
            remote.field_1607 = field_2806.field_1607;
            remote.field_1012 = field_2806.field_1012;
            remote.method_1340(field_2806.field_1600, field_2806.field_1601, field_2806.field_1602);
        }
        if (Keyboard.isCreated()) {
            Keyboard.poll();
        }
    }
}
