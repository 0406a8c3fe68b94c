/*
 * Toggles a hitbox debug flag when F3 and B are held together, then runs
 * AzHitboxClientHooks.tickOffscreen. The flag is static, so setDebugEnabled and the key toggle
 * both write the value that isDebugEnabled reports.
 */
package mod.azure.azurelib.hitbox.client;

import org.lwjgl.input.Keyboard;

public final class AzHitboxClientTicker {
    private static boolean debugEnabled;
    private static boolean debugKeyWasDown;

    private AzHitboxClientTicker() {
        throw new UnsupportedOperationException();
    }

    public static void tick() {
        pollDebugToggle();
        AzHitboxClientHooks.tickOffscreen();
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private static void pollDebugToggle() {
        boolean down = Keyboard.isCreated() && Keyboard.isKeyDown(Keyboard.KEY_F3) && Keyboard.isKeyDown(Keyboard.KEY_B);
        // The flag flips only on the tick the combination goes from up to down, so holding F3+B
        // for many ticks toggles it once. Keyboard.isCreated stops key polling before the LWJGL
        // keyboard exists.
        if (down && !debugKeyWasDown) {
            debugEnabled = !debugEnabled;
        }
        debugKeyWasDown = down;
    }
}
