/*
 * Stateless vector and box helpers for the hitbox package, each returning a value built through
 * vec or class_25.method_87. eyePosition and look turn a player's position and rotation fields
 * into a ray, which AzHitboxDamageTracker and AzHitboxInteractions trace against hitboxes.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.class_25;
import net.minecraft.class_26;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Small shared geometry utilities for the hitbox system: vector arithmetic,
 * lerps, ray endpoints and AABB helpers.
 */
public final class AzHitboxMath {

    private static final double DEG_TO_RAD = Math.PI / 180.0;
    /**
     * A fixed constant added to field_130 of the player's box; the height is never read from the
     * player.
     */
    private static final double PLAYER_EYE_HEIGHT = 1.62;

    private AzHitboxMath() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return A {@code class_26} with the given components.
     */
    public static class_26 vec(double x, double y, double z) {
        return class_26.method_1293(x, y, z);
    }

    /**
     * @return {@code a + b}.
     */
    public static class_26 add(class_26 a, class_26 b) {
        return vec(a.field_1585 + b.field_1585, a.field_1586 + b.field_1586, a.field_1587 + b.field_1587);
    }

    /**
     * @return {@code v * factor}.
     */
    public static class_26 scale(class_26 v, double factor) {
        return vec(v.field_1585 * factor, v.field_1586 * factor, v.field_1587 * factor);
    }

    /**
     * @return {@code from + (to - from) * t}.
     */
    public static class_26 lerp(class_26 from, class_26 to, double t) {
        return vec(from.field_1585 + (to.field_1585 - from.field_1585) * t,
            from.field_1586 + (to.field_1586 - from.field_1586) * t,
            from.field_1587 + (to.field_1587 - from.field_1587) * t);
    }

    /**
     * @return {@code origin + direction * distance}.
     */
    public static class_26 along(class_26 origin, class_26 direction, double distance) {
        return vec(origin.field_1585 + direction.field_1585 * distance,
            origin.field_1586 + direction.field_1586 * distance,
            origin.field_1587 + direction.field_1587 * distance);
    }

    /**
     * @return {@code box} expanded symmetrically by {@code amount} on every axis.
     */
    public static class_25 grow(class_25 box, double amount) {
        // Example: a box spanning 0..1 on every axis grown by 0.5 spans -0.5..1.5; a negative
        // amount shrinks the box instead.
        return class_25.method_87(box.field_129 - amount, box.field_130 - amount,
            box.field_131 - amount, box.field_132 + amount, box.field_133 + amount,
            box.field_134 + amount);
    }

    /**
     * @return The smallest box containing both {@code a} and {@code b}.
     */
    public static class_25 union(class_25 a, class_25 b) {
        return class_25.method_87(Math.min(a.field_129, b.field_129),
            Math.min(a.field_130, b.field_130), Math.min(a.field_131, b.field_131),
            Math.max(a.field_132, b.field_132), Math.max(a.field_133, b.field_133),
            Math.max(a.field_134, b.field_134));
    }

    /**
     * @return The geometric centre of {@code box}.
     */
    public static class_26 center(class_25 box) {
        return vec((box.field_129 + box.field_132) * 0.5, (box.field_130 + box.field_133) * 0.5, (box.field_131 + box.field_134) * 0.5);
    }

    /**
     * Squared distance from {@code point} to the nearest point of {@code box}
     * (zero when the point lies inside).
     */
    public static double distanceToSqr(class_25 box, class_26 point) {
        // On each axis the gap is how far the point lies below the minimum or above the maximum,
        // or 0 inside. Example: box x 0..2 and point x 3 give dx = max(max(-3, 0), 1) = 1.
        double dx = Math.max(Math.max(box.field_129 - point.field_1585, 0.0), point.field_1585 - box.field_132);
        double dy = Math.max(Math.max(box.field_130 - point.field_1586, 0.0), point.field_1586 - box.field_133);
        double dz = Math.max(Math.max(box.field_131 - point.field_1587, 0.0), point.field_1587 - box.field_134);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * @return The player's eye position: its x/z position, at the bottom of its
     *         bounding box plus a fixed eye height.
     */
    public static class_26 eyePosition(class_54 player) {
        return vec(player.field_1600, player.field_1610.field_130 + PLAYER_EYE_HEIGHT, player.field_1602);
    }

    /**
     * @return The unit look vector for {@code entity} from its yaw/pitch.
     */
    public static class_26 look(class_57 entity) {
        // Example: yaw 0 and pitch 0 give an angle of -π and horizontal -1, so the vector is (0,
        // 0, 1). Pitch 90 gives horizontal 0 and y = sin(-π/2) = -1.
        double yaw = -entity.field_1606 * DEG_TO_RAD - Math.PI;
        double pitch = -entity.field_1607 * DEG_TO_RAD;
        double horizontal = -Math.cos(pitch);
        return vec(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

}
