/* Stand-in for the game's texture interface. */
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.client.resources.IResourceManager;

public interface ITextureObject {

    void loadTexture(IResourceManager resourceManager) throws IOException;

    int getGlTextureId();
}
