/*
 * Moves hitbox poses from a client to the server. On the client, shouldReport throttles reports
 * and buildReport packs only the active boxes. On the server, acceptReport checks the packet
 * before writing it into the entity's state. Each state adopts one client at a time as reporter
 * through isReporter, and drops reports from other senders unless the adopted one has gone stale
 * or the newcomer is decisively closer. Accepted boxes are rewritten index by index and then
 * committed with the server's own game time, so freshness on the server follows arrival, not the
 * sender's clock.
 */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import mod.azure.azurelib.network.packet.AzHitboxPosePacket;
import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Server-side bookkeeping for hitbox snapshots reported by clients.
 *
 * <p>The server adopts one reporter per entity and takes every box from that client. Another client
 * takes over only when the adopted reporter has gone stale or a decisively closer client reports.
 * Reports from senders too far from the entity are ignored.
 */
public final class AzHitboxSync {

    /** A new reporter's squared distance must be below this fraction of the current one's to take over. */
    private static final double TAKEOVER_RATIO = 0.75;
    /** Reports from senders farther than this from the entity are ignored. */
    private static final double MAX_REPORT_DISTANCE = 128.0;

    private AzHitboxSync() {
        throw new UnsupportedOperationException();
    }

    /**
     * Never due when the set disables server sync. The MIN_VALUE test lets the first report
     * through without overflowing the subtraction. With an interval of 5, a report at tick 10
     * makes the next one due at tick 15.
     */
    public static boolean isReportDue(AzHitboxState state, long gameTime) {
        if (!state.set().serverSync()) {
            return false;
        }
        return state.lastReportTime == Long.MIN_VALUE
            || gameTime - state.lastReportTime >= state.set().reportIntervalTicks();
    }

    public static boolean shouldReport(AzHitboxState state, long gameTime) {
        if (!isReportDue(state, gameTime)) {
            return false;
        }
        // Stamping here means the call uses up the slot, so a second call in the same tick returns
        // false whenever the interval is positive.
        state.lastReportTime = gameTime;
        return true;
    }

    /** Builds the local player's report for {@code entity}, or null when nothing is active. */
    public static @Nullable AzHitboxPosePacket buildReport(class_57 entity, AzHitboxState state) {
        int size = state.size();
        boolean[] active = new boolean[size];
        int activeCount = 0;
        // The first pass counts the active boxes so data can be sized exactly. Two active boxes
        // give 20 floats.
        for (int i = 0; i < size; i++) {
            active[i] = state.isActive(i);
            if (active[i]) {
                activeCount++;
            }
        }
        if (activeCount == 0) {
            return null;
        }
        float[] data = new float[activeCount * AzHitboxState.FLOATS_PER_BOX];
        int o = 0;
        // Packs the active boxes densely in index order. The receiver recovers each box's index by
        // walking the same flags in the same order.
        for (int i = 0; i < size; i++) {
            if (active[i]) {
                for (int c = 0; c < AzHitboxState.FLOATS_PER_BOX; c++) {
                    data[o++] = state.localData(i, c);
                }
            }
        }
        return new AzHitboxPosePacket(Mc.entityId(entity), state.referenceYaw(), active, data);
    }

