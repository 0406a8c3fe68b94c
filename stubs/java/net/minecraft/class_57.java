/* Stand-in for the game's Entity (class_57), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

public class class_57 {
    public static int field_1590;
    public int field_1591 = field_1590++;
    public class_18 field_1596;
    public double field_1600, field_1601, field_1602;
    public double field_1603, field_1604, field_1605;
    public float field_1606, field_1607;
    public class_25 field_1610;
    public boolean field_1630;
    public float field_1632 = 0.6F;
    public float field_1633 = 1.8F;

    public class_57(class_18 world) {
        field_1596 = world;
        method_1340(0.0D, 0.0D, 0.0D);
    }

    public void method_1321(float width, float height) {
        field_1632 = width;
        field_1633 = height;
        method_1340(field_1600, field_1601, field_1602);
    }

    /** Sets the position (y = feet) and the box around it. */
    public void method_1340(double x, double y, double z) {
        field_1600 = x;
        field_1601 = y;
        field_1602 = z;
        double r = field_1632 / 2.0F;
        field_1610 = class_25.method_87(x - r, y, z - r, x + r, y + field_1633, z + r);
    }

    public void method_1370() {
    }

    public double method_1352(class_57 other) {
        double dx = field_1600 - other.field_1600, dy = field_1601 - other.field_1601, dz = field_1602 - other.field_1602;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_1355(class_57 attacker, int amount) {
        return false;
    }

    public boolean method_1323(class_54 player) {
        return false;
    }

    public boolean method_1356() {
        return false;
    }

    public void method_1386() {
        field_1630 = true;
    }

    /** Unit look vector from yaw and pitch (yaw 0, pitch 0 looks along +z). */
    public class_26 method_1320() {
        double yaw = -field_1606 * (Math.PI / 180.0) - Math.PI;
        double pitch = -field_1607 * (Math.PI / 180.0);
        double horizontal = -Math.cos(pitch);
        return class_26.method_1293(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }
}
