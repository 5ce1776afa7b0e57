package com.briveza.journeymapdiorama.client;

/**
 * Maps JourneyMap's vertical slice index to the block Y handed to Diorama's cave layer lookup. JourneyMap slices are 16-block sections.
 */
public final class CaveSlice {

	/** Blocks per slice. */
	public static final int SECTION_HEIGHT = 16;

	/** Blocks below the top of the slice's section. */
	private static final int CEILING_SLACK = 2;

	private CaveSlice() {
	}

	/** The block Y to hand Diorama for this slice: two blocks below the top of the slice's section. */
	public static double blockY(int vSlice) {
		// For example, slice 3 gives 4 * 16 - 2 = 62, and slice -4 gives -3 * 16 - 2 = -50.
		return (vSlice + 1) * SECTION_HEIGHT - CEILING_SLACK;
	}
}
