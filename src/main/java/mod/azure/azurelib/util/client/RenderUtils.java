/*
 * Client render helpers. applyPoseToGl multiplies the current GL matrix by a PoseStack pose, so
 * fixed-function drawing that follows lands where the pose says.
 */
package mod.azure.azurelib.util.client;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import mod.azure.azurelib.render.vertex.PoseStack;

public final class RenderUtils {

    /**
     * Scratch buffer for glMultMatrix, reused by every call on the render thread.
     */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    private RenderUtils() {
    }

    public static void applyPoseToGl(PoseStack.Pose pose) {
        MATRIX.clear();
        MATRIX.put(pose.pose()).flip();
        GL11.glMultMatrix(MATRIX);
    }
}
