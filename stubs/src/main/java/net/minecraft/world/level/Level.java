// Stand-in for Minecraft's client level (the game is not served): its dimension, that dimension's type, and the terrain:
// flat ground at y 64 unless a column is set, solid below the ground, air above, and under a ceiling a roof from y 120 up.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

public class Level {
	private final ResourceKey<Level> dimension;
	private final DimensionType type;
	private final Map<Long, Integer> ground = new HashMap<>();
	private long version;

	public Level(ResourceKey<Level> dimension, DimensionType type) {
		this.dimension = dimension;
		this.type = type;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public DimensionType dimensionType() {
		return type;
	}

	/** The height of a column's top: blocks below it are solid. */
	public int groundY(int x, int z) {
		return ground.getOrDefault(((long) x << 32) ^ (z & 0xffffffffL), 64);
	}

	public void setGround(int x, int z, int y) {
		ground.put(((long) x << 32) ^ (z & 0xffffffffL), y);
		version++;
	}

	/** Counts terrain changes. */
	public long version() {
		return version;
	}

	public boolean solid(int x, int y, int z) {
		return y < groundY(x, z) || type.hasCeiling() && y >= 120;
	}
}
