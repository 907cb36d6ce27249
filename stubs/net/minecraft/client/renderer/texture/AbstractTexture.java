/* Stand-in for the game's texture base: a GL id taken on first use and freed on delete. */
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements ITextureObject {

    protected int glTextureId = -1;

    @Override
    public int getGlTextureId() {
        if (glTextureId == -1) {
            glTextureId = TextureUtil.glGenTextures();
        }
        return glTextureId;
    }

    public void deleteGlTexture() {
        if (glTextureId != -1) {
            TextureUtil.deleteTexture(glTextureId);
            glTextureId = -1;
        }
    }
}
