/* Stand-in for the game's ItemStack (class_31), Beta 1.7.3: only the members the mod and the example use. */
package net.minecraft;

public class class_31 {
    public int field_753;

    public class_31(class_124 item) {
        field_753 = item.field_461;
    }

    public class_124 method_694() {
        return class_124.field_468[field_753];
    }
}
