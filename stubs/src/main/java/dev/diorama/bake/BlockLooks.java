// Stand-in for Diorama's block palette (Diorama is not served): state 0 is air, state 1 is rock (kind 1).
package dev.diorama.bake;

public final class BlockLooks {
	private static final BlockLooks INSTANCE = new BlockLooks();
	/** The kind of each block state: 0 open, 1 rock, 2 water, 3 lava. */
	public final int[] kind = {0, 1};

	public static BlockLooks get() {
		return INSTANCE;
	}
}
