// Stand-in for Diorama's map pick (Diorama is not served): the first ground block along the view ray through (u, v),
// through the Projection's tilt. From the top of the level, or of a cave layer, solid blocks before the first open one
// are a roof or ceiling and are passed; blocks outside the known chunks are passed too.
package dev.diorama.bake;

import dev.diorama.Projection;
import dev.diorama.render.MapLevel;

public class MapPick {
	public int y;
	public int z;
	private final MapLevel level;
	private final TileKey key;

	public MapPick(MapLevel level, BlockLooks looks, TileKey key, boolean fogOfWar) {
		this.level = level;
		this.key = key;
	}

	/** 0 for a hit, 1 when the ray finds no ground in the known chunks. */
	public int pick(double u, double v) {
		int x = (int) Math.floor(u);
		int top = key.layer() == Integer.MIN_VALUE ? level.maxY() : Math.min(key.layer(), level.maxY());
		boolean open = key.layer() == Integer.MIN_VALUE && level.roofless();
		for (int height = top - 1; height >= level.minY(); height--) {
			int depth = (int) Math.floor((v + (height + 1) * Projection.cos()) / Projection.sin());
			int solid = level.block(x, height, depth);
			if (solid == 0) open = true;
			else if (solid > 0 && open) {
				y = height;
				z = depth;
				return 0;
			}
		}
		return 1;
	}
}
