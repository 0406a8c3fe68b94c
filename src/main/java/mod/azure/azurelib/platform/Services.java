/*
 * Platform services found at run time through META-INF/services; the first one listed wins.
 */
package mod.azure.azurelib.platform;

import java.util.ServiceLoader;

import mod.azure.azurelib.platform.services.AzureLibNetwork;

public final class Services {
    public static final AzureLibNetwork NETWORK = load(AzureLibNetwork.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        return ServiceLoader.load(type, type.getClassLoader()).findFirst()
            .orElseThrow(() -> new IllegalStateException("No service for " + type.getName()));
    }
}
