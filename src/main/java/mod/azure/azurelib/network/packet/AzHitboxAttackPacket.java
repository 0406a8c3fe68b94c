/*
 * Carries an entity id and a hitbox index from client to server as two varints. handleServer
 * resolves the id in the sender's own world (field_1596) and passes the hit to
 * AzHitboxDamageTracker.claimMelee.
 */
package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.network.AzByteBuf;
import mod.azure.azurelib.network.AzServerboundPacket;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.services.AzureLibNetwork;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_54;
import net.minecraft.class_57;

/** Client -> server: the local player attacked an entity, naming which of its hitboxes the crosshair hit. */
public final class AzHitboxAttackPacket implements AzServerboundPacket {
    public static final ResourceLocation ID = AzureLibNetwork.AZ_HITBOX_ATTACK_PACKET_ID;

    private final int entityId;
    private final int hitboxIndex;

    public AzHitboxAttackPacket(int entityId, int hitboxIndex) {
        this.entityId = entityId;
        this.hitboxIndex = hitboxIndex;
    }

    /**
     * Reads in the same order write emits: entityId, then hitboxIndex; reordering either side
     * swaps the two values.
     */
    public static AzHitboxAttackPacket read(AzByteBuf buffer) {
        return new AzHitboxAttackPacket(buffer.readVarInt(), buffer.readVarInt());
    }

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public void write(AzByteBuf buffer) {
        buffer.writeVarInt(this.entityId);
        buffer.writeVarInt(this.hitboxIndex);
    }

    @Override
    public void handleServer(class_54 player) {
        // instanceof is false for a null lookup, so unknown ids, entities that are not
        // AzHitboxHolder, and the sender itself are all dropped without a response.
        final class_57 entity = Mc.entityById(player.field_1596, this.entityId);
        if (entity instanceof AzHitboxHolder && entity != player)
            AzHitboxDamageTracker.claimMelee(player, entity, this.hitboxIndex);
    }
}
