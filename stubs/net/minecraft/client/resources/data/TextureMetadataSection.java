/* Stand-in for the game's "texture" metadata section. */
package net.minecraft.client.resources.data;

public class TextureMetadataSection implements IMetadataSection {

    private final boolean textureBlur;
    private final boolean textureClamp;

    public TextureMetadataSection(boolean blur, boolean clamp) {
        this.textureBlur = blur;
        this.textureClamp = clamp;
    }

    public boolean getTextureBlur() {
        return textureBlur;
    }

    public boolean getTextureClamp() {
        return textureClamp;
    }
}
