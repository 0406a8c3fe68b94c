/*
 * A namespaced name ("namespace:path"), used as packet id and texture location; a value type.
 */
package mod.azure.azurelib.util;

/**
 * Both fields are final and set only by the constructor, so a value never changes while it is a
 * key in TextureManager's map or the network id maps.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Namespace and path must not be null, because equals and hashCode call methods on them.
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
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
