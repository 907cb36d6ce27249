/* How a layer is drawn: the texture it binds and whether it is drawn as an outline. */
package mod.azure.azurelib.render.vertex;

import net.minecraft.util.ResourceLocation;

public final class RenderType {

    private final ResourceLocation texture;
    private final boolean outline;

    private RenderType(ResourceLocation texture, boolean outline) {
        this.texture = texture;
        this.outline = outline;
    }

    /** The glow layer: drawn with the texture, unlit. */
    public static RenderType emissive(ResourceLocation texture, boolean outline) {
        return new RenderType(texture, outline);
    }

    public ResourceLocation texture() {
        return texture;
    }

    public boolean outline() {
        return outline;
    }
}
