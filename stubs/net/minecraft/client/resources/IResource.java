/* Stand-in for the game's resource: a file and its optional metadata. */
package net.minecraft.client.resources;

import java.io.InputStream;

import net.minecraft.client.resources.data.IMetadataSection;

public interface IResource {

    InputStream getInputStream();

    boolean hasMetadata();

    IMetadataSection getMetadata(String section);
}
