package com.briveza.journeymapdiorama.client;

import java.awt.geom.Point2D;

/**
 * Global 3D map state. threeD only takes effect while supported is true.
 */
public final class Map3DMode {
  private static boolean supported;
  private static boolean threeD;
  private static boolean terrainAllowed = true;
  private static long frames;

  private static Object fullscreenRenderer;
  private static MapCamera camera;
  private static double deviceScale;
  private static double dragX;
  private static double dragY;
  private static double referenceY;
  private static int layer;

  private Map3DMode() {
  }

  public static void setSupported(boolean value) {
    supported = value;
    // Losing support also drops 3D and the frame, so regaining support does not bring 3D back by
    // itself.
    if (!value) {
      threeD = false;
      clearFrame();
    }
  }

  public static boolean supported() {
    return supported;
  }

  /** How many frames have been noted so far. */
  public static long frames() {
    return frames;
  }

  public static void noteFrame() {
    ++frames;
  }

  public static boolean threeD() {
    return supported && threeD;
  }

  public static boolean terrainAllowed() {
    return terrainAllowed;
  }

  public static void setTerrainAllowed(boolean value) {
    terrainAllowed = value;
  }

  public static void setThreeD(boolean value) {
    threeD = supported && value;
    // Leaving 3D clears the frame, so project returns null until the next beginFrame.
    if (!threeD) clearFrame();
  }

  /**
   * Stores per-frame state. clearFrame resets only the renderer, camera and scale, so drag,
   * reference height and layer keep their last values.
   */
  public static void beginFrame(Object renderer, MapCamera frameCamera, double scale,
                                double frameDragX, double frameDragY, double frameReferenceY, int frameLayer) {
    fullscreenRenderer = renderer;
    camera = frameCamera;
    deviceScale = scale;
    dragX = frameDragX;
    dragY = frameDragY;
    referenceY = frameReferenceY;
    layer = frameLayer;
  }

  /**
   * Maps a drag on screen to a drag on the ground. The tilt shortens the vertical screen axis by sin,
   * so the vertical motion is divided by sin again.
   */
  public static Point2D.Double centreMove(Point2D.Double flatDrag) {
    MapCamera frame = camera();
    if (frame == null || flatDrag == null) return flatDrag;
    double sin = frame.sin();
    // The negated test also catches NaN. A zero or negative sin leaves the drag unchanged instead
    // of dividing by it. With sin 0.5, a drag y of 10 becomes 20.
    if (!(sin > 0)) return flatDrag;
    return new Point2D.Double(flatDrag.x, flatDrag.y / sin);
  }

  public static void clearFrame() {
    fullscreenRenderer = null;
    camera = null;
    deviceScale = 0;
  }

  /**
   * Where on screen a world point lands in the current three-d frame. Null when no three-d fullscreen
   * frame belongs to this renderer.
   */
  public static Point2D.Double project(Object renderer, double blockX, double blockZ) {
    return project(renderer, blockX, blockZ, null);
  }

  public static Point2D.Double project(Object renderer, double blockX, double blockZ, GroundHeight heights) {
    MapCamera frame = camera;
    // Only the renderer that began the frame gets positions, matched by identity.
    if (!threeD() || frame == null || renderer == null || renderer != fullscreenRenderer) return null;
    double y = groundHeight(heights, blockX, blockZ);
    // Camera coordinates are scaled to device pixels: camera x 100 at scale 2 gives 200.
    double screenX = frame.screenX(blockX) * deviceScale;
    double screenY = frame.screenY(frame.v(y, blockZ)) * deviceScale;
    return new Point2D.Double(screenX, screenY);
  }

  /**
   * The ground height under a point, or the frame's reference height when the heights are missing or
   * have no value for the point.
   */
  static double groundHeight(GroundHeight heights, double blockX, double blockZ) {
    if (heights != null) {
      // floor picks the right column for negative coordinates: -0.5 gives -1, where a plain cast
      // would give 0.
      int y = heights.y((int) Math.floor(blockX), (int) Math.floor(blockZ));
      if (y != Integer.MIN_VALUE) return y;
    }
    return referenceY;
  }

  @FunctionalInterface
  public interface GroundHeight {
    /** The block-top height at these block columns, or Integer.MIN_VALUE when unknown. */
    int y(int blockX, int blockZ);
  }

  static MapCamera camera() {
    return threeD() ? camera : null;
  }

  static double deviceScale() {
    return deviceScale;
  }

  static double dragX() {
    return dragX;
  }

  static double dragY() {
    return dragY;
  }

  static int layer() {
    return layer;
  }
}
