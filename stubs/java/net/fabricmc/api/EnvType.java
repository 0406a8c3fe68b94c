/* Stand-in for the Fabric loader's EnvType: the side a piece of code runs for. */
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
