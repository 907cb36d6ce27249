/* Stand-in for the game's "animation" metadata section: frame height (-1 when unset) and frame time. */
package net.minecraft.client.resources.data;

public class AnimationMetadataSection implements IMetadataSection {

    private final int frameHeight;
    private final int frameTime;

    public AnimationMetadataSection(int frameHeight, int frameTime) {
        this.frameHeight = frameHeight;
        this.frameTime = frameTime;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameTime() {
        return frameTime;
    }
}
