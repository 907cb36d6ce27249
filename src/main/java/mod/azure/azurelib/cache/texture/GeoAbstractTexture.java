/*
 * Base of the mod's textures. The game's loadTexture hands over to loadTexture(manager, game),
 * which reads what the texture needs and may return an upload that is then run.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public abstract class GeoAbstractTexture extends AbstractTexture {

    @Override
    public void loadTexture(IResourceManager manager) throws IOException {
        Runnable upload = loadTexture(manager, Minecraft.getMinecraft());
        if (upload != null) {
            upload.run();
        }
    }

    /** Loads the texture, and returns the upload to run afterwards or null. */
    protected abstract @Nullable Runnable loadTexture(IResourceManager manager, Minecraft game) throws IOException;

    protected static void uploadSimple(int glId, BufferedImage image, boolean blur, boolean clamp) {
        TextureUtil.uploadTextureImageAllocate(glId, image, blur, clamp);
    }

    /** Puts the suffix before the path's extension: "a:b/mob.png" with "_x" gives "a:b/mob_x.png". */
    public static ResourceLocation appendToPath(ResourceLocation location, String suffix) {
        String path = location.getResourcePath();
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/')) {
            dot = path.length();
        }

        return new ResourceLocation(location.getResourceDomain(), path.substring(0, dot) + suffix + path.substring(dot));
    }
}
