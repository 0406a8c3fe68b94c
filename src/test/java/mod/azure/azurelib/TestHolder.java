/* The tests' hitbox holder entity, posed as the model renderer would pose it, and the game set-ups. */
package mod.azure.azurelib;

import mod.azure.azurelib.hitbox.AzHitboxClientAccess;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxState;
import mod.azure.azurelib.hitbox.AzHitboxes;

import net.minecraft.class_127;
import net.minecraft.class_18;
import net.minecraft.class_54;
import net.minecraft.client.Minecraft;

/**
 * The tests reassign set to force a fresh hitbox state, and they flip consume to send an
 * interaction on to method_1323.
 */
public class TestHolder extends class_127 implements AzHitboxHolder {
    public AzHitboxSet set;
    public AzHitboxHit interacted;
    /**
     * onHitboxInteract returns this value; when it is false, HitboxClaimsTest expects the
     * interaction to reach method_1323, which is counted in vanillaInteracts.
     */
    public boolean consume = true;
    public int vanillaInteracts;

    public TestHolder(class_18 world, AzHitboxSet set, double x, double y, double z) {
        super(world);
        this.set = set;
        // The constructor adds the holder to the given world itself, so callers never call
        // method_210.
        method_1321(1.0F, 1.0F);
        method_1340(x, y, z);
        world.method_210(this);
    }

    @Override
    public AzHitboxSet getHitboxSet() {
        return set;
    }

    @Override
    public boolean onHitboxInteract(AzHitboxHit hit, class_54 player) {
        interacted = hit;
        return consume;
    }

    @Override
    public boolean method_1323(class_54 player) {
        vanillaInteracts++;
        return true;
    }

    /** Poses box i from boxes[i] = {cx, cy, cz, hx, hy, hz} (relative to the feet, unrotated), null = inactive. */
    public AzHitboxState pose(float[]... boxes) {
        // Writes every listed box into the one state and then commits once, at reference yaw 0.
        // Indices at or beyond boxes.length are not touched by this method.
        AzHitboxState state = AzHitboxes.getOrCreateState(this);
        for (int i = 0; i < boxes.length; i++) {
            float[] b = boxes[i];
            if (b == null) {
                AzHitboxClientAccess.setInactive(state, i);
            } else {
                // Each box gets the rotation (0, 0, 0, 1), the same one OrientedBoxTest's cube
                // uses, so its half-extents lie along the axes.
                AzHitboxClientAccess.setBox(state, i, b[0], b[1], b[2], b[3], b[4], b[5], 0F, 0F, 0F, 1F);
            }
        }
        AzHitboxClientAccess.commit(state, this, field_1596.method_256(), 0F);
        return state;
    }

    /**
     * For example, box(0, .5F, 0, .5F) gives {0, .5, 0, .5, .5, .5}, a cube from y 0 to 1 around
     * the feet.
     */
    public static float[] box(float cx, float cy, float cz, float half) {
        return new float[] {cx, cy, cz, half, half, half};
    }

    public static Minecraft singlePlayer() {
        Minecraft mc = new Minecraft();
        mc.startSingleplayer();
        return mc;
    }
}
