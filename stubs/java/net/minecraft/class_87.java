/* Stand-in for the game's ModelBiped (class_87), Beta 1.7.3: only the two arms that the mod draws. */
package net.minecraft;

public class class_87 {
    public class_163 field_622;
    public class_163 field_623;

    public class_87(float inflate) {
        field_622 = new class_163(40, 16);
        field_622.method_1818(-3.0F, -2.0F, -2.0F, 4, 12, 4, inflate);
        field_622.method_1816(-5.0F, 2.0F, 0.0F);
        // Left arm: the mirror image of the right one.
        field_623 = new class_163(40, 16);
        field_623.method_1818(-1.0F, -2.0F, -2.0F, 4, 12, 4, inflate);
        field_623.method_1816(5.0F, 2.0F, 0.0F);
    }
}
