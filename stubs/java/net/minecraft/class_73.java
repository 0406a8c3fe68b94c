/* Stand-in for the game's WorldServer (class_73), Beta 1.7.3: the dedicated server's world. */
package net.minecraft;

public class class_73 extends class_18 {
}
