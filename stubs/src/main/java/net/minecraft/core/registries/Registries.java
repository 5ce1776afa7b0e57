// Stand-in for Minecraft's registry keys (the game is not served).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Registries {
	public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.create(null, Identifier.parse("dimension"));

	private Registries() {
	}
}
