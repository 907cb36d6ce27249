/* Stand-in for the game's metadata section type. */
package net.minecraft.client.resources.data;

public interface IMetadataSection {}
