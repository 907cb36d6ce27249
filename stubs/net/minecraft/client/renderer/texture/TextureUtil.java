/*
 * Stand-in for the game's GL texture calls. There is no GPU: each texture id keeps the last image
 * uploaded to it, with its blur and clamp flags, so that what was uploaded can be read back.
 */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureUtil {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Upload> UPLOADS = new ConcurrentHashMap<>();

    public static int glGenTextures() {
        return NEXT_ID.getAndIncrement();
    }

    public static void deleteTexture(int id) {
        UPLOADS.remove(id);
    }

    public static int uploadTextureImageAllocate(int id, BufferedImage image, boolean blur, boolean clamp) {
        UPLOADS.put(id, new Upload(image, blur, clamp));
        return id;
    }

    /** The stand-in's read-back: what was last uploaded to the id, or null. */
    public static Upload uploaded(int id) {
        return UPLOADS.get(id);
    }

    public static final class Upload {

        public final BufferedImage image;
        public final boolean blur;
        public final boolean clamp;

        Upload(BufferedImage image, boolean blur, boolean clamp) {
            this.image = image;
            this.blur = blur;
            this.clamp = clamp;
        }
    }
}
