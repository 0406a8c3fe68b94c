/*
 * An immutable box with a centre, half-extents and three unit axes taken from a normalised
 * rotation quaternion. Point tests work in the box's own frame: a point is projected onto the
 * axes relative to the centre, and compared with the half-extents. clipFraction is a slab test
 * on the segment in that frame; intersects is the separating-axis test over the 15 axes of two
 * boxes. contains and the inside start of clipFraction are strict, like class_25.method_88.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.class_25;
import net.minecraft.class_26;

/**
 * An oriented box in world space.
 */
public final class AzOrientedBox {

    private final double[] c;
    private final double[] h;
    /** The box's local x, y and z axes in world space. */
    private final double[][] u;

    private AzOrientedBox(double[] c, double[] h, double[][] u) {
        this.c = c;
        this.h = h;
        this.u = u;
    }

    /**
     * A box from its centre, half-extents and rotation quaternion (x, y, z, w), normalised here.
     */
    public static AzOrientedBox of(double cx, double cy, double cz, double hx, double hy, double hz,
        double qx, double qy, double qz, double qw) {
        double n = Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
        double x = qx / n, y = qy / n, z = qz / n, w = qw / n;
        // The columns of the quaternion's rotation matrix.
        return new AzOrientedBox(new double[] { cx, cy, cz }, new double[] { hx, hy, hz }, new double[][] {
            { 1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w) },
            { 2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w) },
            { 2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y) } });
    }

    /**
     * An axis-aligned box covering {@code box}.
     */
    public static AzOrientedBox of(class_25 box) {
        return of((box.field_129 + box.field_132) * 0.5, (box.field_130 + box.field_133) * 0.5,
            (box.field_131 + box.field_134) * 0.5, (box.field_132 - box.field_129) * 0.5,
            (box.field_133 - box.field_130) * 0.5, (box.field_134 - box.field_131) * 0.5, 0, 0, 0, 1);
    }

    public class_26 center() {
        return AzHitboxMath.vec(c[0], c[1], c[2]);
    }

    /**
     * @return This box with {@code amount} added to each half-extent.
     */
    public AzOrientedBox inflate(double amount) {
        return new AzOrientedBox(c, new double[] { h[0] + amount, h[1] + amount, h[2] + amount }, u);
    }

    /**
     * @return The fraction along from-to where the segment enters the box, or -1 for a miss. A
     *         segment starting inside hits at 0 when {@code hitIfInside}, else it misses.
     */
    public double clipFraction(class_26 from, class_26 to, boolean hitIfInside) {
        if (contains(from)) {
            return hitIfInside ? 0 : -1;
        }
        double[] s = local(from);
        double[] e = local(to);
        double enter = 0;
        double exit = 1;
        for (int i = 0; i < 3; i++) {
            double d = e[i] - s[i];
            if (d == 0) {
                // Parallel to this slab: a miss unless the segment lies within it.
                if (Math.abs(s[i]) > h[i]) {
                    return -1;
                }
                continue;
            }
            double t1 = (-h[i] - s[i]) / d;
            double t2 = (h[i] - s[i]) / d;
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : -1;
    }

    /**
     * Separating-axis test: the boxes meet unless their projections on one of the 15 axes (3 of
     * each box and the 9 cross products) are apart. Touching counts as meeting.
     */
    public boolean intersects(AzOrientedBox other) {
        double[] t = { other.c[0] - c[0], other.c[1] - c[1], other.c[2] - c[2] };
        for (int i = 0; i < 15; i++) {
            double[] l = i < 3 ? u[i] : i < 6 ? other.u[i - 3] : cross(u[(i - 6) / 3], other.u[(i - 6) % 3]);
            // Cross products of (nearly) parallel axes carry no direction to separate along.
            if (dot(l, l) > 1e-12 && Math.abs(dot(t, l)) > radius(l) + other.radius(l)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return Whether {@code point} lies strictly inside the box.
     */
    public boolean contains(class_26 point) {
        double[] p = local(point);
        return Math.abs(p[0]) < h[0] && Math.abs(p[1]) < h[1] && Math.abs(p[2]) < h[2];
    }

    /**
     * @return The smallest axis-aligned box enclosing this one.
     */
    public class_25 bounds() {
        double[] e = new double[3];
        for (int k = 0; k < 3; k++) {
            e[k] = h[0] * Math.abs(u[0][k]) + h[1] * Math.abs(u[1][k]) + h[2] * Math.abs(u[2][k]);
        }
        return class_25.method_87(c[0] - e[0], c[1] - e[1], c[2] - e[2], c[0] + e[0], c[1] + e[1], c[2] + e[2]);
    }

    /**
     * @return Squared distance from {@code point} to the box, 0 inside.
     */
    public double distanceToSqr(class_26 point) {
        class_26 q = closestPoint(point);
        double dx = point.field_1585 - q.field_1585;
        double dy = point.field_1586 - q.field_1586;
        double dz = point.field_1587 - q.field_1587;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * @return The point of the box nearest to {@code point} ({@code point} itself inside).
     */
    public class_26 closestPoint(class_26 point) {
        double[] p = local(point);
        double[] r = c.clone();
        for (int i = 0; i < 3; i++) {
            double v = Math.max(-h[i], Math.min(h[i], p[i]));
            for (int k = 0; k < 3; k++) {
                r[k] += v * u[i][k];
            }
        }
        return AzHitboxMath.vec(r[0], r[1], r[2]);
    }

    /** {@code point} relative to the centre, in the box's axes. */
    private double[] local(class_26 point) {
        double[] d = { point.field_1585 - c[0], point.field_1586 - c[1], point.field_1587 - c[2] };
        return new double[] { dot(d, u[0]), dot(d, u[1]), dot(d, u[2]) };
    }

    /** Half the length of this box's projection on {@code axis}. */
    private double radius(double[] axis) {
        return h[0] * Math.abs(dot(u[0], axis)) + h[1] * Math.abs(dot(u[1], axis)) + h[2] * Math.abs(dot(u[2], axis));
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
    }
}
