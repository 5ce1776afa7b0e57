// Stand-in for Diorama's map session (Diorama is not served): the map level of the world the player is in, started anew
// for each world and cave layers by block height.
package dev.diorama;

import dev.diorama.render.MapLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public final class MapSession {
	private static MapSession current;
	private final Level world;
	private final MapLevel map;

	private MapSession(Level world) {
		this.world = world;
		this.map = new MapLevel(world, (int) Math.floor(Minecraft.getInstance().player.getX()) >> 4,
				(int) Math.floor(Minecraft.getInstance().player.getZ()) >> 4);
	}

	public static MapSession get() {
		Level world = Minecraft.getInstance().level;
		if (world == null) return null;
		if (current == null || current.world != world) current = new MapSession(world);
		return current;
	}

	public MapLevel map() {
		return map;
	}

	/** The cave layer showing the blocks below this height. */
	public static int caveLayerFor(double blockY) {
		return (int) Math.floor(blockY);
	}
}
