/*
 * Renders arm armor and uploads textures under a live 64×64 LWJGL context, then reads GL back:
 * drawn pixels, the modelview matrix, texture bindings, texels and parameters. Each draw starts
 * from a cleared frame with no texture bound and must leave the modelview as it found it.
 */
package mod.azure.azurelib.render;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import mod.azure.azurelib.TestHolder;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.armor.AzArmorRenderer;
import mod.azure.azurelib.render.armor.AzArmorRendererRegistry;
import mod.azure.azurelib.render.item.AzItemArmArmorRenderUtil;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.render.texture.TextureUtil;
import mod.azure.azurelib.render.vertex.AzBufferSource;
import mod.azure.azurelib.render.vertex.MultiBufferSource;
import mod.azure.azurelib.render.vertex.PoseStack;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.class_163;
import net.minecraft.class_31;
import net.minecraft.class_500;
import net.minecraft.class_87;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** Arm armor and texture upload under a real GL context, read back from GL. */
class RenderGlTest {
    @BeforeAll
    static void display() throws Exception {
        Display.setDisplayMode(new DisplayMode(64, 64));
        Display.create();
        // The ortho projection maps GL units to pixels, and the 16 scale makes one block 16
        // pixels, the inverse of the 0.0625 parts are drawn with.
        glMatrixMode(GL_PROJECTION);
        glOrtho(0, 64, 0, 64, -64, 64);
        glMatrixMode(GL_MODELVIEW);
        glScalef(16, 16, 16);
    }

    @AfterAll
    static void close() {
        Display.destroy();
    }

    /** Draws the arm at bone (20, 8, 0) under a pose moved 1 block up; gives the drawn pixels' box {x0, y0, x1, y1}. */
    static int[] draw(boolean left, class_87 model) {
        glClear(GL_COLOR_BUFFER_BIT);
        glBindTexture(GL_TEXTURE_2D, 0);
        FloatBuffer before = matrix();
        PoseStack pose = new PoseStack();
        // Index 13 of the column-major matrix is the y translation, so the arm is drawn one block,
        // 16 pixels, higher.
        pose.last().pose()[13] = 1;
        try {
            AzItemArmArmorRenderUtil.renderArmArmor(new AzBufferSource(), pose, left, new AzBone(20, 8, 0), model, 0);
        } finally {
            // Checked in finally so a draw that throws must still restore the modelview matrix.
            assertEquals(before, matrix());
        }
        ByteBuffer px = BufferUtils.createByteBuffer(64 * 64);
        // One red byte per pixel is enough since only drawn or not matters; rows count from the
        // bottom, as glReadPixels returns them.
        glReadPixels(0, 0, 64, 64, GL_RED, GL_UNSIGNED_BYTE, px);
        int[] box = null;
        for (int i = 0; i < 64 * 64; i++) {
            int x = i % 64, y = i / 64;
            if (px.get(i) != 0) {
                // The box grows to the least and greatest x and y of any nonzero pixel, and stays
                // null when nothing was drawn.
                box = box == null ? new int[] {x, y, x, y}
                    : new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
            }
        }
        return box;
    }

    static FloatBuffer matrix() {
        FloatBuffer m = BufferUtils.createFloatBuffer(16);
        glGetFloat(GL_MODELVIEW_MATRIX, m);
        return m;
    }

    static int bound() {
        return glGetInteger(GL_TEXTURE_BINDING_2D);
    }

    static int assertBound(String prefix) {
        int drawn = bound();
        // Binding the expected name through TextureManager must leave the binding as the draw left
        // it, so the drawn texture is the one the manager gives for that name.
        TextureManager.getInstance().bindTexture(new ResourceLocation("minecraft", "armor/" + prefix + "_1.png"));
        assertEquals(bound(), drawn);
        return drawn;
    }

    static class_500 chest(Minecraft mc, int index, int type) {
        // The id 600 + index*4 + type differs for each index and type, e.g. index 3, type 1 gives
        // 613.
        class_500 item = new class_500(600 + index * 4 + type, index, type);
        mc.field_2806.field_519.field_746[2] = new class_31(item);
        return item;
    }

    @Test
    void gameArmorDrawsOuterArmWithItsTexture() {
        Minecraft mc = TestHolder.singlePlayer();
        chest(mc, 3, 1);
        // Index 3 draws the right arm across x 16..21 with the diamond texture; index 7 draws the
        // left arm at x 18..23 with a different, iron one.
        assertArrayEquals(new int[] {16, 21, 21, 34}, draw(false, new class_87(0)));
        int diamond = assertBound("diamond");
        chest(mc, 7, 1);
        assertArrayEquals(new int[] {18, 21, 23, 34}, draw(true, new class_87(0)));
        assertNotEquals(diamond, assertBound("iron"));
    }

