package com.briveza.journeymapdiorama.client;

/**
 * Grid decisions for the 3D grid: which lines exist at the current
 * zoom, how far apart they are drawn, and how finely each line is
 * sampled.
 */
public final class GridOverlay {

    private GridOverlay() {}

    public static final int CHUNK = 16;
    public static final int REGION = 512;

    /**
     * Chunk lines show from zoom 128 up, region lines from zoom 8 up.
     */
    public static final int MIN_CHUNK_ZOOM = 128;
    public static final int MIN_REGION_ZOOM = 8;

    /**
     * Minimum on-screen distance in pixels between consecutive lines.
     */
    public static final double MIN_LINE_SPACING = 6.0;

    /**
     * Caps on the lines drawn per view and on the samples shared by
     * those lines.
     */
    public static final int MAX_LINES = 160;
    public static final int MAX_SAMPLES = 20_000;

    /**
     * Smallest sample step, in screen pixels.
     */
    public static final double MIN_SAMPLE_STEP = 3.0;

    public static boolean drawsChunkLines(int journeyMapZoom) {
        return journeyMapZoom >= MIN_CHUNK_ZOOM;
    }

    public static boolean drawsRegionLines(int journeyMapZoom, boolean styleHasRegionLines) {
        return styleHasRegionLines && journeyMapZoom >= MIN_REGION_ZOOM;
    }

    /** Alpha scale for chunk lines at the given zoom. */
    public static float chunkAlpha(int journeyMapZoom) {
        // Zoom 256 gives two thirds; every other zoom one third.
        return journeyMapZoom == 256 ? 0.6666f : 0.3333f;
    }

    public static float regionAlpha(int journeyMapZoom) {
        // Full alpha at every zoom except 16 and 8.
        if (journeyMapZoom == 16) return 0.6666f;
        if (journeyMapZoom == 8) return 0.3333f;
        return 1f;
    }

    /** Doubling until consecutive lines are at least the minimum apart. */
    public static int stride(double lineSpacing) {
        int stride = 1;
        // Capped at 1024 so a zero or tiny spacing cannot loop forever.
        while (stride < 1024 && lineSpacing * stride < MIN_LINE_SPACING) {
            stride <<= 1;
        }
        return stride;
    }

    /** First line at or below {@code min}, for a grid of {@code step} lines. */
    public static int firstLine(double min, int step) {
        if (step <= 0) return (int) Math.floor(min);
        // Floor division keeps negatives below min: min -20, step 16 gives -32.
        return (int) Math.floor(min / step) * step;
    }

    /** Lines of a {@code step} grid crossing [min, max]. */
    public static int lineCount(double min, double max, int step) {
        // The negated compare also rejects NaN bounds.
        if (step <= 0 || !(max >= min) || Double.isInfinite(min) || Double.isInfinite(max)) return 0;
        return (int) Math.floor(max / step) - (int) Math.floor(min / step) + 1;
    }

    /**
     * Sample step, in blocks, for a line of {@code lengthPixels} screen
     * pixels, spreading the sample budget over {@code lines} lines.
     */
    public static int sampleStep(double lengthPixels, int lines, double pixelsPerBlock) {
        if (!(pixelsPerBlock > 0) || Double.isInfinite(pixelsPerBlock)) return 1;
        // Example: 160 lines share 20000 samples, 125 per line; never below 2.
        double budgetPerLine = Math.max(2.0, (double) MAX_SAMPLES / Math.max(1, lines));
        double pixelStep = Math.max(MIN_SAMPLE_STEP, lengthPixels / budgetPerLine);
        // Example: 1000 px over 125 samples is 8 px; at 2 px per block that is 4 blocks.
        double blocks = Math.max(1.0, pixelStep / pixelsPerBlock);
        return (int) Math.min(1024.0, Math.ceil(blocks));
    }

    /** Block heights along a fixed-x grid line, written as x,y screen pairs. */
    public static int lineAlongZ(MapCamera camera, Heights heights, int fixedX,
                                 int zFrom, int zTo, int step, double[] out) {
        int count = 0;
        int stride = Math.max(1, step);
        // Stops before the next pair would overrun out; the returned count is the points written.
        for (int z = zFrom; z <= zTo && count * 2 + 1 < out.length; z += stride, count++) {
            writePoint(camera, heights, fixedX, z, count, out);
        }
        return count;
    }

    /** Block heights along a fixed-z grid line, written as x,y screen pairs. */
    public static int lineAlongX(MapCamera camera, Heights heights, int fixedZ,
                                 int xFrom, int xTo, int step, double[] out) {
        int count = 0;
        int stride = Math.max(1, step);
        for (int x = xFrom; x <= xTo && count * 2 + 1 < out.length; x += stride, count++) {
            writePoint(camera, heights, x, fixedZ, count, out);
        }
        return count;
    }

    private static void writePoint(MapCamera camera, Heights heights,
                                   int x, int z, int index, double[] out) {
        int y = heights.y(x, z);
        if (y == Heights.UNKNOWN) {
            out[index * 2] = Double.NaN;
            out[index * 2 + 1] = Double.NaN;
        } else {
            out[index * 2] = camera.screenX(x);
            out[index * 2 + 1] = camera.screenY(camera.v(y, z));
        }
    }

    /** Block height the grid follows at a column, or {@link Heights#UNKNOWN}. */
    @FunctionalInterface
    public interface Heights {

        /**
         * Integer.MIN_VALUE is reserved as the sentinel, so no real height can take that value.
         */
        int UNKNOWN = Integer.MIN_VALUE;

        int y(int x, int z);
    }
}
