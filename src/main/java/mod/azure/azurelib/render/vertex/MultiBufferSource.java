/*
 * A source of buffers that render calls are handed. The game draws straight to GL, so the type
 * carries no members; AzBufferSource is the one the render code checks for.
 */
package mod.azure.azurelib.render.vertex;

public interface MultiBufferSource {
}
