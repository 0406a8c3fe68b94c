/*
 * Maps armor items to the AzArmorRenderer that draws them. Items without one are drawn the game's
 * way by the callers.
 */
package mod.azure.azurelib.render.armor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;

public final class AzArmorRendererRegistry {

    private static final Map<class_124, AzArmorRenderer> RENDERERS = new HashMap<>();

    private AzArmorRendererRegistry() {
    }

    /**
     * Gives the item its renderer, replacing any earlier one.
     */
    public static void register(class_124 item, AzArmorRenderer renderer) {
        RENDERERS.put(item, renderer);
    }

    public static AzArmorRenderer getOrNull(class_124 item) {
        return RENDERERS.get(item);
    }
}
