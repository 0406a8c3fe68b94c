/* Stand-in for the game's EntityPlayerSP (class_40), Beta 1.7.3: the local client player. */
package net.minecraft;

import net.minecraft.client.Minecraft;

public class class_40 extends class_54 {
    public Minecraft field_162;

    public class_40(Minecraft mc, class_18 world, String name) {
        super(world, name);
        field_162 = mc;
    }
}
