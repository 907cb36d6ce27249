/*
 * Stand-in for the game's client: the host's part makes one with a resource manager, and it is
 * then the instance getMinecraft returns.
 */
package net.minecraft.client;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.player.EntityPlayer;

public class Minecraft {

    private static Minecraft theMinecraft;
    private final TextureManager renderEngine;
    public EntityPlayer thePlayer;

    public Minecraft(IResourceManager resourceManager) {
        this.renderEngine = new TextureManager(resourceManager);
        theMinecraft = this;
    }

    public static Minecraft getMinecraft() {
        return theMinecraft;
    }

    public TextureManager getTextureManager() {
        return renderEngine;
    }
}
