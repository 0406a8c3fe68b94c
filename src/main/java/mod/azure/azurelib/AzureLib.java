/*
 * The mod's main entrypoint: the loader calls onInitialize once, which registers the packet
 * decoders on the platform's network service. LOGGER is the mod's shared logger.
 */
package mod.azure.azurelib;

import mod.azure.azurelib.platform.Services;

import net.fabricmc.api.ModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzureLib implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("azurelib");

    @Override
    public void onInitialize() {
        Services.NETWORK.registerClientReceiverPackets();
    }
}
