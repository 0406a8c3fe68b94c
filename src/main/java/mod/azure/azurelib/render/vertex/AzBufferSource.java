/*
 * The buffer source of the render path. Every draw in this game goes straight to GL (a model part
 * issues its own quads), so nothing is ever queued here and endBatch has nothing to flush.
 */
package mod.azure.azurelib.render.vertex;

public class AzBufferSource implements MultiBufferSource {

    /**
     * Draws what is queued: nothing, since no draw queues geometry here.
     */
    public void endBatch() {
    }
}
