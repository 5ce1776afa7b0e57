// Stand-in for Diorama's map level (Diorama is not served): the chunks within 8 of the player's chunk, read from the world.
package dev.diorama.render;

import dev.diorama.data.ChunkSnapshot;

import net.minecraft.world.level.Level;

public class MapLevel {
	private static final int RADIUS = 8;
	private final Level world;
	private final int centerX;
	private final int centerZ;

	public MapLevel(Level world, int centerX, int centerZ) {
		this.world = world;
		this.centerX = centerX;
		this.centerZ = centerZ;
	}

	public int minY() {
		return world.dimensionType().hasCeiling() ? 0 : -64;
	}

	public int maxY() {
		return world.dimensionType().hasCeiling() ? 128 : 320;
	}

	/** The top of the roof, or Integer.MIN_VALUE with none. */
	public int roof() {
		return world.dimensionType().hasCeiling() ? 128 : Integer.MIN_VALUE;
	}

	public boolean roofless() {
		return !world.dimensionType().hasCeiling();
	}

	public boolean isSeen(int x, int y, int z) {
		return true;
	}

	public boolean fogOfWar() {
		return false;
	}

	public boolean hasOverviews() {
		return false;
	}

	public long coverageVersion() {
		return world.version();
	}

	public int chunkCount() {
		return (2 * RADIUS + 1) * (2 * RADIUS + 1);
	}

	public ChunkSnapshot chunk(int chunkX, int chunkZ) {
		return covers(chunkX, chunkZ) ? new ChunkSnapshot(world, chunkX, chunkZ) : null;
	}

	private boolean covers(int chunkX, int chunkZ) {
		return Math.abs(chunkX - centerX) <= RADIUS && Math.abs(chunkZ - centerZ) <= RADIUS;
	}

	/** 1 for a solid block, 0 for an open one, -1 outside the mapped chunks. */
	public int block(int x, int y, int z) {
		if (!covers(x >> 4, z >> 4) || y < minY() || y >= maxY()) return -1;
		return world.solid(x, y, z) ? 1 : 0;
	}
}
