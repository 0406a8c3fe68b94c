/* Stand-in for StationAPI's Namespace: a mod's namespace, equal by value. */
package net.modificationstation.stationapi.api.util;

public final class Namespace {
    private final String name;

    private Namespace(String name) {
        this.name = name;
    }

    public static Namespace of(String name) {
        return new Namespace(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Namespace other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
