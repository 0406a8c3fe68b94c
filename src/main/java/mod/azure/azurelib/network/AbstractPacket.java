/*
 * A clientbound packet: its id selects the decoder on the receiving side, encode writes its
 * fields in the order that decoder reads them, and handle applies it on the client.
 */
package mod.azure.azurelib.network;

import mod.azure.azurelib.util.ResourceLocation;

public abstract class AbstractPacket {

    public abstract ResourceLocation getPacketID();

    public abstract void encode(AzByteBuf buffer);

    public abstract void handle();
}
