/* Stand-in for the game's resource location: a domain and a path, written "domain:path". */
package net.minecraft.util;

public class ResourceLocation {

    private final String resourceDomain;
    private final String resourcePath;

    /**
     * Unlike the game, a null or empty domain does not become minecraft.
     */
    public ResourceLocation(String domain, String path) {
        this.resourceDomain = domain;
        this.resourcePath = path;
    }

    public String getResourceDomain() {
        return resourceDomain;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
