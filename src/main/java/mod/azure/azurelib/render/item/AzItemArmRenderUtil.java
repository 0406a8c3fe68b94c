/*
 * Draws a game model part at a bone. Bone pivots and part rotation points are both in model pixels
 * (1/16 block); the part is drawn with its rotation point on the bone's pivot and its own angles,
 * and its fields are left as they were.
 */
package mod.azure.azurelib.render.item;

import org.lwjgl.opengl.GL11;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.vertex.GlStateManager;

import net.minecraft.class_163;

public final class AzItemArmRenderUtil {

    private static final float PIXEL = 0.0625F;

    private AzItemArmRenderUtil() {
    }

    public static void renderPart(class_163 part, AzBone bone) {
        GlStateManager.pushMatrix();
        // method_1815 moves by the part's own rotation point, so moving by the difference first
        // puts that point on the bone's pivot; a part already pivoted there moves by nothing.
        GL11.glTranslatef(
                (bone.getPivotX() - part.field_2292) * PIXEL,
                (bone.getPivotY() - part.field_2293) * PIXEL,
                (bone.getPivotZ() - part.field_2294) * PIXEL
        );
        part.method_1815(PIXEL);
        GlStateManager.popMatrix();
    }
}
