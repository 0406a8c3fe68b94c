/* Stand-in for the game's Item (class_124), Beta 1.7.3: only the members the mod and the example use. */
package net.minecraft;

public class class_124 {
    public static class_124[] field_468 = new class_124[32000];
    public int field_461;

    public class_124(int id) {
        field_461 = 256 + id;
        field_468[field_461] = this;
    }
}
