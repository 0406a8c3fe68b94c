/* Stand-in for StationAPI's Identifier: namespace and path, equal by value, written "namespace:path". */
package net.modificationstation.stationapi.api.util;

public final class Identifier {
    private final Namespace namespace;
    private final String path;

    private Identifier(Namespace namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier of(Namespace namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
