/*
 * Exercises the hitbox API on fresh single-player worlds. It builds AzHitboxSets and hits the
 * builder's limits, then commits poses into per-entity state and reads world boxes back under yaw
 * changes and moves. It also covers pose timeouts and state replacement when the set changes.
 * Finally it runs the queries (active boxes, raycast, intersection, culling and interaction boxes,
 * overhang, last hit) while a pose is live and after it expires.
 */
package mod.azure.azurelib.hitbox;

import static mod.azure.azurelib.TestHolder.box;
import static mod.azure.azurelib.hitbox.AzHitboxes.*;
import static mod.azure.azurelib.hitbox.OrientedBoxTest.v;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import mod.azure.azurelib.TestHolder;

import net.minecraft.class_18;
import net.minecraft.class_25;
import net.minecraft.class_410;

import org.junit.jupiter.api.Test;

/** Issue 3: define a hitbox set, pose it into world boxes, query them. */
class HitboxSetPoseQueryTest {
    static class_18 world() {
        return TestHolder.singlePlayer().field_2804;
    }

    static void tick(class_18 w, int n) {
        for (int i = 0; i < n; i++) {
            w.method_242();
        }
    }

    /**
     * Compares the six bounds fields with a tolerance of 1e-5, in the order the expectations below
     * list them.
     */
    static void bb(class_25 b, double... e) {
        assertArrayEquals(e, new double[] {b.field_129, b.field_130, b.field_131, b.field_132, b.field_133, b.field_134}, 1e-5);
    }

    static List<String> names(List<AzHitboxHit> hits) {
        return hits.stream().map(AzHitboxHit::name).collect(Collectors.toList());
    }

    @Test
    void defineSet() {
        // indexOf does not find the extra string "back" given with "saddle". Both
        // reportInterval(0) and poseTimeout(-5) read back as 1, while maxReach(5) is returned
        // unchanged.
        AzHitboxSet set = AzHitboxSet.builder().add("body").add("head", b -> b.damageMultiplier(2).tags("weak"))
            .add("saddle", "back", b -> b.role(AzHitboxRole.INTERACT)).add(AzHitbox.builder("tail").build())
            .keepEntityBox(true).clientOnly().reportInterval(0).poseTimeout(-5).maxReach(5).maxHalfExtent(2).build();
        assertEquals(2, set.indexOf("saddle"));
        assertEquals(-1, set.indexOf("back"));
        assertNull(set.byName("x"));
        AzHitbox head = set.byName("head");
        assertTrue(head.hasTag("weak") && head.damageMultiplier() == 2 && head.blocksProjectiles());
        assertFalse(set.byName("saddle").blocksProjectiles());
        assertTrue(set.keepEntityBox() && !set.serverSync() && set.maxHalfExtent() == 2);
        assertEquals(1, set.reportIntervalTicks());
        assertEquals(1, set.poseTimeoutTicks());
        TestHolder e = new TestHolder(world(), set, 0, 0, 0);
        assertEquals(5, set.resolveMaxReach(e));

        // A duplicate name is caught only at build, whereas a 65th box throws already at add.
        AzHitboxSet.Builder dup = AzHitboxSet.builder().add("a").add("a");
        assertThrows(IllegalArgumentException.class, dup::build);
        AzHitboxSet.Builder full = AzHitboxSet.builder();
        for (int i = 0; i < 64; i++) {
            full.add("b" + i);
        }
        assertThrows(IllegalStateException.class, () -> full.add("b64"));
        // maxReach(0) derives the reach from the entity instead: 4 at size 1 by 1, and 9 after
        // method_1321(2, 3).
        AzHitboxSet derived = AzHitboxSet.builder().add("a").maxReach(0).build();
        assertEquals(4, derived.resolveMaxReach(e));
        e.method_1321(2, 3);
        assertEquals(9, derived.resolveMaxReach(e), 1e-6);
    }

