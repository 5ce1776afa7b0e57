package com.briveza.journeymapdiorama.client;

/**
 * Immutable projection from tilted world space to a screen rectangle. u is block x, and v is the
 * sheared depth from v().
 */
public final class MapCamera {
  private final double sin;
  private final double cos;
  private final int x;
  private final int y;
  private final int width;
  private final int height;
  private final double centerU;
  private final double centerV;
  private final double zoom;

  public MapCamera(double sin, double cos, int x, int y, int width, int height,
                   double centerU, double centerV, double zoom) {
    // Zero, negative and NaN zoom are rejected because uAt and vAt divide by zoom.
    if (zoom <= 0 || Double.isNaN(zoom)) throw new IllegalArgumentException("zoom must be positive: " + zoom);
    this.sin = sin;
    this.cos = cos;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.centerU = centerU;
    this.centerV = centerV;
    this.zoom = zoom;
  }

  /**
   * The tilt shear: the screen depth v of a point at height y and depth z, v = z*sin - y*cos.
   */
  public static double v(double sin, double cos, double y, double z) {
    // With sin 0.8 and cos 0.6, y 10 and z 50 give 40 - 6 = 34.
    return z * sin - y * cos;
  }

  /**
   * The inverse of the shear: the depth z at which screen depth v meets the height ground.
   */
  public static double zAt(double sin, double cos, double v, double ground) {
    // Divides by sin, so a sin of 0 gives infinity or NaN. With sin 0.8 and cos 0.6, v 34 and
    // ground 10 give (34 + 6) / 0.8 = 50.
    return (v + ground * cos) / sin;
  }

  /**
   * Clamps a requested zoom to at most 16 and at least 0.04 for surface overviews, 0.5 otherwise.
   */
  public static double zoom(double requested, boolean overviews, boolean surface) {
    double min = surface && overviews ? 0.04 : 0.5;
    // A request of 0.1 gives 0.5 unless both surface and overviews are set. A request of 20 gives
    // 16.
    return Math.max(min, Math.min(16.0, requested));
  }

  /** The tilted footprint depth of a world sample, for ordering and ground projection. */
  public double v(double y, double z) {
    return v(sin, cos, y, z);
  }

  /** The depth z at which a screen depth v meets the given ground height. */
  public double zAt(double v, double ground) {
    return zAt(sin, cos, v, ground);
  }

  public double screenX(double u) {
    // centerU lands in the middle of the rectangle. With x 0, width 200 and zoom 2, u = centerU +
    // 10 gives 120.
    return x + width / 2.0 + (u - centerU) * zoom;
  }

  public double screenY(double v) {
    return y + height / 2.0 + (v - centerV) * zoom;
  }

  public double uAt(double screenX) {
    return centerU + (screenX - x - width / 2.0) / zoom;
  }

  public double vAt(double screenY) {
    return centerV + (screenY - y - height / 2.0) / zoom;
  }

  public boolean contains(double screenX, double screenY) {
    // Half-open: the right and bottom edges are outside.
    return screenX >= x && screenX < x + width && screenY >= y && screenY < y + height;
  }

  public double centerU() {
    return centerU;
  }

  public double centerV() {
    return centerV;
  }

  public double zoom() {
    return zoom;
  }

  public double sin() {
    return sin;
  }

  public double cos() {
    return cos;
  }

  public int left() {
    return x;
  }

  public int top() {
    return y;
  }

  public int width() {
    return width;
  }

  public int height() {
    return height;
  }
}
