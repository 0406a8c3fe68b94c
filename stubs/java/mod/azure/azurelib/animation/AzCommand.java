/*
 * Stand-in for AzureLib's animation dispatch command (not rebuilt here): a named command that the
 * dispatch packets carry, written and read as one string.
 */
package mod.azure.azurelib.animation;

import mod.azure.azurelib.network.AzByteBuf;

public record AzCommand(String name) {

    public void write(AzByteBuf buffer) {
        buffer.writeUtf(name);
    }

    public static AzCommand read(AzByteBuf buffer) {
        return new AzCommand(buffer.readUtf());
    }
}
