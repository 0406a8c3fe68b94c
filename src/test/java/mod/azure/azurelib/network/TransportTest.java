/* The packet transport: clientbound dispatch broadcasts and serverbound hitbox packets over the StationAPI stand-in. */
package mod.azure.azurelib.network;

import static mod.azure.azurelib.animation.AzAnimationEngine.DISPATCHED;
import static mod.azure.azurelib.hitbox.HitboxClaimsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import mod.azure.azurelib.TestHolder;
import mod.azure.azurelib.animation.AzAnimationEngine.Dispatched;
import mod.azure.azurelib.animation.AzCommand;
import mod.azure.azurelib.hitbox.AzHitboxSync;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.network.packet.*;
import mod.azure.azurelib.platform.Services;
import mod.azure.azurelib.platform.StationAzureLibNetwork;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.math.BlockPos;

import net.minecraft.*;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.modificationstation.stationapi.api.network.packet.MessagePacket;
import net.modificationstation.stationapi.api.network.packet.PacketHelper;

import org.junit.jupiter.api.Test;

/**
 * Runs packets between a MinecraftServer and a joined client, checking dispatch delivery by range
 * and serverbound handling with the sender known.
 */
class TransportTest {
    static final AzureLibNetwork NET = Services.NETWORK;
    static final AzCommand X = new AzCommand("x");

    @Test
    void dispatchReachesClientsInRange() {
        // DISPATCHED is static and filled by every dispatch, so it is emptied first for the exact
        // list and index checks below.
        DISPATCHED.clear();
        MinecraftServer server = new MinecraftServer();
        Minecraft mc = join(server);
        TestHolder[] p = pair(server, mc, SET, 100);
        class_55 be = new class_55();
        BlockPos pos = new BlockPos(0, 0, 100);
        mc.field_2804.method_157(0, 0, 100, be);
        // From z -27 and z -29 the player is 127 and 129 blocks from the targets at z 100; the
        // assertion lists each target once, so only one of the two passes delivers.
        for (int z : new int[] {-27, -29}) {
            mc.field_2806.method_1340(0, 0, z);
            mc.method_2137();
            server.execute(() -> {
                NET.sendToTrackingEntityAndSelf(new AzEntityDispatchCommandPacket(p[0].field_1591, X), p[0]);
                NET.sendToEntitiesTrackingChunk(new AzBlockEntityDispatchCommandPacket(pos, X), server.world, pos);
            });
        }
        // The entity packet carries p[0]'s field_1591 but is dispatched to p[1]; entries keep the
        // order the server sent them in.
        assertEquals(List.of(new Dispatched(p[1], X), new Dispatched(be, X)), DISPATCHED);

        mc = TestHolder.singlePlayer();
        class_31 stack = new class_31(new class_124(1));
        mc.field_2806.field_519.field_745[3] = stack;
        NET.sendToTrackingEntityAndSelf(new AzItemStackDispatchCommandPacket(stack.field_753, X), mc.field_2806);
        // Index 2 follows the two entries above, so this check relies on the first part of the
        // test having run.
        assertEquals(new Dispatched(stack, X), DISPATCHED.get(2));
    }

    /**
     * Each int is cut to its low byte, so raw can put arbitrary bytes straight onto the
     * serverbound channel.
     */
    static void raw(int... bytes) {
        MessagePacket message = new MessagePacket(StationAzureLibNetwork.serverboundChannelId());
        message.bytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) message.bytes[i] = (byte) bytes[i];
        PacketHelper.send(message);
    }

    @Test
    void serverboundPacketsReachServerWithSender() {
        MinecraftServer server = new MinecraftServer();
        Minecraft mc = join(server);
        class_69 sender = mc.method_2145().server.field_920;
        TestHolder[] p = pair(server, mc, SET, 2);
        int id = p[0].field_1591;
        p[1].pose(BODY, ON, ON);
        NET.sendToServer(new AzHitboxPosePacket(id, 0, new boolean[] {true}, new float[] {0, 1, 0, .5F, .5F, .5F, 0, 0, 0, 1}));
        // The hand-built pose packet leaves no live state, while the report built from p[1]'s own
        // state creates one.
        assertNull(AzHitboxes.getLiveState(p[0]));
        NET.sendToServer(AzHitboxSync.buildReport(p[1], AzHitboxes.getState(p[1])));
        assertNotNull(AzHitboxes.getLiveState(p[0]));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured for the log of an unknown id 99 and of a two-byte body, and restored
        // in finally even if sending throws.
        System.setErr(new PrintStream(log, true));
        try {
            raw(99);
            raw(0, 5);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("packet id 99") && log.toString().contains("malformed"), log.toString());
        // Each hitbox packet goes out ahead of the matching sender call on p[0]; the interact
        // check reads back the index 2 that packet carried.
        NET.sendToServer(new AzHitboxAttackPacket(id, 1));
        sender.method_516(p[0]);
        assertEquals(12, p[0].field_1036);
        NET.sendToServer(new AzHitboxInteractPacket(id, 2));
        sender.method_515(p[0]);
        assertEquals(2, p[0].interacted.index());
    }
}
