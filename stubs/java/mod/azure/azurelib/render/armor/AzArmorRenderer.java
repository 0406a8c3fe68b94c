/*
 * Stand-in for AzureLib's AzArmorRenderer with its pipeline, context and armor model: they belong to
 * its model renderer, which is not rebuilt here. prepForRender keeps what it was given; the armor
 * model has no parts of its own and draws only the visible-part override, with the game's
 * method_1815 under the pose, recording that part and its pivot and angles as they were when drawn.
 */
package mod.azure.azurelib.render.armor;

import mod.azure.azurelib.render.vertex.GlStateManager;
import mod.azure.azurelib.render.vertex.MultiBufferSource;
import mod.azure.azurelib.render.vertex.PoseStack;
import mod.azure.azurelib.util.AzEquipmentSlot;
import mod.azure.azurelib.util.client.RenderUtils;

import net.minecraft.class_163;
import net.minecraft.class_31;
import net.minecraft.class_54;
import net.minecraft.class_87;

public class AzArmorRenderer {

    private final Pipeline pipeline;
    public class_54 entity;
    public class_31 stack;
    public AzEquipmentSlot slot;
    public class_87 baseModel;

    public AzArmorRenderer(ArmorModel armorModel) {
        this.pipeline = new Pipeline(new Context(), armorModel);
        armorModel.context = pipeline.context();
    }

    public void prepForRender(class_54 entity, class_31 stack, AzEquipmentSlot slot, class_87 baseModel) {
        this.entity = entity;
        this.stack = stack;
        this.slot = slot;
        this.baseModel = baseModel;
    }

    public Pipeline rendererPipeline() {
        return pipeline;
    }

    public record Pipeline(Context context, ArmorModel armorModel) {
    }

    public static class Context {

        private class_163 visiblePartOverride;

        public void setVisiblePartOverride(class_163 part) {
            visiblePartOverride = part;
        }

        public class_163 getVisiblePartOverride() {
            return visiblePartOverride;
        }
    }

    public static class ArmorModel {

        private Context context;
        public class_163 drawnPart;
        /** Pivot x, y, z and angles x, y, z of drawnPart when it was drawn. */
        public float[] drawnPose;

        public void renderToBuffer(PoseStack poseStack, MultiBufferSource buffer, int light, int overlay,
                float red, float green, float blue, float alpha) {
            class_163 part = context.getVisiblePartOverride();
            if (part == null) {
                return;
            }
            drawnPart = part;
            drawnPose = new float[] {part.field_2292, part.field_2293, part.field_2294,
                    part.field_2295, part.field_2296, part.field_2297};
            GlStateManager.pushMatrix();
            RenderUtils.applyPoseToGl(poseStack.last());
            GlStateManager.color(red, green, blue, alpha);
            part.method_1815(0.0625F);
            GlStateManager.popMatrix();
        }
    }
}
