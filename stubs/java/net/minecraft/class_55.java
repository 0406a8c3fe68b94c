/* Stand-in for the game's TileEntity (class_55), Beta 1.7.3: a plain block entity. */
package net.minecraft;

public class class_55 {
}
