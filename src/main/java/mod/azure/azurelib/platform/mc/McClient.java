/*
 * The client game members the common code reads: the running Minecraft, its player and world.
 */
package mod.azure.azurelib.platform.mc;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_163;
import net.minecraft.class_18;
import net.minecraft.class_54;
import net.minecraft.client.Minecraft;

public final class McClient {

    private McClient() {
    }

    public static Minecraft minecraft() {
        return (Minecraft) FabricLoader.getInstance().getGameInstance();
    }

    /** The local player, or null before the game or a world has one. */
    public static class_54 player() {
        Minecraft mc = minecraft();
        return mc == null ? null : mc.field_2806;
    }

    public static class_18 world() {
        Minecraft mc = minecraft();
        return mc == null ? null : mc.field_2804;
    }

    public static void setPivot(class_163 part, float x, float y, float z) {
        part.method_1816(x, y, z);
    }
}
