/* Melee and interaction claims, server reach with hitboxes and pose reports, through the game's paths. */
package mod.azure.azurelib.hitbox;

import static mod.azure.azurelib.TestHolder.box;
import static mod.azure.azurelib.hitbox.AzHitboxDamageTracker.claimInteract;
import static mod.azure.azurelib.hitbox.AzHitboxDamageTracker.claimMelee;
import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.TestHolder;

import net.minecraft.*;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/**
 * Most scenarios run first in single player and then on a joined server, where p[0] is the server
 * holder and p[1] its client copy.
 */
public class HitboxClaimsTest {
    /**
     * Box 0 is body, box 1 is head with damage multiplier 2, and box 2 is seat with the INTERACT
     * role. The claim and pose indices below refer to these.
     */
    public static final AzHitboxSet SET = AzHitboxSet.builder().add("body").add("head", b -> b.damageMultiplier(2F))
        .add("seat", b -> b.role(AzHitboxRole.INTERACT)).build();
    /** BODY lies below the look ray of a player at the origin looking along +z; ON lies on it at z = 2. */
    public static final float[] BODY = box(0, .5F, 0, .5F), ON = box(0, 1.62F, 0, .3F);

    public static Minecraft join(MinecraftServer server) {
        Minecraft mc = new Minecraft();
        mc.joinServer(server);
        return mc;
    }

    /** The server holder and its client copy at (0, 0, z). */
    public static TestHolder[] pair(MinecraftServer server, Minecraft mc, AzHitboxSet set, double z) {
        TestHolder s = new TestHolder(server.world, set, 0, 0, z), c = new TestHolder(mc.field_2804, set, 0, 0, z);
        c.field_1591 = s.field_1591;
        return new TestHolder[] {s, c};
    }

    static int hit(class_54 player, TestHolder h) {
        // Resets field_1036 to 20 before method_516 and returns how far it fell, so each call
        // measures one hit on its own; going from 20 to 12 returns 8.
        h.field_1036 = 20;
        player.method_516(h);
        return 20 - h.field_1036;
    }

    static int melee(class_54 player, TestHolder h, int index) {
        // The claim comes first so the method_516 call inside hit is the one it applies to.
        claimMelee(player, h, index);
        return hit(player, h);
    }

    static float local(class_57 e, int i, int c) {
        return AzHitboxClientAccess.localData(AzHitboxes.getLiveState(e), i, c);
    }

    @Test
    void meleeScalesDamageByStruckBox() {
        Minecraft mc = TestHolder.singlePlayer();
        TestHolder h = new TestHolder(mc.field_2804, SET, 0, 0, 2);
        // BODY sits in box 0 and ON in the head box 1. The expected 12 is a drop of 8, twice the 4
        // that an unscaled hit gives in claimsAreValidated.
        h.pose(BODY, ON);
        mc.field_2801.method_1719(mc.field_2806, h);
        assertEquals(12, h.field_1036);

        MinecraftServer server = new MinecraftServer();
        mc = join(server);
        TestHolder[] p = pair(server, mc, SET, 2);
        p[1].pose(BODY, ON);
        // A client tick carries the pose to the server before the attack. The scaled damage must
        // then appear on the server holder p[0].
        mc.method_2137();
        mc.field_2801.method_1719(mc.field_2806, p[1]);
        assertEquals(12, p[0].field_1036);
    }

    @Test
    void interactGoesToTheLookedAtBox() {
        Minecraft mc = TestHolder.singlePlayer();
        TestHolder h = new TestHolder(mc.field_2804, SET, 0, 0, 2);
        // Box 1 is inactive and ON sits in box 2, the INTERACT seat that the look ray meets, so
        // interacted.index() is 2.
        h.pose(BODY, null, ON);
        mc.field_2801.method_1714(mc.field_2806, h);
        assertEquals(2, h.interacted.index());
        // With consume false, the test expects the interaction to fall through to method_1323
        // exactly once.
        h.consume = false;
        mc.field_2801.method_1714(mc.field_2806, h);
        assertEquals(1, h.vanillaInteracts);

        MinecraftServer server = new MinecraftServer();
        mc = join(server);
        TestHolder[] p = pair(server, mc, SET, 2);
        // Before the tick, only the head box lies on the ray, so this first interaction falls
        // through and gives both holders their single method_1323 call. Re-posing ON into box 2
        // and ticking then routes the next one to the seat on both sides.
        p[1].pose(BODY, ON);
        mc.field_2801.method_1714(mc.field_2806, p[1]);
        p[1].pose(BODY, null, ON);
        mc.method_2137();
        mc.field_2801.method_1714(mc.field_2806, p[1]);
        for (TestHolder t : p) {
            assertEquals(2, t.interacted.index());
            assertEquals(1, t.vanillaInteracts);
        }
    }

