/*
 * The pose a render call is placed with. last() gives the current Pose, a 4x4 matrix kept as 16
 * floats in column-major order (the order glMultMatrix reads), identity until a caller writes it.
 */
package mod.azure.azurelib.render.vertex;

public class PoseStack {

    private final Pose last = new Pose();

    public Pose last() {
        return last;
    }

    public static final class Pose {

        private final float[] pose = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        /**
         * The live matrix: writing its entries changes this pose.
         */
        public float[] pose() {
            return pose;
        }
    }
}
