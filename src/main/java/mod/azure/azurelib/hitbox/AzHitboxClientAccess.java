/*
 * Gives client-side rendering code static entry points into members of AzHitboxState that other
 * packages cannot reach. Per-frame code sizes the per-box cache, writes box poses or marks boxes
 * inactive by index, and then commits them with a game time and reference yaw. Callers pass the
 * same state object to every call, and these methods keep no state of their own. markRendered and
 * wasRenderedSince share lastRenderCaptureTime, so other code can ask whether the render path
 * captured this entity recently.
 */
package mod.azure.azurelib.hitbox;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_57;

/**
 * Bridge that exposes the package-internal operations of {@link AzHitboxState}
 * to client-side code.
 */
public final class AzHitboxClientAccess {

    /**
     * Static-only holder; the constructor throws, so even a reflective call cannot create an
     * instance.
     */
    private AzHitboxClientAccess() {
        throw new UnsupportedOperationException();
    }

    /**
     * Size the per-box cache for {@code state} and keep it tagged with
     * {@code modelUUID}. The cache is recreated whenever it is missing or was
     * built for a different model.
     *
     * @param state     Hitbox state for the current entity.
     * @param modelUUID UUID of the model being rendered.
     *
     * @return The per-box cache.
     */
    public static float[][] fitCache(AzHitboxState state, UUID modelUUID) {
        // Objects.equals also treats two null UUIDs as a match. The cache is kept only while the
        // model UUID stays the same; a fresh array has state.size() null rows for the caller to
        // fill.
        if (state.fitCache == null || !Objects.equals(state.fitModel, modelUUID)) {
            state.fitCache = new float[state.size()][];
            state.fitModel = modelUUID;
        }
        return state.fitCache;
    }

    /**
     * @see AzHitboxState#setBox
     */
    public static void setBox(
        AzHitboxState state,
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
        state.setBox(index, cx, cy, cz, hx, hy, hz, qx, qy, qz, qw);
    }

    /**
     * @see AzHitboxState#setInactive
     */
    public static void setInactive(AzHitboxState state, int index) {
        state.setInactive(index);
    }

    /**
     * @see AzHitboxState#commit
     */
    public static void commit(AzHitboxState state, class_57 entity, long gameTime, float referenceYaw) {
        state.commit(entity, gameTime, referenceYaw);
    }

    /**
     * Record {@code gameTime} as the last time the render path captured this entity.
     */
    public static void markRendered(AzHitboxState state, long gameTime) {
        state.lastRenderCaptureTime = gameTime;
    }

    /**
     * @return {@code true} if a render capture was recorded at {@code gameTime} or later.
     */
    public static boolean wasRenderedSince(AzHitboxState state, long gameTime) {
        // Long.MIN_VALUE counts as no capture recorded, so it never passes, even for the smallest
        // gameTime.
        return state.lastRenderCaptureTime != Long.MIN_VALUE && state.lastRenderCaptureTime >= gameTime;
    }

    /**
     * @see AzHitboxState#localData
     */
    public static float localData(AzHitboxState state, int index, int component) {
        return state.localData(index, component);
    }

}
