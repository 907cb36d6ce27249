/* Stand-in for the game's resource manager interface. */
package net.minecraft.client.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {

    IResource getResource(ResourceLocation location) throws IOException;
}
