/* Stand-in for the game's MovingObjectPosition (class_27), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

public class class_27 {
    public int field_1984, field_1985, field_1986, field_1987;
    public class_26 field_1988;
    public class_57 field_1989;

    public class_27(int x, int y, int z, int side, class_26 hit) {
        field_1984 = x;
        field_1985 = y;
        field_1986 = z;
        field_1987 = side;
        field_1988 = hit;
    }

    public class_27(class_57 entity) {
        field_1989 = entity;
        field_1988 = class_26.method_1293(entity.field_1600, entity.field_1601, entity.field_1602);
    }
}
