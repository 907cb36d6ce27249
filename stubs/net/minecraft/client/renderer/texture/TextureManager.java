/* Stand-in for the game's texture manager: loads each texture once and keeps it by location. */
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {

    private final Map<ResourceLocation, ITextureObject> mapTextureObjects = new HashMap<>();
    private final IResourceManager theResourceManager;

    public TextureManager(IResourceManager resourceManager) {
        this.theResourceManager = resourceManager;
    }

    /** Loads the texture and registers it; false when loading failed. */
    public boolean loadTexture(ResourceLocation location, ITextureObject texture) {
        boolean loaded = true;
        try {
            texture.loadTexture(theResourceManager);
        } catch (IOException e) {
            loaded = false;
        }
        mapTextureObjects.put(location, texture);
        return loaded;
    }

    public ITextureObject getTexture(ResourceLocation location) {
        return mapTextureObjects.get(location);
    }
}
