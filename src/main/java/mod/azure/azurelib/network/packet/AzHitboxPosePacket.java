/*
 * Sends the client's per-hitbox poses for one entity, with a reference yaw. The wire layout is
 * entity id, yaw, box count, one boolean per box, then ten floats for each active box in box
 * order. read rebuilds the arrays from that layout, and handleServer gives them to
 * AzHitboxSync.acceptReport.
 */
package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxSync;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.network.AzServerboundPacket;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Client -> server: the per-hitbox poses the client reports for an entity, as an active flag per hitbox followed by the
 * data of the active ones.
 */
public final class AzHitboxPosePacket implements AzServerboundPacket {
    public static final ResourceLocation ID = AzureLibNetwork.AZ_HITBOX_POSE_PACKET_ID;
    /**
     * Each active box contributes exactly ten floats, and read sizes data from the flags alone.
     * For example, five boxes flagged true,false,true,true,false give activeCount 3 and read 30
     * floats.
     */
    private static final int FLOATS_PER_BOX = 10;

    private final int entityId;
    private final float referenceYaw;
    private final boolean[] active;
    private final float[] data;

    public AzHitboxPosePacket(int entityId, float referenceYaw, boolean[] active, float[] data) {
        this.entityId = entityId;
        this.referenceYaw = referenceYaw;
        this.active = active;
        this.data = data;
    }

    public static AzHitboxPosePacket read(AzByteBuf buffer) {
        final int entityId = buffer.readVarInt();
        final float referenceYaw = buffer.readFloat();
        final int boxCount = buffer.readVarInt();
        // Bounds the array allocation for a count taken from the wire. The
        // IllegalArgumentException thrown here is a RuntimeException, so receiveServerbound
        // catches and logs it.
        if (boxCount < 0 || boxCount > AzHitboxSet.MAX_HITBOXES) throw new IllegalArgumentException("Too many hitboxes in pose packet: " + boxCount);
        final boolean[] active = new boolean[boxCount];
        int activeCount = 0;
        for (int i = 0; i < boxCount; i++) {
            active[i] = buffer.readBoolean();
            if (active[i]) activeCount++;
        }
        final float[] data = new float[activeCount * FLOATS_PER_BOX];
        for (int i = 0; i < data.length; i++) data[i] = buffer.readFloat();
        return new AzHitboxPosePacket(entityId, referenceYaw, active, data);
    }

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public void write(AzByteBuf buffer) {
        buffer.writeVarInt(this.entityId);
        buffer.writeFloat(this.referenceYaw);
        // The data floats are written without their own length; the reader infers it from the
        // flags. data.length must therefore equal ten times the number of true entries in active.
        buffer.writeVarInt(this.active.length);
        for (boolean value : this.active) buffer.writeBoolean(value);
        for (float value : this.data) buffer.writeFloat(value);
    }

    @Override
    public void handleServer(class_54 player) {
        final class_57 entity = Mc.entityById(player.field_1596, this.entityId);
        // Unlike the attack and interact packets, only a null lookup is rejected here; the
        // sender's own entity is also forwarded.
        if (entity != null)
            AzHitboxSync.acceptReport(player, entity, this.referenceYaw, this.active, this.data);
    }
}
