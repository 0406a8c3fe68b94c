/* Stand-in for the game's ItemArmor (class_500), Beta 1.7.3: only the members the mod and the example use. */
package net.minecraft;

public class class_500 extends class_124 {
    public int field_2083;
    public int field_2085;

    public class_500(int id, int renderIndex, int armorType) {
        super(id);
        field_2085 = renderIndex;
        field_2083 = armorType;
    }
}
