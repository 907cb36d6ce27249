/*
 * Builds and registers a generated emissive texture from a base image and a same-sized emissive
 * map. The map's brightness sets how strongly each base pixel glows. getEmissiveResource is the
 * entry point. It maps each (base, map) pair to one stable generated ResourceLocation, registers
 * an EmissiveMapTexture under it if none is there, and links it to an animated base texture. When
 * the texture manager loads the texture, loadTexture reads both images and combines them pixel by
 * pixel with createEmissiveImage. It then uploads the result and records it with AzGlowCoverage
 * under the generated location.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.render.vertex.RenderType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.TextureMetadataSection;
import net.minecraft.util.ResourceLocation;

/** Emission texture scaled by the base image opacity. */
public class EmissiveMapTexture extends GeoAbstractTexture {

    /**
     * Suffix appended to the base path, through appendToPath, to find the default emissive map for
     * the one-argument getEmissiveResource.
     */
    private static final String APPENDIX = "_emissive";
    /**
     * Cache of base location, then emissive map location, to generated location, so the same pair
     * always yields the identical ResourceLocation object. Concurrent maps let render and load
     * threads call getEmissiveResource without external locking.
     */
    private static final Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> EMISSIVE_PATHS = new ConcurrentHashMap<>();

    /**
     * Holds the last image this instance generated. It is reset to null at the start of every load
     * and on every failed load, so attachToAnimation and isCurrentImage only ever see a
     * successfully combined image.
     */
    private @Nullable BufferedImage generatedImage;
    private final ResourceLocation textureBase;
    private final ResourceLocation emissiveMap;
    /**
     * Key under which the texture manager holds this instance and under which AzGlowCoverage data
     * is registered and unregistered.
     */
    private final ResourceLocation generatedLocation;

    /**
     * Uses the emissive map location itself as the generated location, so the combined texture
     * replaces the map's own slot in the texture manager.
     */
    public EmissiveMapTexture(ResourceLocation textureBase, ResourceLocation emissiveMap) {
        this(textureBase, emissiveMap, emissiveMap);
    }

    public EmissiveMapTexture(
            ResourceLocation textureBase,
            ResourceLocation emissiveMap,
            ResourceLocation generatedLocation) {
        this.textureBase = textureBase;
        this.emissiveMap = emissiveMap;
        this.generatedLocation = generatedLocation;
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation base) {
        // Example: a base of "modid:textures/mob.png" looks for its map at the path produced by
        // appendToPath with "_emissive".
        return getEmissiveResource(base, appendToPath(base, APPENDIX));
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation base, ResourceLocation emissiveMap) {
        // The two computeIfAbsent levels create the inner map and the generated location only on
        // first use. The path embeds the hex form of both locations, so different pairs cannot
        // collide.
        ResourceLocation generated = EMISSIVE_PATHS.computeIfAbsent(base, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(
                        emissiveMap,
                        map -> new ResourceLocation(
                                "azurelib",
                                "generated/emissive/" + encodeLocation(base) + "/" + encodeLocation(map) + ".png"));

        // Runs before the emissive texture is created and attached; attachToAnimation later looks
        // up the base texture and links only to an animated AnimatableTexture found there.
        AnimatableTexture.ensureLoaded(base);

        TextureManager textures = Minecraft.getMinecraft().getTextureManager();
        // A texture is created only when nothing is registered at the generated location, so
        // repeated calls every frame reuse the same instance.
        if (textures.getTexture(generated) == null) {
            textures.loadTexture(generated, new EmissiveMapTexture(base, emissiveMap, generated));
        }

        // Looked up again because the slot may hold a texture of another type; only an
        // EmissiveMapTexture is attached to the base animation.
        ITextureObject texture = textures.getTexture(generated);
        if (texture instanceof EmissiveMapTexture) {
            ((EmissiveMapTexture) texture).attachToAnimation();
        }

        return generated;
    }

    /**
     * Hex-encodes the UTF-8 bytes of the full "namespace:path" string, two lowercase hex digits
     * per byte. The result contains only characters 0-9 and a-f. For example, "a:b" becomes
     * "613a62".
     */
    private static String encodeLocation(ResourceLocation location) {
        byte[] bytes = location.toString().getBytes(StandardCharsets.UTF_8);
        char[] text = new char[bytes.length * 2];
        char[] hex = "0123456789abcdef".toCharArray();

        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255, so a byte of -1 becomes 255 and encodes
            // as "ff", not as a negative index.
            int value = bytes[i] & 255;
            text[i * 2] = hex[value >>> 4];
            text[i * 2 + 1] = hex[value & 15];
        }

        return new String(text);
    }

    ResourceLocation generatedLocation() {
        return generatedLocation;
    }

