// Stand-in for Diorama's tile spots (Diorama is not served).
package dev.diorama.bake;

public final class TileSpots {
	private TileSpots() {
	}

	/** The middle of the pixel row that holds v. */
	public static double rowMiddle(double v) {
		return Math.floor(v) + 0.5;
	}
}
