/* Stand-in for the game's AxisAlignedBB (class_25), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

public class class_25 {
    public double field_129, field_130, field_131, field_132, field_133, field_134;

    private class_25(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_129 = minX;
        field_130 = minY;
        field_131 = minZ;
        field_132 = maxX;
        field_133 = maxY;
        field_134 = maxZ;
    }

    public static class_25 method_87(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_25(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public boolean method_88(class_26 p) {
        return p.field_1585 > field_129 && p.field_1585 < field_132 && p.field_1586 > field_130 && p.field_1586 < field_133
                && p.field_1587 > field_131 && p.field_1587 < field_134;
    }

    /** Slab test: the nearest face point of the segment, with the face index as side; null for a miss. */
    public class_27 method_89(class_26 from, class_26 to) {
        class_26[] points = {
                from.method_1299(to, field_130), from.method_1299(to, field_133),
                from.method_1302(to, field_131), from.method_1302(to, field_134),
                from.method_1295(to, field_129), from.method_1295(to, field_132)};
        int side = -1;
        for (int i = 0; i < 6; i++) {
            class_26 p = points[i];
            if (p != null && onFace(p, i / 2) && (side < 0 || from.method_1298(p) < from.method_1298(points[side]))) {
                side = i;
            }
        }
        return side < 0 ? null : new class_27(0, 0, 0, side, points[side]);
    }

    /** Whether p lies within the box on the two axes other than the face's axis (0 y, 1 z, 2 x). */
    private boolean onFace(class_26 p, int axis) {
        boolean x = p.field_1585 >= field_129 && p.field_1585 <= field_132;
        boolean y = p.field_1586 >= field_130 && p.field_1586 <= field_133;
        boolean z = p.field_1587 >= field_131 && p.field_1587 <= field_134;
        return axis == 0 ? x && z : axis == 1 ? x && y : y && z;
    }

    public boolean method_90(class_25 o) {
        return o.field_132 > field_129 && o.field_129 < field_132 && o.field_133 > field_130 && o.field_130 < field_133
                && o.field_134 > field_131 && o.field_131 < field_134;
    }

    public class_25 method_93(double x, double y, double z) {
        return new class_25(field_129 - x, field_130 - y, field_131 - z, field_132 + x, field_133 + y, field_134 + z);
    }

    /** Extends the box towards the motion (x, y, z). */
    public class_25 method_86(double x, double y, double z) {
        return new class_25(field_129 + Math.min(x, 0), field_130 + Math.min(y, 0), field_131 + Math.min(z, 0),
                field_132 + Math.max(x, 0), field_133 + Math.max(y, 0), field_134 + Math.max(z, 0));
    }
}
