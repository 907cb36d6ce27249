/*
 * Records, for each generated emissive location, which of its frames glow: hold a pixel with alpha
 * above zero. A renderer asks glows before it draws a glow layer and skips frames with no glow.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.ResourceLocation;

/** Per-frame glow coverage of generated textures. */
public final class AzGlowCoverage {

    private static final Map<ResourceLocation, boolean[]> FRAMES = new ConcurrentHashMap<>();

    private AzGlowCoverage() {}

    /** Records the image as a single frame. */
    public static void register(ResourceLocation location, BufferedImage image) {
        registerFrames(location, image, image.getWidth(), image.getHeight());
    }

    /** Records one entry a frame, frames laid out left to right, then top to bottom. */
    public static void registerFrames(ResourceLocation location, BufferedImage atlas, int frameWidth, int frameHeight) {
        int columns = atlas.getWidth() / frameWidth;
        boolean[] frames = new boolean[columns * (atlas.getHeight() / frameHeight)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = glows(atlas, i % columns * frameWidth, i / columns * frameHeight, frameWidth, frameHeight);
        }

        FRAMES.put(location, frames);
    }

    public static void unregister(ResourceLocation location) {
        FRAMES.remove(location);
    }

    /** Whether a frame of the location glows; false when nothing is recorded for it. */
    public static boolean glows(ResourceLocation location, int frame) {
        boolean[] frames = FRAMES.get(location);
        return frames != null && frames[frame % frames.length];
    }

    private static boolean glows(BufferedImage image, int x, int y, int width, int height) {
        for (int row = y; row < y + height; row++) {
            for (int column = x; column < x + width; column++) {
                if (image.getRGB(column, row) >>> 24 != 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
