/*
 * The game members the common code reads, in one place, over Beta 1.7.3's intermediary names.
 */
package mod.azure.azurelib.platform.mc;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_127;
import net.minecraft.class_18;
import net.minecraft.class_31;
import net.minecraft.class_500;
import net.minecraft.class_54;
import net.minecraft.class_57;

public final class Mc {

    private Mc() {
    }

    public static boolean isClientSide(class_18 world) {
        // The world's field_180 flag is returned as is; AzHitboxClientHooks.tickOffscreen stops
        // early when it is false.
        return world.field_180;
    }

    public static long time(class_18 world) {
        return world.method_256();
    }

    public static int entityId(class_57 entity) {
        return entity.field_1591;
    }

    /** The loaded entity with this id, or null. */
    public static class_57 entityById(class_18 world, int id) {
        // A linear scan over field_198, so the cost grows with the number of loaded entities; the
        // first entity whose field_1591 matches is returned.
        for (Object o : world.field_198)
            if (((class_57) o).field_1591 == id) return (class_57) o;
        return null;
    }

    public static class_18 world(class_57 entity) {
        return entity.field_1596;
    }

    public static double x(class_57 entity) {
        return entity.field_1600;
    }

    public static double y(class_57 entity) {
        return entity.field_1601;
    }

    public static double z(class_57 entity) {
        return entity.field_1602;
    }

    /**
     * The world's own list is returned without a copy and with an unchecked cast, so an element
     * that is not a class_54 fails only where a caller reads it.
     */
    @SuppressWarnings("unchecked")
    public static List<class_54> players(class_18 world) {
        return world.field_200;
    }

    public static float bodyYaw(class_127 living) {
        return living.field_1012;
    }

    public static float yaw(class_57 entity) {
        return entity.field_1606;
    }

    /** Armor slot index: 0 boots .. 3 helmet. */
    public static class_31 armor(class_54 player, int index) {
        // By the two doc comments in this file, this slot order runs opposite to armorType's, e.g.
        // type 0 (helmet) is slot 3.
        return player.field_519.method_693(index);
    }

    public static class_124 item(class_31 stack) {
        return stack == null ? null : stack.method_694();
    }

    /** 0 helmet .. 3 boots, or -1 for an item that is not armor. */
    public static int armorType(class_124 item) {
        // A null item, such as the one item() returns for an empty stack, fails instanceof, so
        // this gives -1 without a separate null check.
        return item instanceof class_500 armor ? armor.field_2083 : -1;
    }

    public static int armorTextureIndex(class_124 item) {
        return item instanceof class_500 armor ? armor.field_2085 : -1;
    }
}