    @Test
    void poseGivesWorldBoxes() {
        class_18 w = world();
        AzHitboxSet set = AzHitboxSet.builder().add("a").add("b").add("c").poseTimeout(3).build();
        TestHolder e = new TestHolder(w, set, 10, 0, 10);
        AzHitboxState s = getOrCreateState(e);
        float r = (float) Math.sqrt(0.5);
        // Box a: turned 90 degrees about +X, centred 1 block towards +z, captured at reference yaw 30.
        AzHitboxClientAccess.setBox(s, 0, 0, 1, 1, 1, 0.5F, 0.25F, r, 0, 0, r);
        AzHitboxClientAccess.setBox(s, 1, 0, 2, 0, 0.2F, 0.2F, 0.2F, 0, 0, 0, 1);
        AzHitboxClientAccess.setBox(s, 2, 0, 3, 0, 0.2F, 0.2F, 0.2F, 0, 0, 0, 1);
        // Box c is written and then marked inactive, so getWorldBox returns null for it.
        AzHitboxClientAccess.setInactive(s, 2);
        e.field_1012 = 30;
        AzHitboxClientAccess.commit(s, e, w.method_256(), 30);
        assertSame(s, getOrCreateState(e));
        // At yaw 30, equal to the reference yaw, box a has half-extents 1, .5, .25 turned about
        // +X, so its y and z extents swap. Around (10, 1, 11) it spans x 9 to 11, y .75 to 1.25, z
        // 10.5 to 11.5.
        bb(getWorldBox(e, "a").bounds(), 9, 0.75, 10.5, 11, 1.25, 11.5);
        assertNull(getWorldBox(e, "c"));
        // Turning 90 degrees past the reference moves the centre's x, z offset from (0, 1) to (-1,
        // 0) and swaps the x and z extents, giving x 8.5 to 9.5 and z 9 to 11. The move that
        // follows only translates.
        e.field_1012 = 120;
        bb(getWorldBox(e, "a").bounds(), 8.5, 0.75, 9, 9.5, 1.25, 11);
        e.method_1340(20, 5, 10);
        bb(getWorldBox(e, "a").bounds(), 18.5, 5.75, 9, 19.5, 6.25, 11);

        // With poseTimeout 3, the pose is still live after three world ticks and gone after the
        // fourth; posing again revives it.
        tick(w, 3);
        assertTrue(hasLivePose(e));
        tick(w, 1);
        assertFalse(hasLivePose(e));
        e.pose(box(0, 0, 0, 1));
        assertTrue(hasLivePose(e));
        // Swapping the set drops the live pose, and getOrCreateState returns a new two-box state.
        // A pose with both boxes null is still not live.
        e.set = AzHitboxSet.builder().add("a").add("b").build();
        assertFalse(hasLivePose(e));
        AzHitboxState next = getOrCreateState(e);
        assertNotSame(s, next);
        assertEquals(2, next.size());
        e.pose(null, null);
        assertFalse(hasLivePose(e));
    }

    @Test
    void queries() {
        class_18 w = world();
        AzHitboxSet set = AzHitboxSet.builder().add("body").add("head").add("arm", b -> b.role(AzHitboxRole.INTERACT))
            .add("tail").build();
        TestHolder e = new TestHolder(w, set, 10, 0, 10);
        class_25 core = e.field_1610;
        // arm reaches x 11.25 and head tops out at y 1.75, which with the core box gives culling
        // bounds of x 9.5 to 11.25 and y 0 to 1.75. tail is posed and then nulled by the second
        // pose.
        float[][] pose = {box(0, 0.5F, 0, 0.4F), box(0, 1.5F, 0, 0.25F), box(1, 0.5F, 0, 0.25F), box(0, 0.5F, -1, 0.25F)};
        e.pose(pose);
        pose[3] = null;
        e.pose(pose);
        class_25 body = class_25.method_87(9.9, 0, 9.9, 10.1, 1, 10.1);

        assertNull(getWorldBox(e, "tail"));
        assertEquals(List.of("body", "head", "arm"), names(getActiveHitboxes(e)));
        assertEquals(List.of("arm"), names(getActiveHitboxes(e, h -> h.role() == AzHitboxRole.INTERACT)));
        // The ray from x 13 to 7 at y .5 meets arm first, at its face x 11.25. The ray at y 3
        // misses every box.
        AzHitboxHit hit = raycast(e, v(13, 0.5, 10), v(7, 0.5, 10)).get();
        assertEquals("arm", hit.name());
        assertEquals(11.25, hit.location().field_1585, 1e-6);
        assertTrue(raycast(e, v(13, 3, 10), v(7, 3, 10)).isEmpty());
        assertEquals(List.of("body"), names(getIntersecting(e, body)));
        // This box, around (11, 1.5, 10), is beside head (x 9.75 to 10.25) and above arm (top at
        // .75), so nothing intersects it.
        assertTrue(getIntersecting(e, class_25.method_87(10.9, 1.4, 9.9, 11.1, 1.6, 10.1)).isEmpty());
        bb(getCullingBox(e, core), 9.5, 0, 9.5, 11.25, 1.75, 10.5);
        bb(getInteractionBox(e, core), 9.5, 0, 9.5, 11.25, 1.75, 10.5);
        assertTrue(maxOverhang() >= 0.75);

        // The class_410 starts at x 7 and y 1.5 and meets head. The damage and getLastHit come
        // from that hit, and the last hit clears after one tick.
        w.method_210(new class_410(w, null, 7, 1.5, 10, 4, 0, 0));
        w.method_227();
        assertEquals(16, e.field_1036);
        assertEquals("head", getLastHit(e).name());
        tick(w, 1);
        assertNull(getLastHit(e));

        // Eleven ticks after the pose, every query falls back: no boxes and no hits, and the
        // culling and interaction boxes are the very core instance.
        tick(w, 10);
        assertNull(getWorldBox(e, "head"));
        assertTrue(getActiveHitboxes(e).isEmpty());
        assertTrue(raycast(e, v(13, 0.5, 10), v(7, 0.5, 10)).isEmpty());
        assertTrue(getIntersecting(e, body).isEmpty());
        assertSame(core, getCullingBox(e, core));
        assertSame(core, getInteractionBox(e, core));
        e.pose(box(40, 0, 0, 1));
        assertEquals(32, maxOverhang());
    }
}
