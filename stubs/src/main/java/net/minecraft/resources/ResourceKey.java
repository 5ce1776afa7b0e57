// Stand-in for Minecraft's ResourceKey (the game is not served): a registry and an identifier.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceKey<?> registry, Identifier identifier) {
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
		return new ResourceKey<>(registry, identifier);
	}

	@Override
	public String toString() {
		return identifier.toString();
	}
}