    /**
     * Accepts a client report after validating it. Reports whose data does not match their active
     * flags, from too far away, with a non-finite yaw, or from someone other than the adopted
     * reporter are ignored; boxes with non-finite data
     * or a centre beyond the set's reach are marked inactive, and half-extents are clamped.
     */
    public static void acceptReport(
        class_54 sender,
        class_57 entity,
        float referenceYaw,
        boolean[] active,
        float[] data
    ) {
        AzHitboxState state = AzHitboxes.getOrCreateState(entity);
        // The flags must line up with this server's set. A different length means the report
        // describes another set, so it is dropped.
        if (state == null || !state.set().serverSync() || active.length != state.size()) {
            return;
        }
        int activeCount = 0;
        for (boolean value : active) {
            if (value) {
                activeCount++;
            }
        }
        // data must hold exactly ten floats per true flag, otherwise the dense unpacking below
        // would misalign every box after the first gap.
        if (data.length != activeCount * AzHitboxState.FLOATS_PER_BOX) {
            return;
        }

        double distanceSqr = sender.method_1352(entity);
        // The limit is compared in squared form, 16384, so a sender 130 blocks away is dropped
        // before any state changes.
        if (distanceSqr > MAX_REPORT_DISTANCE * MAX_REPORT_DISTANCE || !isFinite(referenceYaw)) {
            return;
        }

        long now = entity.field_1596.method_256();
        // Runs only after the cheap checks, so a malformed or distant packet never claims or
        // refreshes reporter status.
        if (!isReporter(state, sender, distanceSqr, now)) {
            return;
        }

        AzHitboxSet set = state.set();
        double maxReach = set.resolveMaxReach(entity);
        double maxReachSqr = maxReach * maxReach;
        float maxHalf = set.maxHalfExtent();

        int o = 0;
        // o advances only on active entries, which mirrors the packing in buildReport.
        for (int i = 0; i < active.length; i++) {
            if (!active[i]) {
                state.setInactive(i);
                continue;
            }
            float cx = data[o];
            float cy = data[o + 1];
            float cz = data[o + 2];
            float hx = data[o + 3];
            float hy = data[o + 4];
            float hz = data[o + 5];
            float qx = data[o + 6];
            float qy = data[o + 7];
            float qz = data[o + 8];
            float qw = data[o + 9];
            o += AzHitboxState.FLOATS_PER_BOX;

            // A single NaN or infinite component drops just that box. The other boxes from the
            // same report still apply.
            if (!allFinite(cx, cy, cz, hx, hy, hz, qx, qy, qz, qw)) {
                state.setInactive(i);
                continue;
            }
            // The squared distance of the centre from the local origin is taken in double. With a
            // reach of 4, a centre at (3, 0, 3) gives 18 > 16 and the box is dropped.
            if ((double) cx * cx + (double) cy * cy + (double) cz * cz > maxReachSqr) {
                state.setInactive(i);
                continue;
            }
            // Half-extents are made positive and capped, so -2 with a cap of 1.5 is stored as 1.5.
            state.setBox(i, cx, cy, cz, clamp(hx, maxHalf), clamp(hy, maxHalf), clamp(hz, maxHalf), qx, qy, qz, qw);
        }
        // Commits even when every box ended up inactive. Such a state then fails isLive.
        state.commit(entity, now, referenceYaw);
    }

    private static boolean isReporter(AzHitboxState state, class_54 sender, double distanceSqr, long now) {
        // Stale when no reporter time was ever set, or when the last accepted report is older than
        // the pose timeout.
        boolean stale = state.reporterTime == Long.MIN_VALUE || now - state.reporterTime > state.set().poseTimeoutTicks();
        int senderId = Mc.entityId(sender);
        // A free slot, a stale reporter or the same client leads to adoption, which refreshes the
        // stored distance and time.
        if (state.reporterId == -1 || stale || senderId == state.reporterId) {
            state.reporterId = senderId;
            state.reporterDistanceSqr = distanceSqr;
            state.reporterTime = now;
            return true;
        }
        // If the current reporter is at squared distance 100, a newcomer needs less than 75 (about
        // 8.66 blocks against 10) to take over.
        if (distanceSqr < state.reporterDistanceSqr * TAKEOVER_RATIO) {
            // a decisively closer client takes over
            state.reporterId = senderId;
            state.reporterDistanceSqr = distanceSqr;
            state.reporterTime = now;
            return true;
        }
        return false;
    }

    private static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    private static boolean allFinite(float... values) {
        for (float value : values) {
            if (!isFinite(value)) {
                return false;
            }
        }
        return true;
    }

    private static float clamp(float half, float max) {
        // The absolute value is taken before the cap, so the sign of a reported extent is
        // discarded rather than rejected.
        return Math.max(0f, Math.min(Math.abs(half), max));
    }
}
