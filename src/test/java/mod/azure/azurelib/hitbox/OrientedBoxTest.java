/*
 * Checks AzOrientedBox geometry on axis-aligned cubes and on the diamond D. It covers segment clip
 * fractions and containment, intersection where axis-aligned bounds overlap but the oriented boxes
 * do not, and closest point and squared distance.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_25;
import net.minecraft.class_26;

import org.junit.jupiter.api.Test;

/** The geometry rules of AzOrientedBox. */
class OrientedBoxTest {
    static final double R2 = Math.sqrt(2);
    /** Unit half-extents at the origin, turned 45 degrees about +Y: a diamond |x| + |z| <= sqrt 2. */
    static final AzOrientedBox D = AzOrientedBox.of(0, 0, 0, 1, 1, 1, 0, Math.sin(Math.PI / 8), 0, Math.cos(Math.PI / 8));

    static class_26 v(double x, double y, double z) {
        return class_26.method_1293(x, y, z);
    }

    static AzOrientedBox cube(double x, double y, double z, double h) {
        return AzOrientedBox.of(x, y, z, h, h, h, 0, 0, 0, 1);
    }

    @Test
    void clipFraction() {
        AzOrientedBox b = cube(0, 0, 0, 1);
        // Entry at x -1 is a third of the way along the six-unit segment. For a segment starting
        // inside, a true last argument gives 0 and false gives a negative miss.
        assertEquals(1 / 3.0, b.clipFraction(v(-3, 0, 0), v(3, 0, 0), false), 1e-9);
        assertTrue(b.clipFraction(v(-3, 2, 0), v(3, 2, 0), true) < 0);
        assertTrue(b.clipFraction(v(-3, 0, 0), v(-2, 0, 0), true) < 0);
        assertEquals(0, b.clipFraction(v(0, 0, 0), v(3, 0, 0), true));
        assertTrue(b.clipFraction(v(0, 0, 0), v(3, 0, 0), false) < 0);
        // D reaches x = sqrt 2 along the axis, so entry falls at (3 - sqrt 2) / 6.
        assertEquals((3 - R2) / 6, D.clipFraction(v(-3, 0, 0), v(3, 0, 0), false), 1e-9);
        assertTrue(D.contains(v(1.3, 0, 0)));
        assertFalse(D.contains(v(0.8, 0, 0.8)));
    }

    @Test
    void orientedIntersection() {
        // The corner cube's bounds overlap D's bounds of ±sqrt 2, but |x| + |z| there is at least
        // 2.2, which is outside the diamond.
        AzOrientedBox corner = cube(1.3, 0, 1.3, 0.2);
        assertTrue(D.bounds().method_90(corner.bounds()));
        assertFalse(D.intersects(corner));
        assertTrue(D.intersects(AzOrientedBox.of(class_25.method_87(1, -5, -0.1, 9, 5, 0.1))));
    }

    @Test
    void distanceAndClosestPoint() {
        // The nearest point of D is its tip (sqrt 2, .5, 0), so the squared distance is (3 - sqrt
        // 2) squared. A point inside D gives 0.
        class_26 p = D.closestPoint(v(3, 0.5, 0));
        assertArrayEquals(new double[] {R2, 0.5, 0}, new double[] {p.field_1585, p.field_1586, p.field_1587}, 1e-9);
        assertEquals((3 - R2) * (3 - R2), D.distanceToSqr(v(3, 0.5, 0)), 1e-9);
        assertEquals(0, D.distanceToSqr(v(0.5, 0.9, 0.5)), 1e-12);
        // From the box 0..2 to (3, 1, 4) the outside offsets are 1, 0 and 2, giving 1 + 0 + 4 = 5.
        assertEquals(5, AzOrientedBox.of(class_25.method_87(0, 0, 0, 2, 2, 2)).distanceToSqr(v(3, 1, 4)), 1e-12);
    }
}
