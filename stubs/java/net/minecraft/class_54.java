/* Stand-in for the game's EntityPlayer (class_54), Beta 1.7.3: only the members the mod, the mixin targets and the example use. Eye = box minY + 1.62. */
package net.minecraft;

public abstract class class_54 extends class_127 {
    public String field_528;
    public class_136 field_519 = new class_136(this);

    public class_54(class_18 world, String name) {
        super(world);
        field_528 = name;
    }

    public void method_516(class_57 target) {
        target.method_1355(this, 4);
    }

    public void method_515(class_57 target) {
        target.method_1323(this);
    }
}
