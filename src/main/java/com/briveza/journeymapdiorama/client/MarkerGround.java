package com.briveza.journeymapdiorama.client;

/**
 * Chooses the height a ground marker is planted at.
 *
 * <p>Outside a cave and with no roof, {@code surface} is the answer. Otherwise the column is scanned
 * downward from the cave layer (at most {@link #SCAN_DEPTH} blocks) or from the roof, past solid blocks
 * to the first open block, and then on to the first rock or lava block, whose top is the marker height.
 * With a roof, one-block gaps enclosed by solid blocks ({@link #pocket}) do not count as open.
 */
final class MarkerGround {
  /** World access used to find marker heights. */
  interface Ground {
    int minY();

    int maxY();

    /** The roof height to scan down from, or {@link Integer#MIN_VALUE} when there is none. */
    int roof();

    /** Whether the map shows a cave layer. */
    boolean cave();

    /** Called before a frame's queries; does nothing by default. */
    default void beginFrame() {
    }

    /** The surface height of a column. */
    int surface(int x, int z);

    /**
     * The kind of block at a position, such as {@link MarkerGround#ROCK} or {@link MarkerGround#LAVA};
     * negative when unknown.
     */
    int kind(int x, int y, int z);

    boolean seen(int x, int y, int z);

    boolean fogOfWar();

    /** Greater than zero for a solid block, zero for an open one, negative when unknown. */
    int solid(int x, int y, int z);
  }

  static final int ROCK = 1;
  static final int WATER = 2;
  static final int LAVA = 3;

  static final int SCAN_DEPTH = 48;

  private MarkerGround() {
  }

  /**
   * A cave layer takes precedence over a roof. Without either, the surface height is used as is.
   */
  static int heightAt(Ground g, int x, int z, int layer) {
    boolean cave = g.cave();
    int roof = g.roof();
    boolean fromRoof = !cave && roof != Integer.MIN_VALUE;
    if (!cave && !fromRoof) return g.surface(x, z);
    // Start is capped at maxY. A cave scan reaches at most 48 blocks down: layer 30 with minY -64
    // gives limit -18.
    int start = cave ? Math.min(layer, g.maxY()) : Math.min(roof, g.maxY());
    int limit = cave ? Math.max(g.minY(), start - SCAN_DEPTH) : g.minY();
    // This is true whenever a roof exists, even in cave mode, so pockets are skipped there too.
    boolean underRoof = roof != Integer.MIN_VALUE;
    return scan(g, x, z, start, limit, underRoof);
  }

  private static int scan(Ground g, int x, int z, int start, int limit, boolean underRoof) {
    boolean allSolid = true;
    int y = start - 1;
    while (y >= limit) {
      int solid = g.solid(x, y, z);
      // Any unknown block makes the whole column unknown.
      if (solid < 0) return Integer.MIN_VALUE;
      // A gap directly below the start always counts as open. Deeper gaps under a roof must not be
      // pockets.
      if (solid <= 0 && (!underRoof || y + 1 >= start || !pocket(g, x, y, z))) {
        allSolid = false;
        break;
      }
      y--;
    }
    // A column that is solid all the way to the limit plants at the start height, except under fog
    // of war.
    if (y < limit) return allSolid && !g.fogOfWar() ? start : Integer.MIN_VALUE;
    // Continues down from the open block. Water and any kind other than rock or lava is passed
    // over.
    while (y >= limit) {
      int kind = g.kind(x, y, z);
      if (kind < 0) return Integer.MIN_VALUE;
      if (kind == ROCK || kind == LAVA) {
        // Under fog of war, only a floor that was seen, or whose top was seen, counts.
        if (g.fogOfWar() && !g.seen(x, y, z) && !g.seen(x, y + 1, z)) {
          return Integer.MIN_VALUE;
        }
        // Plant the marker on top of the floor block.
        return y + 1;
      }
      y--;
    }
    return Integer.MIN_VALUE;
  }

  private static boolean pocket(Ground g, int x, int y, int z) {
    // Both neighbours must be known and solid. Unknown neighbours do not make a pocket.
    return g.solid(x, y + 1, z) > 0 && g.solid(x, y - 1, z) > 0;
  }
}
