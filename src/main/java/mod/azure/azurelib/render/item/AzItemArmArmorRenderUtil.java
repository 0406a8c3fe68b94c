/*
 * Draws the chest-armor layer over a first-person arm bone for the local client player.
 * renderArmArmor reads armor slot 2 and picks one of two paths. Items with a registered
 * AzArmorRenderer are drawn through that renderer's pipeline with only the matching arm part
 * shown. Other items whose armor type is 1 are drawn straight to GL using a shared class_87 and a
 * cached texture. With no player or an empty slot, nothing is drawn.
 */
package mod.azure.azurelib.render.item;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.platform.mc.McClient;
import mod.azure.azurelib.render.armor.AzArmorRenderer;
import mod.azure.azurelib.render.armor.AzArmorRendererRegistry;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.render.vertex.AzBufferSource;
import mod.azure.azurelib.render.vertex.GlStateManager;
import mod.azure.azurelib.render.vertex.MultiBufferSource;
import mod.azure.azurelib.render.vertex.OverlayTexture;
import mod.azure.azurelib.render.vertex.PoseStack;
import mod.azure.azurelib.util.AzEquipmentSlot;
import mod.azure.azurelib.util.ResourceLocation;
import mod.azure.azurelib.util.client.RenderUtils;

import net.minecraft.class_124;
import net.minecraft.class_163;
import net.minecraft.class_31;
import net.minecraft.class_54;
import net.minecraft.class_87;

public final class AzItemArmArmorRenderUtil {

	private static final int CHEST_ARMOR_INDEX = 2;
	private static final int CHEST_ARMOR_TYPE = 1;
	private static final String[] ARMOR_PREFIXES = {"cloth", "chain", "iron", "diamond", "gold"};
	/**
	 * Lazy cache parallel to ARMOR_PREFIXES, shared by all calls; each slot is filled the first
	 * time chestTexture asks for that index.
	 */
	private static final ResourceLocation[] CHEST_TEXTURES = new ResourceLocation[ARMOR_PREFIXES.length];

	/**
	 * One model instance, built with 1.0F, serves every vanilla arm draw.
	 */
	private static final class_87 OUTER_ARMOR_MODEL = new class_87(1.0F);

	private AzItemArmArmorRenderUtil() {
	}

	public static void renderArmArmor(
			MultiBufferSource bufferSource,
			PoseStack poseStack,
			boolean leftArm,
			AzBone bone,
			class_87 playerModel,
			int packedLight
	) {
		var player = McClient.player();
		if (player == null) {
			return;
		}

		var chest = Mc.armor(player, CHEST_ARMOR_INDEX);
		var item = Mc.item(chest);
		if (item == null) {
			return;
		}

		// A registered renderer always wins; items that have none and an armor type other than 1
		// draw nothing.
		var azRenderer = AzArmorRendererRegistry.getOrNull(item);
		if (azRenderer != null) {
			renderAzArmorArm(player, poseStack, leftArm, bone, playerModel, chest, azRenderer, packedLight);
			return;
		}

		if (Mc.armorType(item) == CHEST_ARMOR_TYPE) {
			renderVanillaArmorArm(bufferSource, poseStack, leftArm, bone, item);
		}
	}

	/**
	 * leftArm selects field_623, otherwise field_622.
	 */
	private static class_163 armPart(class_87 model, boolean leftArm) {
		return leftArm ? model.field_623 : model.field_622;
	}

	private static void renderVanillaArmorArm(
			MultiBufferSource bufferSource,
			PoseStack poseStack,
			boolean leftArm,
			AzBone bone,
			class_124 item
	) {
		// Ending the batch draws any queued geometry before the GL matrix and texture change
		// below.
		if (bufferSource instanceof AzBufferSource azSource) {
			azSource.endBatch();
		}

		// The push/pop pair keeps the pose applied to GL from reaching later draws.
		GlStateManager.pushMatrix();
		RenderUtils.applyPoseToGl(poseStack.last());
		TextureManager.getInstance().bindTexture(chestTexture(item));
		// Resetting the color to opaque white draws the texture without a tint.
		GlStateManager.color(1.0F, 1.0F, 1.0F, 1.0F);
		AzItemArmRenderUtil.renderPart(armPart(OUTER_ARMOR_MODEL, leftArm), bone);
		GlStateManager.popMatrix();
	}

	private static ResourceLocation chestTexture(class_124 item) {
		var index = Mc.armorTextureIndex(item);
		// An out-of-range index falls back to 2, the "iron" prefix; for example, index 7 yields
		// "armor/iron_1.png".
		if (index < 0 || index >= ARMOR_PREFIXES.length) {
			index = 2;
		}

		var texture = CHEST_TEXTURES[index];
		if (texture == null) {
			// For index 3 this builds "armor/diamond_1.png" in the minecraft namespace and stores
			// it for reuse.
			texture = new ResourceLocation("minecraft", "armor/" + ARMOR_PREFIXES[index] + "_1.png");
			CHEST_TEXTURES[index] = texture;
		}
		return texture;
	}

	private static void renderAzArmorArm(
			class_54 player,
			PoseStack poseStack,
			boolean leftArm,
			AzBone bone,
			class_87 playerModel,
			class_31 chest,
			AzArmorRenderer azRenderer,
			int packedLight
	) {
		var basePart = armPart(playerModel, leftArm);

		// Save the arm part's pivot and rotation so they can be restored after rendering
		var oldX = basePart.field_2292;
		var oldY = basePart.field_2293;
		var oldZ = basePart.field_2294;
		var oldRotX = basePart.field_2295;
		var oldRotY = basePart.field_2296;
		var oldRotZ = basePart.field_2297;

		// The part moves to the bone's pivot with zero rotation, so placement comes from poseStack
		// rather than the player's current arm pose.
		McClient.setPivot(basePart, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ());
		basePart.field_2295 = 0.0F;
		basePart.field_2296 = 0.0F;
		basePart.field_2297 = 0.0F;

		// The finally block restores basePart even if rendering throws, because basePart belongs
		// to the caller's playerModel.
		try {
			azRenderer.prepForRender(player, chest, AzEquipmentSlot.CHEST, playerModel);
			// The override limits the armor model to the one arm part.
			azRenderer.rendererPipeline().context().setVisiblePartOverride(basePart);
			azRenderer.rendererPipeline().armorModel().renderToBuffer(
					poseStack,
					null,
					packedLight,
					OverlayTexture.NO_OVERLAY,
					1.0F,
					1.0F,
					1.0F,
					1.0F
			);
		} finally {
			// Clearing the override first lets later renders of this renderer draw every part
			// again.
			azRenderer.rendererPipeline().context().setVisiblePartOverride(null);
			McClient.setPivot(basePart, oldX, oldY, oldZ);
			basePart.field_2295 = oldRotX;
			basePart.field_2296 = oldRotY;
			basePart.field_2297 = oldRotZ;
		}
	}
}
