/* Client-side helpers. */
package mod.azure.azurelib.util.client;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public final class ClientUtils {

    private ClientUtils() {}

    /** The client's own player, or null when none is in a world. */
    public static EntityPlayer getClientPlayer() {
        return Minecraft.getMinecraft().thePlayer;
    }
}