    @Test
    void nothingDrawnWithoutChestArmor() {
        Minecraft mc = TestHolder.singlePlayer();
        // Nothing is drawn with no item, with type 0, or after a new Minecraft is made, and no
        // texture stays bound.
        assertNull(draw(false, new class_87(0)));
        chest(mc, 2, 0);
        assertNull(draw(false, new class_87(0)));
        new Minecraft();
        assertNull(draw(false, new class_87(0)));
        assertEquals(0, bound());
    }

    @Test
    void registeredRendererDrawsOnlyTheArmAndRestoresIt() {
        class_500 item = chest(TestHolder.singlePlayer(), 1, 1);
        AzArmorRenderer.ArmorModel armor = new AzArmorRenderer.ArmorModel();
        AzArmorRendererRegistry.register(item, new AzArmorRenderer(armor));
        class_87 model = new class_87(0);
        class_163 arm = model.field_623;
        arm.field_2295 = 0.5F;
        arm.field_2297 = -0.25F;
        // The arm's pivot and angles before the draw, with two angles made nonzero so their
        // restoring can be seen.
        float[] was = {5, 2, 0, 0.5F, 0, -0.25F};
        assertArrayEquals(new int[] {19, 22, 22, 33}, draw(true, model));
        assertEquals(0, bound());
        assertSame(arm, armor.drawnPart);
        // During the draw the part sits at the bone pivot 20, 8, 0 with zero angles; afterwards it
        // is back to was.
        assertArrayEquals(new float[] {20, 8, 0, 0, 0, 0}, armor.drawnPose);
        assertArrayEquals(was, pose(arm));
        AzArmorRendererRegistry.register(item, new AzArmorRenderer(new AzArmorRenderer.ArmorModel() {
            @Override
            public void renderToBuffer(PoseStack p, MultiBufferSource b, int l, int o, float r, float g, float bl, float a) {
                throw new IllegalStateException();
            }
        }));
        // A renderer that throws must still leave the arm's pose restored.
        assertThrows(IllegalStateException.class, () -> draw(true, model));
        assertArrayEquals(was, pose(arm));
    }

    static float[] pose(class_163 p) {
        return new float[] {p.field_2292, p.field_2293, p.field_2294, p.field_2295, p.field_2296, p.field_2297};
    }

    @Test
    void uploadsArgbAsRgbaAndRestoresBinding() {
        int prev = glGenTextures(), id = glGenTextures(), image = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, prev);
        TextureUtil.allocateTexture(id, 2, 1);
        // A third int past the 2×1 size is passed as well, while one int for two pixels throws
        // IllegalArgumentException.
        TextureUtil.uploadTexture(id, new int[] {0x80FF0000, 0x0102037F, 9}, 2, 1);
        assertThrows(IllegalArgumentException.class, () -> TextureUtil.uploadTexture(id, new int[] {-1}, 2, 1));
        BufferedImage img = new BufferedImage(1, 2, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0x80FF0000);
        img.setRGB(0, 1, 0x0102037F);
        TextureUtil.uploadTextureImageAllocate(image, img, true, true);
        assertEquals(prev, bound());
        // ARGB 0x80FF0000 becomes RGBA FF 00 00 80 and 0x0102037F becomes 02 03 7F 01, as signed
        // bytes -1, 0, 0, -128, 2, 3, 127, 1; the 2×1 row and the 1×2 column read back in the same
        // order.
        byte[] rgba = {-1, 0, 0, -128, 2, 3, 127, 1};
        assertArrayEquals(rgba, texels(id));
        assertArrayEquals(rgba, texels(image));
        // Plain allocation gives nearest filtering with repeat, while the image upload with both
        // flags true gives linear with clamp.
        assertArrayEquals(new int[] {GL_NEAREST, GL_NEAREST, GL_REPEAT, GL_REPEAT}, params(id));
        assertArrayEquals(new int[] {GL_LINEAR, GL_LINEAR, GL_CLAMP, GL_CLAMP}, params(image));
    }

    static byte[] texels(int id) {
        // Rebinds in order to read, which is why the binding check above runs before any texels
        // call.
        glBindTexture(GL_TEXTURE_2D, id);
        ByteBuffer b = BufferUtils.createByteBuffer(8);
        glGetTexImage(GL_TEXTURE_2D, 0, GL_RGBA, GL_UNSIGNED_BYTE, b);
        byte[] a = new byte[8];
        b.get(a);
        return a;
    }

    static int[] params(int id) {
        glBindTexture(GL_TEXTURE_2D, id);
        int[] p = new int[4];
        int[] names = {GL_TEXTURE_MIN_FILTER, GL_TEXTURE_MAG_FILTER, GL_TEXTURE_WRAP_S, GL_TEXTURE_WRAP_T};
        for (int i = 0; i < 4; i++) {
            p[i] = glGetTexParameteri(GL_TEXTURE_2D, names[i]);
        }
        return p;
    }
}
