/* Stand-in for the game's EntityFireball (class_372), Beta 1.7.3: flies along its motion and damages the nearest entity on its path. */
package net.minecraft;

import java.util.List;

public class class_372 extends class_57 {
    private final class_57 owner;

    public class_372(class_18 world, class_57 owner, double x, double y, double z, double mx, double my, double mz) {
        super(world);
        this.owner = owner;
        method_1321(1.0F, 1.0F);
        method_1340(x, y, z);
        field_1603 = mx;
        field_1604 = my;
        field_1605 = mz;
    }

    /** The projectile mixin redirects the method_211, class_57.field_1610 and method_89 calls made here. */
    @Override
    public void method_1370() {
        class_26 from = class_26.method_1293(field_1600, field_1601, field_1602);
        class_26 to = from.method_1301(field_1603, field_1604, field_1605);
        // Own box read through `this` (owner class_372), so the candidate box redirect does not see it.
        List list = this.field_1596.method_211(this, this.field_1610.method_86(field_1603, field_1604, field_1605).method_93(1.0D, 1.0D, 1.0D));
        class_57 nearest = null;
        double best = 0.0D;
        for (Object o : list) {
            class_57 e = (class_57) o;
            if (!e.method_1356() || e == owner) {
                continue;
            }
            class_25 box = e.field_1610.method_93(0.3D, 0.3D, 0.3D);
            class_27 hit = box.method_89(from, to);
            if (hit != null && (nearest == null || from.method_1294(hit.field_1988) < best)) {
                nearest = e;
                best = from.method_1294(hit.field_1988);
            }
        }
        if (nearest != null) {
            nearest.method_1355(owner != null ? owner : this, 4);
            method_1386();
            return;
        }
        method_1340(to.field_1585, to.field_1586, to.field_1587);
    }
}
