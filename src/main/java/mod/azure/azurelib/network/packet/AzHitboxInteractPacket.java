/*
 * Same wire form as the attack packet: an entity id and a hitbox index as two varints.
 * handleServer looks the entity up in the sender's world and routes the hit to
 * AzHitboxDamageTracker.claimInteract.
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

/** Client -> server: the local player interacted with an entity, naming which of its hitboxes the crosshair hit. */
public final class AzHitboxInteractPacket implements AzServerboundPacket {
    public static final ResourceLocation ID = AzureLibNetwork.AZ_HITBOX_INTERACT_PACKET_ID;

    private final int entityId;
    private final int hitboxIndex;

    public AzHitboxInteractPacket(int entityId, int hitboxIndex) {
        this.entityId = entityId;
        this.hitboxIndex = hitboxIndex;
    }

    /**
     * The decoder must read entityId before hitboxIndex, mirroring write.
     */
    public static AzHitboxInteractPacket read(AzByteBuf buffer) {
        return new AzHitboxInteractPacket(buffer.readVarInt(), buffer.readVarInt());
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
        // A missing entity fails the instanceof test as well, so an id for an absent, non-holder
        // or self entity is ignored.
        final class_57 entity = Mc.entityById(player.field_1596, this.entityId);
        if (entity instanceof AzHitboxHolder && entity != player)
            AzHitboxDamageTracker.claimInteract(player, entity, this.hitboxIndex);
    }
}
