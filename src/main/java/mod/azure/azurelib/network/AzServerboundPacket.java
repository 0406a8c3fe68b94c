/*
 * id selects the registered decoder, write must emit fields in exactly the order that decoder
 * reads them, and handleServer applies the decoded packet for the sending player.
 */
package mod.azure.azurelib.network;

import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_54;

public interface AzServerboundPacket {
    ResourceLocation id();

    void write(AzByteBuf buffer);

    /**
     * Runs on the logical server (dedicated) or the local integrated server (singleplayer).
     */
    void handleServer(class_54 player);
}