    @Override
    protected @Nullable Runnable loadTexture(IResourceManager manager, Minecraft game) throws IOException {
        // Frees any previous GL texture and forgets the old image before reloading, so a reload
        // never mixes old and new state.
        deleteGlTexture();
        generatedImage = null;
        // Coverage is removed before any early return. Every path below then re-registers either
        // the generated image or a 1x1 placeholder.
        AzGlowCoverage.unregister(generatedLocation);

        boolean blur = false;
        boolean clamp = false;

        BufferedImage base;
        try {
            IResource resource = manager.getResource(textureBase);
            try (InputStream input = resource.getInputStream()) {
                base = ImageIO.read(input);
                if (resource.hasMetadata()) {
                    // Use the same blur and clamp settings as the base texture.
                    TextureMetadataSection metadata = (TextureMetadataSection) resource.getMetadata("texture");
                    if (metadata != null) {
                        blur = metadata.getTextureBlur();
                        clamp = metadata.getTextureClamp();
                    }
                }
            }
        } catch (IOException ignored) {
            // A missing or unreadable base texture yields a blank texture without logging.
            return emptyTexture();
        }

        BufferedImage emissive;
        try (InputStream input = manager.getResource(emissiveMap)
                .getInputStream()) {
            emissive = ImageIO.read(input);
        } catch (IOException ignored) {
            // A missing emissive map likewise yields a blank texture silently; only the null and
            // size checks below log an error.
            return emptyTexture();
        }

        // ImageIO.read returns null when no reader handles the data. The per-pixel loop reads both
        // images at the same coordinates, so their sizes must match exactly.
        if (base == null || emissive == null
                || base.getWidth() != emissive.getWidth()
                || base.getHeight() != emissive.getHeight()) {
            AzureLib.LOGGER.error("Invalid emissive map: {}", emissiveMap);
            return emptyTexture();
        }

        BufferedImage generated = createEmissiveImage(base, emissive);
        generatedImage = generated;
        AzGlowCoverage.register(generatedLocation, generated);
        // Uploads immediately, allocating storage at the current GL id. The returned task repeats
        // the upload of the same image with the same blur and clamp flags.
        TextureUtil.uploadTextureImageAllocate(getGlTextureId(), generated, blur, clamp);
        // Copied into effectively final locals because the lambda cannot capture blur and clamp,
        // which are reassigned above.
        boolean finalBlur = blur;
        boolean finalClamp = clamp;
        return () -> uploadSimple(getGlTextureId(), generated, finalBlur, finalClamp);
    }

    /**
     * Fallback for every failed load: a 1x1 ARGB image whose pixels start at zero, fully
     * transparent, so nothing glows. It is still registered with AzGlowCoverage under the
     * generated location.
     */
    private Runnable emptyTexture() {
        generatedImage = null;
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        AzGlowCoverage.register(generatedLocation, image);
        return () -> uploadSimple(getGlTextureId(), image, false, false);
    }

    private void attachToAnimation() {
        // Skips linking when the last load failed, so a blank placeholder is never handed to the
        // base animation.
        if (generatedImage == null) return;
        ITextureObject baseTexture = Minecraft.getMinecraft().getTextureManager().getTexture(textureBase);
        if (baseTexture instanceof AnimatableTexture
                && ((AnimatableTexture) baseTexture).isAnimated()) {
            ((AnimatableTexture) baseTexture).setEmissiveMapTexture(this, generatedImage);
        }
    }

    /**
     * Identity comparison: true only if this exact image came from the latest load and this
     * instance is still the one registered at its location. Callers holding an image from an
     * earlier load or a replaced instance get false.
     */
    boolean isCurrentImage(BufferedImage image) {
        return generatedImage == image
                && Minecraft.getMinecraft().getTextureManager().getTexture(generatedLocation) == this;
    }

    /**
     * Replaces single-image coverage with per-frame data when the base is an animation strip of
     * frameWidth by frameHeight frames.
     */
    void registerAnimatedCoverage(BufferedImage atlas, int frameWidth, int frameHeight) {
        AzGlowCoverage.registerFrames(generatedLocation, atlas, frameWidth, frameHeight);
    }

    /**
     * Both images must already have equal dimensions, which loadTexture checks. The output always
     * uses the base image's RGB; only alpha is computed.
     */
    static BufferedImage createEmissiveImage(BufferedImage base, BufferedImage emissive) {
        int width = base.getWidth();
        int height = base.getHeight();
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int basePixel = base.getRGB(x, y);
                int emissivePixel = emissive.getRGB(x, y);
                int baseAlpha = (basePixel >>> 24) & 255;
                int emissiveAlpha = (emissivePixel >>> 24) & 255;
                int intensity = getIntensity(emissivePixel);
                // Alpha is the map's brightness scaled by both alphas. Example: intensity 255,
                // base alpha 255, map alpha 128 gives round(255 * 1.0 * 0.502) = 128. A black or
                // transparent map pixel, or a transparent base pixel, gives 0.
                int alpha = Math.round(intensity * (baseAlpha / 255.0F) * (emissiveAlpha / 255.0F));
                // Keeps the base pixel's color, so the glow matches the texture's own colors
                // rather than the map's colors.
                output.setRGB(x, y, (alpha << 24) | (basePixel & 0xFFFFFF));
            }
        }

        return output;
    }

    /**
     * Weighted brightness of a pixel in 0..255.
     */
    private static int getIntensity(int pixel) {
        int red = (pixel >>> 16) & 255;
        int green = (pixel >>> 8) & 255;
        int blue = pixel & 255;
        // The weights sum to 256, so the +128 rounds and the shift by 8 divides by 256. White
        // gives (255 * 256 + 128) >> 8 = 255, and black gives 0.
        return (red * 54 + green * 183 + blue * 19 + 128) >> 8;
    }

    public static RenderType getRenderType(ResourceLocation base) {
        // Looks up or creates the generated emissive texture for the base and its default
        // "_emissive" map, then wraps it as an emissive render type with the flag false.
        return RenderType.emissive(getEmissiveResource(base), false);
    }

    public static RenderType getOutlineRenderType(ResourceLocation base) {
        // Same generated texture as getRenderType, with the emissive render type flag set to true.
        return RenderType.emissive(getEmissiveResource(base), true);
    }
}
