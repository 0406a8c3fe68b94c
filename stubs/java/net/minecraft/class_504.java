/* Stand-in for the game's PlayerController (class_504), Beta 1.7.3: the single player controller, acting on the player in place. */
package net.minecraft;

import net.minecraft.client.Minecraft;

public class class_504 {
    public Minecraft field_2104;

    public class_504(Minecraft mc) {
        field_2104 = mc;
    }

    public void method_1719(class_54 player, class_57 target) {
        player.method_516(target);
    }

    public void method_1714(class_54 player, class_57 target) {
        player.method_515(target);
    }
}
