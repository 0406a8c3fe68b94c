/* Stand-in for the game's PlayerControllerMP (class_608), Beta 1.7.3: sends the use-entity packet to the server, then acts locally. */
package net.minecraft;

import net.minecraft.client.Minecraft;

public class class_608 extends class_504 {
    public class_219 field_2616;

    public class_608(Minecraft mc, class_219 link) {
        super(mc);
        field_2616 = link;
    }

    @Override
    public void method_1719(class_54 player, class_57 target) {
        field_2616.send(new class_1(player.field_1591, target.field_1591, 1));
        player.method_516(target);
    }

    @Override
    public void method_1714(class_54 player, class_57 target) {
        field_2616.send(new class_1(player.field_1591, target.field_1591, 0));
        player.method_515(target);
    }
}
