/* Stand-in for the game's EntityLiving (class_127), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

public class class_127 extends class_57 {
    public int field_1036 = 20;
    public float field_1012;

    public class_127(class_18 world) {
        super(world);
    }

    /** The damage mixin finds the parameter by its name, amount. */
    @Override
    public boolean method_1355(class_57 attacker, int amount) {
        field_1036 -= amount;
        return true;
    }

    @Override
    public boolean method_1356() {
        return !field_1630;
    }
}
