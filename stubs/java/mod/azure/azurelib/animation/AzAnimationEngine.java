/*
 * Stand-in for AzureLib's animation engine (not rebuilt here): keeps every target and command it
 * is handed, in order.
 */
package mod.azure.azurelib.animation;

import java.util.ArrayList;
import java.util.List;

public final class AzAnimationEngine {
    public static final List<Dispatched> DISPATCHED = new ArrayList<>();

    public record Dispatched(Object target, AzCommand command) {
    }

    private AzAnimationEngine() {
    }

    public static void dispatch(Object target, AzCommand command) {
        DISPATCHED.add(new Dispatched(target, command));
    }
}
