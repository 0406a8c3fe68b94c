/*
 * Thin static front over the GL11 matrix stack and current color, as the render code calls it.
 */
package mod.azure.azurelib.render.vertex;

import org.lwjgl.opengl.GL11;

public final class GlStateManager {

    private GlStateManager() {
    }

    public static void pushMatrix() {
        GL11.glPushMatrix();
    }

    public static void popMatrix() {
        GL11.glPopMatrix();
    }

    public static void color(float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
    }
}
