/*
 * Keeps one GL texture per ResourceLocation. The first bindTexture for a location reads its image
 * from the classpath, uploads it through TextureUtil into a new texture id and remembers that id;
 * every later call only binds it. The game's own art sits at the root of its jar, so a "minecraft"
 * location names the resource "/<path>"; other namespaces are looked up under "/assets/<ns>/".
 */
package mod.azure.azurelib.render.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

import mod.azure.azurelib.util.ResourceLocation;

public final class TextureManager {

    private static final TextureManager INSTANCE = new TextureManager();

    private final Map<ResourceLocation, Integer> textures = new HashMap<>();

    private TextureManager() {
    }

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the texture of the location to GL_TEXTURE_2D, loading and uploading it on first use.
     */
    public void bindTexture(ResourceLocation location) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures.computeIfAbsent(location, TextureManager::load));
    }

    private static int load(ResourceLocation location) {
        String name = "minecraft".equals(location.getNamespace())
                ? "/" + location.getPath()
                : "/assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = TextureManager.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("No texture " + name + " for " + location);
            }
            BufferedImage image = ImageIO.read(in);
            int id = GL11.glGenTextures();
            TextureUtil.uploadTextureImageAllocate(id, image, false, false);
            return id;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read texture " + name, e);
        }
    }
}
