/*
 * Tests how emissive glow textures are made from a base texture and its emissive map, using PNG
 * and mcmeta files written into a temporary assets folder. Each test starts a game whose resource
 * manager reads that folder, asks EmissiveMapTexture for a glow location, and then checks the
 * pixels that TextureUtil recorded as uploaded for it, together with AzGlowCoverage's per-frame
 * record. The cases cover a still texture with texture metadata, missing or size-mismatched
 * images, the glow and outline render types, and an animated base whose glow follows its frame.
 */
package mod.azure.azurelib.cache.texture;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mod.azure.azurelib.render.vertex.RenderType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.FolderResourceManager;
import net.minecraft.util.ResourceLocation;

public class EmissiveMapTextureTest {

    private static final ResourceLocation MOB = new ResourceLocation("test", "mob.png");

    @Rule
    public final TemporaryFolder assets = new TemporaryFolder();
    private TextureManager textures;

    @Before
    public void startGame() {
        // Each test gets its own game and texture manager, so textures loaded by one test are not
        // found in another.
        textures = new Minecraft(new FolderResourceManager(assets.getRoot())).getTextureManager();
    }

    /** Writes an image of the test's own, one row of ARGB pixels after another. */
    private void image(String path, int width, int height, int... pixels) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(image, "png", file(path));
    }

    private File file(String path) {
        // ResourceLocation("test", "mob.png") is read from assets/test/mob.png under the folder
        // root, so every path is written below that prefix.
        File file = new File(assets.getRoot(), "assets/test/" + path);
        file.getParentFile().mkdirs();
        return file;
    }

    private BufferedImage uploaded(ResourceLocation location) {
        return TextureUtil.uploaded(textures.getTexture(location).getGlTextureId()).image;
    }

    @Test
    public void generatesOneGlowTexturePerBaseAndMap() throws IOException {
        image("mob.png", 3, 1, 0xFF102030, 0x80405060, 0xFF708090);
        image("mob_emissive.png", 3, 1, 0xFFFFFFFF, 0xFFFFFFFF, 0x80FF0000);
        // The blur and clamp set here are checked on the glow upload below, which shows the
        // generated texture takes them from the base's metadata.
        Files.write(file("mob.png.mcmeta").toPath(), "{\"texture\": {\"blur\": true, \"clamp\": true}}".getBytes(StandardCharsets.UTF_8));

        ResourceLocation generated = EmissiveMapTexture.getEmissiveResource(MOB);
        ITextureObject texture = textures.getTexture(generated);
        assertTrue(texture instanceof EmissiveMapTexture);
        // The same base gives back the same location object, and naming the default map
        // "mob_emissive.png" explicitly also gives that object.
        assertSame(generated, EmissiveMapTexture.getEmissiveResource(MOB));
        assertSame(generated, EmissiveMapTexture.getEmissiveResource(MOB, new ResourceLocation("test", "mob_emissive.png")));
        assertSame(texture, textures.getTexture(generated));

        TextureUtil.Upload upload = TextureUtil.uploaded(texture.getGlTextureId());
        // Alpha: white map on an opaque base, on a half-transparent base, and a half-transparent
        // red map (brightness 54) on an opaque base.
        assertArrayEquals(new int[] {0xFF102030, 0x80405060, 0x1B708090}, upload.image.getRGB(0, 0, 3, 1, null, 0, 3));
        // Expected alphas fit base alpha times map alpha times map brightness, each over 255: the
        // third pixel gives 255 × 128/255 × 54/255 ≈ 27, which is 0x1B, while RGB stays the
        // base's.
        assertTrue(upload.blur && upload.clamp);
        assertTrue(AzGlowCoverage.glows(generated, 0));
    }

    @Test
    public void aMissingOrMismatchedImageGivesABlankTexture() throws IOException {
        // No mob_emissive.png is written, small.png is 1×1 against a 2×1 base, and none.png does
        // not exist.
        image("mob.png", 2, 1, 0xFFFFFFFF, 0xFFFFFFFF);
        image("small.png", 1, 1, 0xFFFFFFFF);
        ResourceLocation[] blanks = {
            EmissiveMapTexture.getEmissiveResource(MOB),
            EmissiveMapTexture.getEmissiveResource(MOB, new ResourceLocation("test", "small.png")),
            EmissiveMapTexture.getEmissiveResource(new ResourceLocation("test", "none.png"), new ResourceLocation("test", "small.png"))
        };
        for (ResourceLocation blank : blanks) {
            BufferedImage image = uploaded(blank);
            assertEquals(1, image.getWidth() * image.getHeight());
            assertEquals(0, image.getRGB(0, 0));
            assertFalse(AzGlowCoverage.glows(blank, 0));
        }
        // The three failures must still get three different locations, not one shared blank.
        assertEquals(3, new HashSet<>(Arrays.asList(blanks)).size());
    }

    @Test
    public void renderTypesCarryTheGeneratedTextureAndTheOutlineFlag() {
        RenderType glow = EmissiveMapTexture.getRenderType(MOB);
        RenderType outline = EmissiveMapTexture.getOutlineRenderType(MOB);
        assertEquals(EmissiveMapTexture.getEmissiveResource(MOB), glow.texture());
        assertSame(glow.texture(), outline.texture());
        assertFalse(glow.outline());
        assertTrue(outline.outline());
    }

    @Test
    public void anAnimatedBaseShowsTheSameFrameOfTheGlow() throws IOException {
        ResourceLocation lamp = new ResourceLocation("test", "lamp.png");
        // The strip is 1 wide and 2 high with no frame height, so frames are 1×1 and there are
        // two.
        image("lamp.png", 1, 2, 0xFF0000FF, 0xFF00FF00);
        image("lamp_emissive.png", 1, 2, 0xFF000000, 0xFFFFFFFF);
        Files.write(file("lamp.png.mcmeta").toPath(), "{\"animation\": {\"frametime\": 2}}".getBytes(StandardCharsets.UTF_8));

        ResourceLocation glow = EmissiveMapTexture.getEmissiveResource(lamp);
        AnimatableTexture base = (AnimatableTexture) textures.getTexture(lamp);
        // Frame 0's map is opaque black, brightness 0, so the glow keeps the base's blue at alpha
        // 0 and that frame is recorded as not glowing.
        assertEquals(0x000000FF, uploaded(glow).getRGB(0, 0));
        assertFalse(AzGlowCoverage.glows(glow, 0));
        assertTrue(AzGlowCoverage.glows(glow, 1));

        // With frametime 2, tick 3 gives 3 / 2 % 2 = 1, so both the base and its glow show the
        // second frame.
        base.setAnimationFrame(3);
        assertEquals(1, uploaded(glow).getHeight());
        assertEquals(0xFF00FF00, uploaded(glow).getRGB(0, 0));
        assertEquals(0xFF00FF00, uploaded(lamp).getRGB(0, 0));
    }
}
