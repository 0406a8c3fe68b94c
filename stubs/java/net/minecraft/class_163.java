/* Stand-in for the game's ModelRenderer (class_163), Beta 1.7.3: one textured box drawn with GL11 (64x32 texture). */
package net.minecraft;

import org.lwjgl.opengl.GL11;

public class class_163 {
    public float field_2292, field_2293, field_2294;
    public float field_2295, field_2296, field_2297;
    private final int u, v;
    private int w, h, d;
    private float x0, y0, z0, x1, y1, z1;

    public class_163(int u, int v) {
        this.u = u;
        this.v = v;
    }

    public void method_1818(float x, float y, float z, int w, int h, int d, float inflate) {
        this.w = w;
        this.h = h;
        this.d = d;
        x0 = x - inflate;
        y0 = y - inflate;
        z0 = z - inflate;
        x1 = x + w + inflate;
        y1 = y + h + inflate;
        z1 = z + d + inflate;
    }

    public void method_1816(float x, float y, float z) {
        field_2292 = x;
        field_2293 = y;
        field_2294 = z;
    }

    /**
     * Sends the vertices again on every call inside a push/pop. The game instead compiles a
     * display list on the first render and draws nothing for a hidden part.
     */
    public void method_1815(float scale) {
        GL11.glPushMatrix();
        GL11.glTranslatef(field_2292 * scale, field_2293 * scale, field_2294 * scale);
        GL11.glRotatef(field_2297 * 57.29578F, 0.0F, 0.0F, 1.0F);
        GL11.glRotatef(field_2296 * 57.29578F, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(field_2295 * 57.29578F, 1.0F, 0.0F, 0.0F);
        GL11.glBegin(GL11.GL_QUADS);
        // Faces counter-clockwise from outside; texture areas in the game's box layout.
        quad(scale, u + d + w, v + d, u + 2 * d + w, v + d + h, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        quad(scale, u, v + d, u + d, v + d + h, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        quad(scale, u + d, v, u + d + w, v + d, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(scale, u + d + w, v, u + d + 2 * w, v + d, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        quad(scale, u + d, v + d, u + d + w, v + d + h, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        quad(scale, u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    /** One quad: corners c (x, y, z each) get texture corners (tu1,tv0), (tu0,tv0), (tu0,tv1), (tu1,tv1). */
    private static void quad(float scale, int tu0, int tv0, int tu1, int tv1, float... c) {
        float[] tu = {tu1, tu0, tu0, tu1};
        float[] tv = {tv0, tv0, tv1, tv1};
        for (int i = 0; i < 4; i++) {
            GL11.glTexCoord2f(tu[i] / 64.0F, tv[i] / 32.0F);
            GL11.glVertex3f(c[i * 3] * scale, c[i * 3 + 1] * scale, c[i * 3 + 2] * scale);
        }
    }
}
