/*
 * The example plays the game and the model renderer around the library, on the game's stand-in
 * in stubs/. A mod's deck entity, with a PLATFORM deck and a SOLID post, moves and turns under a
 * rider and beside a mover; then the glow of a texture and of an animated one is generated and
 * stepped. The assets folder is the argument, or the one shipped beside the example.
 */
package example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import mod.azure.azurelib.cache.texture.AnimatableTexture;
import mod.azure.azurelib.cache.texture.AzGlowCoverage;
import mod.azure.azurelib.cache.texture.EmissiveMapTexture;
import mod.azure.azurelib.hitbox.AzHitboxCollider;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxPlatforms;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;
import mod.azure.azurelib.render.vertex.RenderType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.FolderResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public final class ExampleGame {

    /** The mod's entity: a 4 by 4 deck whose top is 1 block up, and a post at one corner. */
    static final class Deck extends Entity implements AzHitboxHolder {

        static final AzHitboxSet HITBOXES = AzHitboxSet.builder()
                .add("deck", hitbox -> hitbox.collider(AzHitboxCollider.PLATFORM))
                .add("post", "mast", hitbox -> hitbox.collider(AzHitboxCollider.SOLID))
                .build();

        Deck(World world) {
            super(world);
            width = 4.0F;
            height = 1.0F;
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return HITBOXES;
        }
    }

    public static void main(String[] args) {
        new Minecraft(new FolderResourceManager(new File(args.length > 0 ? args[0] : "example")));
        World world = new World(false);
        Deck deck = new Deck(world);
        Entity rider = new Entity(world);
        Entity mover = new Entity(world);
        deck.setPosition(0, 0, 0);
        rider.setPosition(1, 1.25, 0);
        rider.onGround = true;
        mover.setPosition(1.5, 0, 3);
        world.spawnEntityInWorld(deck);
        world.spawnEntityInWorld(rider);
        world.spawnEntityInWorld(mover);

        for (int tick = 0; tick < 4; tick++) {
            // The game moves the deck, the renderer hands in its pose, then the platform ticks.
            world.tick();
            deck.moveEntity(0.5, 0.25, 0);
            deck.rotationYaw += 10.0F;
            double turn = Math.toRadians(deck.rotationYaw);
            AzHitboxes.updatePose(deck, new AzOrientedBox[] {
                box(turn, 0, 0.75, 0, 2, 0.25, 2), box(turn, 1.5, 1.5, 1.5, 0.25, 0.5, 0.25)});
            AzHitboxPlatforms.tickPlatform(deck);
            System.out.printf("tick %d: rider at %.2f %.2f %.2f, yaw %.1f, supported %b%n",
                    tick, rider.posX, rider.posY, rider.posZ, rider.rotationYaw, AzHitboxPlatforms.isSupported(rider));
        }
        System.out.println("mover collides with " + AzHitboxPlatforms.appendColliders(
                mover, mover.boundingBox.expand(1, 1, 1), new ArrayList<>()));

        TextureManager textures = Minecraft.getMinecraft().getTextureManager();
        RenderType glow = EmissiveMapTexture.getRenderType(new ResourceLocation("example", "textures/entity/deck.png"));
        TextureUtil.Upload upload = TextureUtil.uploaded(textures.getTexture(glow.texture()).getGlTextureId());
        System.out.println("glow " + glow.texture() + ": alphas " + alphas(upload.image) + ", blur " + upload.blur);

        ResourceLocation lamp = new ResourceLocation("example", "textures/entity/lamp.png");
        RenderType lampGlow = EmissiveMapTexture.getRenderType(lamp);
        AnimatableTexture lampTexture = (AnimatableTexture) textures.getTexture(lamp);
        for (int tick = 0; tick < 4; tick++) {
            lampTexture.setAnimationFrame(tick);
            int id = textures.getTexture(lampGlow.texture()).getGlTextureId();
            System.out.println("lamp tick " + tick + ": glow alphas " + alphas(TextureUtil.uploaded(id).image)
                    + ", frame glows " + AzGlowCoverage.glows(lampGlow.texture(), tick / 2 % 2));
        }
    }

    /** What a renderer makes of a bone: a box turned about the entity's vertical axis. */
    private static AzOrientedBox box(double turn, double x, double y, double z, double halfX, double halfY, double halfZ) {
        double cosine = Math.cos(turn);
        double sine = Math.sin(turn);
        return new AzOrientedBox(
                Vec3.createVectorHelper(x * cosine - z * sine, y, x * sine + z * cosine),
                Vec3.createVectorHelper(cosine, 0, sine),
                Vec3.createVectorHelper(0, 1, 0),
                Vec3.createVectorHelper(-sine, 0, cosine),
                halfX, halfY, halfZ);
    }

    private static String alphas(BufferedImage image) {
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                text.append(y + x > 0 ? " " : "").append(image.getRGB(x, y) >>> 24);
            }
        }
        return text.toString();
    }
}
