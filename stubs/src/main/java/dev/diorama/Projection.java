// Stand-in for Diorama's projection (Diorama is not served): its fixed tilt, seen from the south with sin 0.8 and cos 0.6.
package dev.diorama;

public final class Projection {
	private Projection() {
	}

	public static double sin() {
		return 0.8;
	}

	public static double cos() {
		return 0.6;
	}

	/** The screen depth of a point at height y and depth z. */
	public static double v(double y, double z) {
		return z * sin() - y * cos();
	}
}
