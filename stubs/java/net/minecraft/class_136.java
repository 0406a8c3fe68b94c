/* Stand-in for the game's InventoryPlayer (class_136), Beta 1.7.3: only the members the mod and the example use. */
package net.minecraft;

public class class_136 {
    public class_31[] field_745 = new class_31[36];
    public class_31[] field_746 = new class_31[4];

    public class_136(class_54 player) {
    }

    public class_31 method_693(int slot) {
        return field_746[slot];
    }
}
