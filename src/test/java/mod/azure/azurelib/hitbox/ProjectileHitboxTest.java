/*
 * Fires projectiles through a ticking single-player game at a TestHolder posed with head and body
 * boxes, then reads field_1036 and the last recorded hit name. A miss leaves 20 and a plain strike
 * takes 4, so a head hit reads 12 (4 × 2) and a body hit 18 (4 × 0.5).
 */
package mod.azure.azurelib.hitbox;

import static mod.azure.azurelib.TestHolder.box;
import static mod.azure.azurelib.TestHolder.singlePlayer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import mod.azure.azurelib.TestHolder;

import net.minecraft.class_127;
import net.minecraft.class_18;
import net.minecraft.class_26;
import net.minecraft.class_372;
import net.minecraft.class_410;
import net.minecraft.class_484;
import net.minecraft.class_499;
import net.minecraft.class_57;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Projectiles ticked by the game stand-in strike hitboxes (holder core box: x -0.5..0.5, y 0..1, z 4.5..5.5). */
class ProjectileHitboxTest {
    static final float[] HEAD = box(0, 1.5F, 0, 0.25F), BODY = box(0, 0.5F, 0, 0.3F);

    interface Shot {
        class_57 at(class_18 w, class_57 owner, double x, double y, double z, double mx, double my, double mz);
    }

    static TestHolder holder(Minecraft mc, boolean keep, float[]... boxes) {
        AzHitboxSet set = AzHitboxSet.builder().add("head", b -> b.damageMultiplier(2F))
            .add("body", b -> b.damageMultiplier(0.5F)).keepEntityBox(keep).build();
        TestHolder h = new TestHolder(mc.field_2804, set, 0, 0, 5);
        h.pose(boxes);
        return h;
    }

    /** Fires along +z from z 3 to 7 at (x, y) and runs one game tick. */
    static void shoot(Minecraft mc, Shot shot, double x, double y) {
        // Starting at z 3 and moving 4 along z, the shot passes the core box's front at z 4.5
        // within the one tick.
        mc.field_2804.method_210(shot.at(mc.field_2804, mc.field_2806, x, y, 3, 0, 0, 4));
        mc.method_2137();
    }

    static String lastHit(class_57 e) {
        AzHitboxHit hit = AzHitboxes.getLastHit(e);
        return hit == null ? null : hit.name();
    }

    @Test
    void projectilesStrikeTheHitboxTheirPathCrosses() {
        // Each of the four projectile types takes a turn; even turns aim at head height 1.5, odd
        // ones at body height 0.5.
        Shot[] shots = {class_410::new, class_372::new, class_484::new, class_499::new};
        for (int i = 0; i < shots.length; i++) {
            Minecraft mc = singlePlayer();
            TestHolder h = holder(mc, false, HEAD, BODY);
            shoot(mc, shots[i], 0, i % 2 == 0 ? 1.5 : 0.5);
            assertEquals(i % 2 == 0 ? 12 : 18, h.field_1036, "shot " + i);
            assertEquals(i % 2 == 0 ? "head" : "body", lastHit(h), "shot " + i);
        }
        for (boolean keep : new boolean[] {false, true}) {
            Minecraft mc = singlePlayer();
            TestHolder h = holder(mc, keep, HEAD, BODY);
            // At x 0.7 no hitbox is crossed, so a kept entity box takes a plain 4 and otherwise
            // nothing lands.
            shoot(mc, class_410::new, 0.7, 0.5);
            assertEquals(keep ? 16 : 20, h.field_1036);
            assertNull(lastHit(h));
        }
        Minecraft mc = singlePlayer();
        // With the head slot null and the body moved 3 across, the shot at x 3 still finds body
        // outside the core box's x range.
        TestHolder h = holder(mc, false, null, box(3, 0.5F, 0, 0.3F));
        shoot(mc, class_410::new, 3, 0.5);
        assertEquals(18, h.field_1036);
        assertEquals("body", lastHit(h));

        mc = singlePlayer();
        class_127 plain = new class_127(mc.field_2804);
        plain.method_1340(0, 0, 5);
        mc.field_2804.method_210(plain);
        shoot(mc, class_410::new, 0, 0.5);
        assertEquals(16, plain.field_1036);

        mc = singlePlayer();
        h = holder(mc, false, HEAD, BODY);
        // After ten ticks with no new pose, the same miss lands as a plain 4 on the holder
        // although keepEntityBox is false.
        for (int i = 0; i < 10; i++) {
            mc.method_2137();
        }
        shoot(mc, class_410::new, 0.7, 0.5);
        assertEquals(16, h.field_1036);
        assertNull(lastHit(h));
    }

    @Test
    void keptEntityBoxCountsOnlyWhenNearerThanTheHitbox() {
        // z -1 puts the box at 4, ahead of the core front at 4.5, so it wins as "head"; z 1 puts
        // it at 6, behind, so the entity box takes a plain 4 and no hit is recorded.
        for (int z = -1; z <= 1; z += 2) {
            Minecraft mc = singlePlayer();
            TestHolder h = holder(mc, true, box(0, 0.5F, z, 0.25F));
            shoot(mc, class_410::new, 0, 0.5);
            assertEquals(z < 0 ? 12 : 16, h.field_1036);
            assertEquals(z < 0 ? "head" : null, lastHit(h));
        }
    }

    @Test
    void projectileClaimsAreClearedEachSweepAndUsedOnceWhileFresh() {
        Minecraft mc = singlePlayer();
        TestHolder h = holder(mc, false, HEAD, BODY);
        // The arrow is never spawned; its head claim comes from a direct raycast at y 1.5.
        class_57 arrow = new class_410(mc.field_2804, null, 0, 1.5, 3, 0, 0, 4);
        AzHitboxHit hit = AzHitboxes.raycast(h, class_26.method_1293(0, 1.5, 3), class_26.method_1293(0, 1.5, 7)).get();
        AzHitboxDamageTracker.recordProjectileHit(arrow, hit);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
        try {
            // The claim recorded before begin does not scale this hit: 20 falls by a plain 4.
            h.method_1355(arrow, 4);
            assertEquals(16, h.field_1036);
            AzHitboxDamageTracker.recordProjectileHit(arrow, hit);
            h.method_1355(arrow, 4);
            h.method_1355(arrow, 4);
            // After a fresh claim the first hit takes 8 and the next a plain 4, so 16 ends at 4
            // and the claim is used once.
            assertEquals(4, h.field_1036);
            AzHitboxDamageTracker.recordProjectileHit(arrow, hit);
            mc.field_2804.method_242();
            mc.field_2804.method_242();
            h.method_1355(arrow, 4);
            // Two method_242 calls between claim and hit drop the claim, leaving a plain 4 that
            // ends at 0.
            assertEquals(0, h.field_1036);
        } finally {
            AzHitboxCollision.endQuery();
        }
    }
}
