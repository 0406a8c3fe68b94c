/* Stand-in for the game's WorldClient (class_454), Beta 1.7.3: a world whose multiplayerWorld flag is set. */
package net.minecraft;

public class class_454 extends class_18 {
    public class_454() {
        field_180 = true;
    }
}
