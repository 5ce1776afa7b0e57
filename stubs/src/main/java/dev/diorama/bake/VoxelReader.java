// Stand-in for Diorama's voxel reader (Diorama is not served): block states of a map level, -1 where unknown.
package dev.diorama.bake;

import dev.diorama.render.MapLevel;

public class VoxelReader {
	private final MapLevel level;

	public VoxelReader(MapLevel level, BlockLooks looks) {
		this.level = level;
	}

	public int state(int x, int y, int z) {
		return level.block(x, y, z);
	}

	/** 1 solid, 0 open, -1 unknown. */
	public int solid(int x, int y, int z) {
		return level.block(x, y, z);
	}
}
