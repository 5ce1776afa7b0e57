// Stand-in for Minecraft's client player (the game is not served): a position.
package net.minecraft.client.player;

public class LocalPlayer {
	private final double x;
	private final double y;
	private final double z;

	public LocalPlayer(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
