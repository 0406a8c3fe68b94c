/*
 * Holds one entity's hitbox pose as a flat float array of local boxes plus active flags. Callers
 * write it box by box through setBox or setInactive, then stamp it with commit or clear it with
 * invalidate. Every pose change bumps version. worldBoxes compares version, entity position and
 * body yaw with cached copies and rebuilds only when one of them differs. A rebuild rotates each
 * local centre and quaternion about +Y by the gap between the reference yaw and the current body
 * yaw, then unions the box bounds and reports them as overhang. The package fields hold report,
 * reporter and last-hit bookkeeping that the sync and query code read and write.
 */
package mod.azure.azurelib.hitbox;

import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.class_25;
import net.minecraft.class_57;

/**
 * A model's live behaviour-hitbox pose for one entity.
 *
 * <p>Poses are stored relative to a reference yaw: local centres, half-extents and rotations.
 * The <em>world</em> boxes are re-derived and cached whenever the pose, the entity position or the
 * body yaw changes, by rigidly rotating the stored frame by the yaw difference.
 */
public final class AzHitboxState {

    /**
     * Layout per box: offsets 0-2 are the centre, 3-5 the half-extents and 6-9 the quaternion x,
     * y, z, w. Box i starts at i * 10, so box 2 starts at 20.
     */
    static final int FLOATS_PER_BOX = 10;

    private final AzHitboxSet set;
    /**
     * Fixed from the set's size at construction, so a set of another size needs a new state.
     */
    private final int count;

    /** {@link #FLOATS_PER_BOX} floats per box: centre, half-extents, quaternion. */
    private final float[] pose;
    /**
     * Parallel to the boxes in pose. A false entry means that box's ten floats are ignored and its
     * world slot is null.
     */
    private final boolean[] active;

    private float referenceYaw;
    /**
     * Long.MIN_VALUE marks that nothing has been committed yet. isLive tests for it before
     * subtracting, so the difference cannot overflow.
     */
    private long poseTime = Long.MIN_VALUE;
    /** Bumped whenever the pose data changes, to invalidate the world cache. */
    private int version;

    private final AzOrientedBox[] worldCache;
    /**
     * Starts at -1 while version starts at 0, so the first worldBoxes call always rebuilds.
     */
    private int cacheVersion = -1;
    private double cacheX;
    private double cacheY;
    private double cacheZ;
    private float cacheYaw;
    private @Nullable class_25 cacheBounds;

    @Nullable
    UUID fitModel;
    @Nullable
    float[][] fitCache;

    long lastReportTime = Long.MIN_VALUE;
    long lastRenderCaptureTime = Long.MIN_VALUE;

    /**
     * Entity id of the adopted reporter. -1 means none, which lets the first valid sender be
     * adopted.
     */
    int reporterId = -1;
    double reporterDistanceSqr;
    long reporterTime = Long.MIN_VALUE;

    /** The most recent hit result and the game time it was recorded at. */
    @Nullable
    AzHitboxHit lastHit;
    long lastHitTime = Long.MIN_VALUE;

    AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.count = set.size();
        this.pose = new float[count * FLOATS_PER_BOX];
        this.active = new boolean[count];
        this.worldCache = new AzOrientedBox[count];
    }

    public AzHitboxSet set() {
        return set;
    }

    public int size() {
        return count;
    }

    public boolean isActive(int index) {
        return active[index];
    }

    public float referenceYaw() {
        return referenceYaw;
    }

    public long poseTime() {
        return poseTime;
    }

    /** True when the last snapshot is recent enough and has at least one active box. */
    public boolean isLive(long gameTime) {
        // With a timeout of 20 ticks, a pose committed at tick 100 is live through tick 120 and
        // stale at 121. A state is never live while every box is inactive.
        return poseTime != Long.MIN_VALUE
            && gameTime - poseTime <= set.poseTimeoutTicks()
            && hasAnyActive();
    }

    void setBox(
        int index,
        float cx,
        float cy,
        float cz,
        float hx,
        float hy,
        float hz,
        float qx,
        float qy,
        float qz,
        float qw
    ) {
        // Overwrites all ten slots and flags the box active, but does not bump version, so the
        // world cache only changes after commit.
        int o = index * FLOATS_PER_BOX;
        pose[o] = cx;
        pose[o + 1] = cy;
        pose[o + 2] = cz;
        pose[o + 3] = hx;
        pose[o + 4] = hy;
        pose[o + 5] = hz;
        pose[o + 6] = qx;
        pose[o + 7] = qy;
        pose[o + 8] = qz;
        pose[o + 9] = qw;
        active[index] = true;
    }

    void setInactive(int index) {
        active[index] = false;
    }

    /** Stamps the snapshot as captured at {@code gameTime} for {@code referenceYaw}, and recomputes world boxes. */
    void commit(class_57 entity, long gameTime, float referenceYaw) {
        // The reference yaw is stored together with the pose, because world boxes rotate by the
        // difference from this yaw.
        this.poseTime = gameTime;
        this.referenceYaw = referenceYaw;
        version++;
        // compute up front so world boxes cost nothing extra on the query path
        worldBoxes(entity);
    }

    /** Marks the snapshot stale immediately, without reallocating the buffers. */
    void invalidate() {
        // Bumping version forces the next worldBoxes call to rebuild, and since every flag is now
        // false, that rebuild nulls every slot and leaves the bounds null.
        Arrays.fill(active, false);
        poseTime = Long.MIN_VALUE;
        version++;
    }

    /**
     * component must be in 0-9, because it is a plain offset into the box's ten-float slice.
     */
    float localData(int index, int component) {
        return pose[index * FLOATS_PER_BOX + component];
    }

    /**
     * World-space boxes for {@code entity}, including live body rotation. Inactive entries are
     * null. The returned array is reused across calls on the same entity: do not retain it.
     */
    public AzOrientedBox[] worldBoxes(class_57 entity) {
        double ex = entity.field_1600;
        double ey = entity.field_1601;
        double ez = entity.field_1602;
        float bodyYaw = AzHitboxes.bodyYaw(entity);
        // The cache hit uses exact equality, so any movement at all, even a tiny one, triggers a
        // full rebuild.
        if (cacheVersion == version && cacheX == ex && cacheY == ey && cacheZ == ez && cacheYaw == bodyYaw) {
            return worldCache;
        }

        // theta is the rotation from the capture frame to the current body. With reference yaw 90
        // and body yaw 0, theta is 90 degrees, c is 0 and s is 1, so a local centre at (1, 0, 0)
        // lands at (0, 0, -1).
        double theta = Math.toRadians(referenceYaw - bodyYaw);
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        // frame quaternion rotates by theta about +Y: q = (0, sin(theta/2), 0, cos(theta/2))
        double cq = Math.cos(theta * 0.5);
        double sq = Math.sin(theta * 0.5);

        class_25 bounds = null;
        for (int i = 0; i < count; i++) {
            if (!active[i]) {
                worldCache[i] = null;
                continue;
            }
            int o = i * FLOATS_PER_BOX;
            double lcx = pose[o];
            double lcy = pose[o + 1];
            double lcz = pose[o + 2];
            double lx = pose[o + 6];
            double ly = pose[o + 7];
            double lz = pose[o + 8];
            double lw = pose[o + 9];

            double rcx = c * lcx + s * lcz;
            double rcz = -s * lcx + c * lcz;

            // q_frame * q_local
            double axq = cq * lx + sq * lz;
            double ayq = cq * ly + sq * lw;
            double azq = cq * lz - sq * lx;
            double aw = cq * lw - sq * ly;

            // Only x and z of the centre are rotated, and y is offset as is. Half-extents pass
            // through unrotated because the orientation is carried by the combined quaternion.
            AzOrientedBox box = AzOrientedBox.of(
                ex + rcx,
                ey + lcy,
                ez + rcz,
                pose[o + 3],
                pose[o + 4],
                pose[o + 5],
                axq,
                ayq,
                azq,
                aw
            );
            worldCache[i] = box;
            // Accumulates one enclosing box over the active boxes only. It stays null when none
            // are active.
            bounds = bounds == null ? box.bounds() : AzHitboxMath.union(bounds, box.bounds());
        }

        cacheVersion = version;
        cacheX = ex;
        cacheY = ey;
        cacheZ = ez;
        cacheYaw = bodyYaw;
        cacheBounds = bounds;
        if (bounds != null) {
            // Hands over the entity's own box field, so the process-wide overhang maximum is
            // updated on every rebuild.
            AzHitboxes.noteOverhang(entity.field_1610, bounds);
        }
        return worldCache;
    }

    /** A world AABB enclosing every active box, or null when nothing is active. */
    public @Nullable class_25 worldBounds(class_57 entity) {
        // Called only for its side effect: it refreshes cacheBounds when the pose, position or yaw
        // changed.
        worldBoxes(entity);
        return cacheBounds;
    }

    private boolean hasAnyActive() {
        for (boolean value : active) {
            if (value) {
                return true;
            }
        }
        return false;
    }
}
