// Stand-in for JourneyMap's colour helpers (JourneyMap is not served).
package journeymap.client.cartography.color;

public final class RGB {
	private RGB() {
	}

	/** Each channel halfway between the colour and the tint. */
	public static int tint(int rgb, int tint) {
		int out = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			out |= ((((rgb >> shift) & 0xff) + ((tint >> shift) & 0xff)) / 2) << shift;
		}
		return out;
	}

	public static int toArgb(int rgb, float alpha) {
		return Math.round(alpha * 255) << 24 | rgb & 0xffffff;
	}
}
