/* Stand-in for the game's Vec3D (class_26), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

public class class_26 {
    public double field_1585, field_1586, field_1587;

    private class_26(double x, double y, double z) {
        field_1585 = x;
        field_1586 = y;
        field_1587 = z;
    }

    public static class_26 method_1293(double x, double y, double z) {
        return new class_26(x, y, z);
    }

    public double method_1298(class_26 o) {
        double dx = o.field_1585 - field_1585, dy = o.field_1586 - field_1586, dz = o.field_1587 - field_1587;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_1294(class_26 o) {
        return Math.sqrt(method_1298(o));
    }

    public class_26 method_1301(double x, double y, double z) {
        return new class_26(field_1585 + x, field_1586 + y, field_1587 + z);
    }

    /** Point on this->to whose x is v, or null when v lies outside the segment. */
    public class_26 method_1295(class_26 to, double v) {
        return at(to, (v - field_1585) / (to.field_1585 - field_1585), to.field_1585 - field_1585);
    }

    public class_26 method_1299(class_26 to, double v) {
        return at(to, (v - field_1586) / (to.field_1586 - field_1586), to.field_1586 - field_1586);
    }

    public class_26 method_1302(class_26 to, double v) {
        return at(to, (v - field_1587) / (to.field_1587 - field_1587), to.field_1587 - field_1587);
    }

    private class_26 at(class_26 to, double t, double delta) {
        if (delta * delta < 1.0E-7D || t < 0.0D || t > 1.0D) {
            return null;
        }
        return new class_26(field_1585 + (to.field_1585 - field_1585) * t, field_1586 + (to.field_1586 - field_1586) * t,
                field_1587 + (to.field_1587 - field_1587) * t);
    }
}
