/*
 * Overlay coordinates passed along with a draw. The game has no overlay texture (its hurt tint is a
 * color), so the only value is the one that means no overlay.
 */
package mod.azure.azurelib.render.vertex;

public final class OverlayTexture {

    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