    @Test
    void claimsAreValidated() {
        Minecraft mc = TestHolder.singlePlayer();
        class_54 pl = mc.field_2806;
        class_18 w = mc.field_2804;
        TestHolder h = new TestHolder(w, SET, 0, 0, 2);
        // Boxes 0 to 2 are BODY, ON, ON. Claims for index 2 (the seat) and index 3 (past the set)
        // both come back unscaled, as a drop of 4.
        h.pose(BODY, ON, ON);
        assertEquals(4, melee(pl, h, 2));
        assertEquals(4, melee(pl, h, 3));
        // A head claim still applies after one method_242 world tick, giving a drop of 8. After
        // two ticks it no longer applies and the drop is 4.
        claimMelee(pl, h, 1);
        w.method_242();
        assertEquals(8, hit(pl, h));
        claimMelee(pl, h, 1);
        w.method_242();
        w.method_242();
        assertEquals(4, hit(pl, h));

        // A claim for box 1, which is not an INTERACT box, falls through to method_1323. A claim
        // for box 2 reaches the seat once, and the next method_515 without a claim falls through
        // again, for 2 vanilla interactions.
        claimInteract(pl, h, 1);
        pl.method_515(h);
        claimInteract(pl, h, 2);
        pl.method_515(h);
        pl.method_515(h);
        assertEquals(2, h.interacted.index());
        assertEquals(2, h.vanillaInteracts);

        // The head claim still scales damage at z 7.5 but not at 8.5. An unposed holder keeps it
        // at z 11 and loses it at 13, so the cut-off lies further out when there is no pose.
        h.method_1340(0, 0, 7.5);
        assertEquals(8, melee(pl, h, 1));
        h.method_1340(0, 0, 8.5);
        assertEquals(4, melee(pl, h, 1));
        TestHolder unposed = new TestHolder(w, SET, 0, 0, 11);
        assertEquals(8, melee(pl, unposed, 1));
        unposed.method_1340(0, 0, 13);
        assertEquals(4, melee(pl, unposed, 1));
    }

    @Test
    void serverReachCountsPickableHitboxes() {
        MinecraftServer server = new MinecraftServer();
        Minecraft mc = join(server);
        // p and q both stand at z 6.5. Only p gets a box centred at z 3.5, spanning 3 to 4, and
        // the server accepts the interaction for p alone.
        TestHolder[] p = pair(server, mc, SET, 6.5), q = pair(server, mc, SET, 6.5);
        p[1].pose(box(0, 1.62F, -3, .5F));
        mc.method_2137();
        mc.field_2801.method_1714(mc.field_2806, p[1]);
        mc.field_2801.method_1714(mc.field_2806, q[1]);
        assertEquals(1, p[0].vanillaInteracts);
        assertEquals(0, q[0].vanillaInteracts);
    }

    @Test
    void poseReportsReachServerThrottled() {
        // reportInterval(3) throttles reports from the client to the server; the assertions below
        // trace how many ticks that takes.
        AzHitboxSet set = AzHitboxSet.builder().add("a").add("b").reportInterval(3).build();
        MinecraftServer server = new MinecraftServer();
        Minecraft mc = join(server);
        // q's set is clientOnly, so its pose creates no server state, as the final assertNull
        // checks.
        TestHolder[] p = pair(server, mc, set, 2), q = pair(server, mc, AzHitboxSet.builder().add("a").clientOnly().build(), 3);
        q[1].pose(ON);
        p[1].pose(box(0, 1, 0, .5F));
        mc.method_2137();
        // Component 1 of box 0 is cy. It reads 1 after the first tick, while the second pose's
        // value 2 appears only on the third tick after it; box 1 turns active along with it.
        assertEquals(1, local(p[0], 0, 1));
        p[1].pose(box(0, 2, 0, .5F), ON);
        mc.method_2137();
        mc.method_2137();
        assertEquals(1, local(p[0], 0, 1));
        mc.method_2137();
        assertEquals(2, local(p[0], 0, 1));
        assertTrue(AzHitboxes.getState(p[0]).isActive(1));
        assertNull(AzHitboxes.getState(q[0]));
    }

    static class_69 at(class_18 w, double z) {
        class_69 p = new class_69(w, "p");
        p.method_1340(0, 0, z);
        return p;
    }

    static void report(class_54 sender, TestHolder h, float cx) {
        // Reports box 0 alone as {cx, cy, cz, hx, hy, hz} followed by the rotation (0, 0, 0, 1);
        // only cx varies between calls.
        AzHitboxSync.acceptReport(sender, h, 0, new boolean[] {true, false, false}, new float[] {cx, 1, 0, .5F, .5F, .5F, 0, 0, 0, 1});
    }

    @Test
    void reportsAreValidated() {
        // maxReach 4 and maxHalfExtent 1.5 bound what the server accepts. The report from a sender
        // at z 130 leaves no live state at all.
        AzHitboxSet set = AzHitboxSet.builder().add("a").add("b").add("c").maxReach(4).maxHalfExtent(1.5F).build();
        class_18 w = new MinecraftServer().world;
        TestHolder h = new TestHolder(w, set, 0, 0, 0);
        class_69 a = at(w, 10), b = at(w, 9);
        report(at(w, 130), h, 1);
        assertNull(AzHitboxes.getLiveState(h));
        // a at z 10 sets cx to 1, and b at z 9 reporting right after is ignored. Moved to z 8, b
        // is accepted, and then a's report is ignored. After 11 world ticks a is accepted again.
        report(a, h, 1);
        report(b, h, 2);
        assertEquals(1, local(h, 0, 0));
        b.method_1340(0, 0, 8);
        report(b, h, 2);
        report(a, h, 3);
        assertEquals(2, local(h, 0, 0));
        for (int i = 0; i < 11; i++) w.method_242();
        report(a, h, 3);
        assertEquals(3, local(h, 0, 0));

        float n = Float.NaN;
        // Box 0 has a NaN centre. Box 1's centre (3, 0, 3) lies about 4.24 from the feet, past
        // maxReach 4. Both end inactive, while box 2's hx of -2 and hy of 9 both come out as 1.5.
        AzHitboxSync.acceptReport(a, h, 0, new boolean[] {true, true, true},
            new float[] {n, 0, 0, .5F, .5F, .5F, 0, 0, 0, 1, 3, 0, 3, .5F, .5F, .5F, 0, 0, 0, 1, 0, 1, 0, -2, 9, .5F, 0, 0, 0, 1});
        AzHitboxState state = AzHitboxes.getLiveState(h);
        assertFalse(state.isActive(0) || state.isActive(1));
        assertEquals(1.5F, local(h, 2, 3));
        assertEquals(1.5F, local(h, 2, 4));
    }
}
