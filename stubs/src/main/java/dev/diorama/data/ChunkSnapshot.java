// Stand-in for Diorama's chunk snapshot (Diorama is not served): the ground heights of one chunk.
package dev.diorama.data;

import net.minecraft.world.level.Level;

public class ChunkSnapshot {
	/** The highest ground in the chunk. */
	public final int maxY;
	private final Level world;

	public ChunkSnapshot(Level world, int chunkX, int chunkZ) {
		this.world = world;
		int highest = Integer.MIN_VALUE;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) highest = Math.max(highest, world.groundY(chunkX * 16 + x, chunkZ * 16 + z));
		}
		maxY = highest;
	}

	/** The top of the ground in this column. */
	public int surface(int x, int z) {
		return world.groundY(x, z);
	}
}
