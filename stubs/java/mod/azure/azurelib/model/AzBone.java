/* Stand-in for AzureLib's AzBone, part of its model renderer, which is not rebuilt here: only a bone's pivot, in model pixels. */
package mod.azure.azurelib.model;

public class AzBone {

    private final float pivotX, pivotY, pivotZ;

    public AzBone(float pivotX, float pivotY, float pivotZ) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }
}
