/*
 * Stand-in for the game's resource manager: serves assets/<domain>/<path> from one folder, with
 * the metadata of a <path>.mcmeta beside a file. A missing file throws FileNotFoundException.
 */
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.TextureMetadataSection;
import net.minecraft.util.ResourceLocation;

public class FolderResourceManager implements IResourceManager {

    private final File root;

    public FolderResourceManager(File root) {
        this.root = root;
    }

    @Override
    public IResource getResource(ResourceLocation location) throws IOException {
        File file = new File(root, "assets/" + location.getResourceDomain() + "/" + location.getResourcePath());
        InputStream input = new FileInputStream(file);
        File meta = new File(file.getPath() + ".mcmeta");
        return new IResource() {
            @Override
            public InputStream getInputStream() {
                return input;
            }

            @Override
            public boolean hasMetadata() {
                return meta.isFile();
            }

            @Override
            public IMetadataSection getMetadata(String section) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(new FileInputStream(meta), StandardCharsets.UTF_8)) {
                    json = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject(section);
                } catch (IOException e) {
                    return null;
                }
                if (json == null) {
                    return null;
                }
                if (section.equals("texture")) {
                    return new TextureMetadataSection(flag(json, "blur"), flag(json, "clamp"));
                }
                // Only blur and clamp, and height and frametime, are read here; the game's
                // animation section also reads frames and width, which this stub ignores.
                if (section.equals("animation")) {
                    return new AnimationMetadataSection(number(json, "height", -1), number(json, "frametime", 1));
                }
                return null;
            }
        };
    }

    private static boolean flag(JsonObject json, String name) {
        return json.has(name) && json.get(name).getAsBoolean();
    }

    private static int number(JsonObject json, String name, int fallback) {
        return json.has(name) ? json.get(name).getAsInt() : fallback;
    }
}
