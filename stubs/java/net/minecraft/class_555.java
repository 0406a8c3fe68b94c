/* Stand-in for the game's EntityRenderer (class_555), Beta 1.7.3: only the crosshair pick (getMouseOver) that the mod hooks. */
package net.minecraft;

import java.util.List;

import net.minecraft.client.Minecraft;

public class class_555 {
    private static final double REACH = 3.0D;
    public Minecraft field_2349;
    public class_57 field_2352;

    public class_555(Minecraft mc) {
        field_2349 = mc;
    }

    /** Picks the nearest collidable entity within reach along the player's look; the pick mixin redirects the calls made here. */
    public void method_1838(float partial) {
        // The partial argument is ignored in this stub; the game uses it to interpolate the eye
        // position and look vector between ticks.
        class_40 player = field_2349.field_2806;
        class_18 world = field_2349.field_2804;
        field_2352 = null;
        if (player != null && world != null) {
            class_26 eye = class_26.method_1293(player.field_1600, player.field_1610.field_130 + 1.62D, player.field_1602);
            class_26 look = player.method_1320();
            double lx = look.field_1585 * REACH, ly = look.field_1586 * REACH, lz = look.field_1587 * REACH;
            class_26 end = eye.method_1301(lx, ly, lz);
            List list = world.method_211(player, player.field_1610.method_86(lx, ly, lz).method_93(1.0D, 1.0D, 1.0D));
            double best = REACH;
            for (Object o : list) {
                class_57 e = (class_57) o;
                if (!e.method_1356()) {
                    continue;
                }
                class_25 box = e.field_1610.method_93(0.1D, 0.1D, 0.1D);
                class_27 hit = box.method_89(eye, end);
                double distance = box.method_88(eye) ? 0.0D : hit != null ? eye.method_1294(hit.field_1988) : -1.0D;
                if (distance >= 0.0D && (field_2352 == null || distance < best)) {
                    field_2352 = e;
                    best = distance;
                }
            }
        }
        // Only entities are picked here, so a miss stores null, whereas the game first ray traces
        // blocks and keeps a block hit.
        field_2349.field_2823 = field_2352 != null ? new class_27(field_2352) : null;
    }
}
