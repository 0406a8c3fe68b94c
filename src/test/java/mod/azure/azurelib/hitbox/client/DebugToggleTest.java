/*
 * Drives the real key path: xdotool holds and releases F3+B in a small LWJGL window while the
 * client ticks, and the test checks that AzHitboxClientTicker's debug flag flips once per press,
 * not once per tick held.
 */
package mod.azure.azurelib.hitbox.client;

import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.TestHolder;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** F3+B pressed into the game's window with xdotool, seen by the client tick. */
class DebugToggleTest {
    static Minecraft mc;
    static String window;

    @AfterAll
    static void close() {
        Display.destroy();
    }

    /** Holds or releases F3+B, then ticks until LWJGL sees it and five ticks more. */
    static void keys(String action) throws Exception {
        Process p = new ProcessBuilder("xdotool", action, "--window", window, "F3", "b").start();
        // A nonzero xdotool exit fails here at once instead of surfacing as a key-state timeout
        // below.
        assertEquals(0, p.waitFor());
        boolean down = action.equals("keydown");
        // Waits at most 200 rounds of 5 ms plus one tick each for LWJGL to report B in the wanted
        // state.
        for (int i = 0; i < 200 && Keyboard.isKeyDown(Keyboard.KEY_B) != down; i++) {
            Thread.sleep(5);
            tick();
        }
        assertEquals(down, Keyboard.isKeyDown(Keyboard.KEY_F3) && Keyboard.isKeyDown(Keyboard.KEY_B));
        // Five more ticks with the keys still held give a per-tick toggle the chance to flip the
        // flag a second time.
        for (int i = 0; i < 5; i++) {
            tick();
        }
    }

    static void tick() {
        Display.processMessages();
        mc.method_2137();
    }

    @Test
    void f3AndBToggleOncePerPress() throws Exception {
        mc = TestHolder.singlePlayer();
        boolean was = AzHitboxClientTicker.isDebugEnabled();
        mc.method_2137();
        // One tick with no keys pressed must leave the flag alone.
        assertEquals(was, AzHitboxClientTicker.isDebugEnabled());
        Display.setTitle("azurelib-keys");
        Display.setDisplayMode(new DisplayMode(64, 64));
        Display.create();
        Keyboard.create();
        // The window is found by the title set before Display.create, which is why that title is
        // unique.
        window = new String(new ProcessBuilder("xdotool", "search", "--name", "azurelib-keys").start()
            .getInputStream().readAllBytes()).trim();
        keys("keydown");
        assertNotEquals(was, AzHitboxClientTicker.isDebugEnabled());
        keys("keyup");
        keys("keydown");
        keys("keyup");
        assertEquals(was, AzHitboxClientTicker.isDebugEnabled());
    }
}
