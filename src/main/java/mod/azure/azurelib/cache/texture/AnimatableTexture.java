/*
 * A base texture loaded from its location, with the blur and clamp of its "texture" metadata. An
 * image with "animation" metadata that holds more than one frame, stacked vertically (frame height
 * from the metadata, else square frames), is animated: it shows one frame at a time, stepped by the
 * renderer through setAnimationFrame, and a linked emissive texture shows the same frame.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.client.resources.data.TextureMetadataSection;
import net.minecraft.util.ResourceLocation;

/** Base texture that may be an animation strip. */
public class AnimatableTexture extends GeoAbstractTexture {

    private final ResourceLocation location;
    private @Nullable BufferedImage image;
    private boolean blur;
    private boolean clamp;
    private int frameHeight;
    private int frameTime = 1;
    private int frameCount = 1;
    private int currentFrame;
    private @Nullable EmissiveMapTexture emissive;
    private @Nullable BufferedImage emissiveImage;

    public AnimatableTexture(ResourceLocation location) {
        this.location = location;
    }

    /** Loads the texture at location into the texture manager unless something is there. */
    public static void ensureLoaded(ResourceLocation location) {
        TextureManager textures = Minecraft.getMinecraft().getTextureManager();
        if (textures.getTexture(location) == null) {
            textures.loadTexture(location, new AnimatableTexture(location));
        }
    }

    @Override
    protected Runnable loadTexture(IResourceManager manager, Minecraft game) throws IOException {
        image = null;
        blur = false;
        clamp = false;
        frameCount = 1;
        currentFrame = 0;
        IResource resource = manager.getResource(location);
        BufferedImage loaded;
        try (InputStream input = resource.getInputStream()) {
            loaded = ImageIO.read(input);
        }
        if (loaded == null) {
            throw new IOException("Unreadable texture: " + location);
        }

        AnimationMetadataSection animation = null;
        if (resource.hasMetadata()) {
            TextureMetadataSection texture = (TextureMetadataSection) resource.getMetadata("texture");
            if (texture != null) {
                blur = texture.getTextureBlur();
                clamp = texture.getTextureClamp();
            }
            animation = (AnimationMetadataSection) resource.getMetadata("animation");
        }

        if (animation != null) {
            frameHeight = animation.getFrameHeight() > 0 ? animation.getFrameHeight() : loaded.getWidth();
            frameTime = Math.max(1, animation.getFrameTime());
            frameCount = Math.max(1, loaded.getHeight() / frameHeight);
        }

        image = loaded;
        return () -> uploadSimple(getGlTextureId(), frame(loaded, 0), blur, clamp);
    }

    public boolean isAnimated() {
        return frameCount > 1;
    }

    /**
     * Links the generated emissive texture, which then keeps coverage per frame and shows this
     * texture's current frame.
     */
    void setEmissiveMapTexture(EmissiveMapTexture texture, BufferedImage generated) {
        if (emissive == texture && emissiveImage == generated) {
            return;
        }

        emissive = texture;
        emissiveImage = generated;
        texture.registerAnimatedCoverage(generated, generated.getWidth(), frameHeight);
        uploadSimple(texture.getGlTextureId(), frame(generated, currentFrame), blur, clamp);
    }

    /** Called by the renderer each frame: shows the frame for the tick, in the glow as well. */
    public void setAnimationFrame(int tick) {
        int frame = tick / frameTime % frameCount;
        if (!isAnimated() || frame == currentFrame) {
            return;
        }

        currentFrame = frame;
        uploadSimple(getGlTextureId(), frame(image, frame), blur, clamp);
        if (emissive != null && emissive.isCurrentImage(emissiveImage)) {
            uploadSimple(emissive.getGlTextureId(), frame(emissiveImage, frame), blur, clamp);
        }
    }

    private BufferedImage frame(BufferedImage strip, int frame) {
        return isAnimated() ? strip.getSubimage(0, frame * frameHeight, strip.getWidth(), frameHeight) : strip;
    }
}
