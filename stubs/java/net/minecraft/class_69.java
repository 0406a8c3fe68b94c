/* Stand-in for the game's EntityPlayerMP (class_69), Beta 1.7.3: a player on the dedicated server. */
package net.minecraft;

public class class_69 extends class_54 {
    public class_11 field_255;

    public class_69(class_18 world, String name) {
        super(world, name);
    }
}
