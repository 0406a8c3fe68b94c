/*
 * Checks what the crosshair pick reports once a TestHolder carries posed hitboxes; each case
 * starts a fresh singlePlayer game, builds a holder with one "head" box at z 2 and reads the pick.
 */
package mod.azure.azurelib.hitbox;

import static mod.azure.azurelib.TestHolder.box;
import static mod.azure.azurelib.TestHolder.singlePlayer;
import static org.junit.jupiter.api.Assertions.assertSame;

import mod.azure.azurelib.TestHolder;

import net.minecraft.class_127;
import net.minecraft.class_57;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The crosshair pick from the eye (0, 1.62, 0) along +z, reach 3. */
class PickHitboxTest {
    static TestHolder holder(Minecraft mc, boolean keep, double y, float[] box) {
        TestHolder h = new TestHolder(mc.field_2804, AzHitboxSet.builder().add("head").keepEntityBox(keep).build(), 0, y, 2);
        h.pose(box);
        return h;
    }

    static class_57 pick(Minecraft mc) {
        mc.field_2818.method_1838(1F);
        return mc.field_2823 == null ? null : mc.field_2823.field_1989;
    }

    @Test
    void crosshairPicksHitboxes() {
        Minecraft mc = singlePlayer();
        // At y 0 the holder's own box stays below the 1.62 eye line, so only the head box on that
        // line can be picked.
        TestHolder h = holder(mc, false, 0, box(0, 1.62F, 0, 0.25F));
        assertSame(h, pick(mc));
        for (boolean keep : new boolean[] {false, true}) {
            mc = singlePlayer();
            // At y 1 with the box 1.5 aside, only the holder's entity box meets the ray, so
            // keepEntityBox alone decides whether it is picked.
            h = holder(mc, keep, 1, box(1.5F, 0.5F, 0, 0.25F));
            assertSame(keep ? h : null, pick(mc));
        }
        mc = singlePlayer();
        // Offset 2 back from a holder at z 2, the box encloses the eye itself and is still found.
        h = holder(mc, false, 0, box(0, 1.62F, -2, 0.5F));
        assertSame(h, pick(mc));

        mc = singlePlayer();
        // An entity with no hitbox set is picked as before.
        class_127 plain = new class_127(mc.field_2804);
        plain.method_1340(0, 0, 2);
        mc.field_2804.method_210(plain);
        assertSame(plain, pick(mc));
    }
}
