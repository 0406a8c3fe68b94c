/*
 * Creates and fills OpenGL 2D textures from ARGB integer pixels or a BufferedImage. Each public
 * method saves the current 2D binding, binds the target texture, sets filtering and wrapping,
 * issues the GL call, then restores the previous binding. Pixel data passes through fillBuffer,
 * which repacks ARGB ints into RGBA bytes in one static direct buffer shared by all uploads.
 */
package mod.azure.azurelib.render.texture;

import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.opengl.GL11;

/**
 * Helper for allocating and uploading textures to OpenGL.
 * <p>
 * Uses a direct {@link ByteBuffer} as scratch space for texture data passed to
 * {@link GL11#glTexImage2D} and {@link GL11#glTexSubImage2D}.
 */
public final class TextureUtil {

    /**
     * Initial size of the internal direct buffer, large enough for 64x64 RGBA.
     */
    private static final int INITIAL_BUFFER_SIZE = 16 * 1024;

    /**
     * Shared scratch buffer reused for uploads to avoid allocations.
     */
    private static ByteBuffer buffer = ByteBuffer.allocateDirect(INITIAL_BUFFER_SIZE).order(ByteOrder.nativeOrder());

    /**
     * Throwing here blocks instantiation even when the private constructor is reached
     * reflectively.
     */
    private TextureUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Allocates storage for a texture of the given size but does not upload any pixels.
     *
     * @param textureId generated texture ID
     * @param width     width of the texture in pixels
     * @param height    height of the texture in pixels
     */
    public static void allocateTexture(int textureId, int width, int height) {

        // The previous binding is saved so the caller's GL state is unchanged once this returns.
        int old = glGetInteger(GL_TEXTURE_BINDING_2D);

        glBindTexture(GL_TEXTURE_2D, textureId);

        setParameters(false, false);

        // Passing null data reserves width*height RGBA storage without defining its contents;
        // uploadTexture can fill it later.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, (ByteBuffer) null);

        glBindTexture(GL_TEXTURE_2D, old);

    }

    /**
     * Uploads raw pixel data into an already allocated texture.
     *
     * @param textureId texture ID to update
     * @param pixels    ARGB pixel data
     * @param width     width of the texture in pixels
     * @param height    height of the texture in pixels
     */
    public static void uploadTexture(int textureId, int[] pixels, int width, int height) {

        int size = width * height;
        // Extra trailing pixels are allowed, but a short array is rejected before the shared
        // buffer is touched.
        if (pixels.length < size) {
            throw new IllegalArgumentException("Expected at least " + size + " pixels for " + width + "x" + height +
                ", got " + pixels.length);
        }

        fillBuffer(pixels, size);

        int old = glGetInteger(GL_TEXTURE_BINDING_2D);

        glBindTexture(GL_TEXTURE_2D, textureId);

        setParameters(false, false);

        // Writes the whole rectangle from offset 0,0 into storage that must already exist, such as
        // storage made by allocateTexture with at least this size.
        glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer);

        glBindTexture(GL_TEXTURE_2D, old);

    }

    /**
     * Allocates a texture and uploads image data in a single step.
     *
     * @param textureId texture ID to update
     * @param image     image containing the pixel data
     * @param blur      whether the texture should use linear filtering
     * @param clamp     whether the texture should clamp instead of repeating
     */
    public static void uploadTextureImageAllocate(int textureId, BufferedImage image, boolean blur, boolean clamp) {

        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        // Rows are read with a stride of width, giving tightly packed ARGB values in row-major
        // order.
        image.getRGB(0, 0, width, height, pixels, 0, width);

        fillBuffer(pixels, pixels.length);

        int old = glGetInteger(GL_TEXTURE_BINDING_2D);

        glBindTexture(GL_TEXTURE_2D, textureId);

        setParameters(blur, clamp);

        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);

        glBindTexture(GL_TEXTURE_2D, old);

    }

    /**
     * Copies ARGB pixels into the shared buffer and prepares it for reading.
     *
     * @param pixels ARGB pixel array
     * @param size   number of pixels to copy
     */
    private static void fillBuffer(int[] pixels, int size) {

        int bytes = size * 4;
        if (buffer.capacity() < bytes) {
            // Grows to the exact needed size and never shrinks; a 128x128 image needs 65536 bytes,
            // which replaces the 16384-byte initial buffer.
            buffer = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
        }

        // clear resets the position so each fill starts at byte 0, whatever a previous upload left
        // behind.
        buffer.clear();
        for (int i = 0; i < size; i++) {
            int p = pixels[i];
            buffer.put((byte) ((p >> 16) & 0xFF));
            buffer.put((byte) ((p >> 8) & 0xFF));
            buffer.put((byte) (p & 0xFF));
            // Alpha moves from the top byte to the last byte, so 0x80FF0000 becomes bytes FF 00 00
            // 80 in RGBA order.
            buffer.put((byte) (p >>> 24));
        }
        // flip sets the limit to size*4, so GL reads only this upload's bytes even when capacity
        // is larger.
        buffer.flip();

    }

    /**
     * Applies standard texture parameters for the bound texture.
     */
    private static void setParameters(boolean blur, boolean clamp) {

        int filter = blur ? GL_LINEAR : GL_NEAREST;
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filter);

        // Both S and T use the same mode, so the two axes always clamp or repeat together.
        int wrapMode = clamp ? GL_CLAMP : GL_REPEAT;
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrapMode);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrapMode);

    }

}
