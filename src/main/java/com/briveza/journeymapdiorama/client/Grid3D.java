/*
 * Builds the 3D grid overlay for one frame as a single batch of line segments. draw skips work
 * once a failure has latched the class, and otherwise drawGrid picks the grid spec for the
 * fullscreen map type, chooses the line sets and creates one Grid3D holding the camera, a height
 * source and growable vertex arrays. drawLines samples each grid line into the shared POINTS
 * buffer through GridOverlay. addPolyline turns consecutive points into segments, add culls and
 * counts them, and flush submits every vertex in one untextured element.
 */
package com.briveza.journeymapdiorama.client;

import dev.diorama.data.ChunkSnapshot;
import dev.diorama.render.MapLevel;

import java.util.Arrays;

import journeymap.client.JourneymapClient;
import journeymap.client.cartography.color.RGB;
import journeymap.client.model.grid.GridSpec;
import journeymap.client.model.map.MapState;
import journeymap.client.model.map.MapType;
import journeymap.client.render.JmGuiRenderStates;
import journeymap.client.render.JmRenderRouter;
import journeymap.client.render.Pipelines;
import journeymap.client.ui.fullscreen.Fullscreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Draws JourneyMap's chunk and region grid over the 3D map, following
 * the terrain surface or a fixed layer height.
 *
 * Lines are walked sample by sample, clipped to the view, and the
 * resulting segments are submitted as untextured vertices through
 * {@code JmRenderRouter}.
 */
final class Grid3D {

    /**
     * Shared buffer of x,y pairs. Sampling stops once count*2+1 reaches its length, so one line
     * holds at most 4096 points.
     */
    private static final int MAX_POINTS = 4096;
    private static final double[] POINTS = new double[MAX_POINTS * 2];

    /**
     * Static, so after the first failure every later draw returns at once while the class stays
     * loaded.
     */
    private static boolean broken;

    private final GuiGraphicsExtractor graphics;
    private final MapCamera camera;
    private final GridOverlay.Heights heights;
    private final Matrix3x2fStack pose;
    private final double[] points = POINTS;
    /**
     * Vertical bounds of the view, used both to drop whole lines and to cull segments.
     */
    private final int minScreenY;
    private final int maxScreenY;

    /**
     * segments is checked against MAX_SAMPLES, and count is the vertex count, two per segment. The
     * arrays start at 256 and double when full.
     */
    private int segments;
    private float[] xs = new float[256];
    private float[] ys = new float[256];
    private int[] colors = new int[256];
    private int count;

    private Grid3D(GuiGraphicsExtractor graphics, MapCamera camera, GridOverlay.Heights heights) {
        this.graphics = graphics;
        this.camera = camera;
        this.heights = heights;
        this.pose = graphics.pose();
        this.minScreenY = camera.top();
        this.maxScreenY = camera.top() + camera.height();
    }

    static void draw(GuiGraphicsExtractor graphics, MapLevel level, MapCamera camera,
                     int layer, int journeyMapZoom, float alpha) {
        // A missing level or camera, or a zoom of zero or less, draws nothing.
        if (broken || level == null || camera == null || journeyMapZoom <= 0) return;
        try {
            drawGrid(graphics, level, camera, layer, journeyMapZoom, alpha);
        } catch (RuntimeException | LinkageError failure) {
            broken = true;
            Diorama3D.reportFailure(failure);
        }
    }

    private static void drawGrid(GuiGraphicsExtractor graphics, MapLevel level, MapCamera camera,
                                 int layer, int journeyMapZoom, float alpha) {
        GridSpec spec = spec();
        if (spec == null) return;
        boolean chunkLines = GridOverlay.drawsChunkLines(journeyMapZoom);
        boolean regionLines = GridOverlay.drawsRegionLines(journeyMapZoom, spec.style.hasRegionLines());
        if (!chunkLines && !regionLines) return;

        // Surface lines follow the chunk snapshots; a slice draws at the
        // fixed layer height.
        boolean surface = layer == Diorama3D.SURFACE;
        GridOverlay.Heights heights = surface ? new Snapshots(level) : new Flat(level, layer);
        Grid3D grid = new Grid3D(graphics, camera, heights);
        // Clamped before scaling the spec alpha. For example, alpha 1.4 with spec alpha 0.5 gives
        // a base of 0.5.
        float mapAlpha = Math.max(0f, Math.min(1f, alpha));
        float baseAlpha = spec.alpha * mapAlpha;
        // On the surface, lines can sit anywhere between the level's min and max Y, so both bound
        // the visible z range. A slice uses the layer for both.
        int lowY = surface ? level.minY() : layer;
        int highY = surface ? level.maxY() : layer;
        if (chunkLines) {
            // Region positions are left to the region pass when it runs.
            grid.drawLines(GridOverlay.CHUNK, regionLines, spec.getColor(),
                    baseAlpha * GridOverlay.chunkAlpha(journeyMapZoom), lowY, highY);
        }
        if (regionLines) {
            // With chunk lines in the style, region lines are tinted red
            // to stand apart from them.
            int color = spec.style.hasChunkLines()
                    ? RGB.tint(spec.getColor(), 0xff0000)
                    : spec.getColor();
            grid.drawLines(GridOverlay.REGION, false, color,
                    baseAlpha * GridOverlay.regionAlpha(journeyMapZoom), lowY, highY);
        }
        // Both passes share the vertex arrays, so one submission carries everything.
        grid.flush();
    }

    private static GridSpec spec() {
        JourneymapClient client = JourneymapClient.getInstance();
        // Any missing link returns null, and drawGrid then draws nothing.
        if (client == null || client.getCoreProperties() == null
                || client.getCoreProperties().gridSpecs == null) return null;
        MapState state = Fullscreen.state();
        MapType mapType = state == null ? null : state.getMapType();
        return mapType == null ? null : client.getCoreProperties().gridSpecs.getSpec(mapType);
    }

    private static int argb(int rgb, float alpha) {
        return RGB.toArgb(rgb, Math.max(0f, Math.min(1f, alpha)));
    }

    private void drawLines(int stepBlocks, boolean skipRegions, int rgb, float alpha,
                           int lowY, int highY) {
        // Widen the stride until consecutive lines are far enough apart
        // on screen.
        int stride = GridOverlay.stride(stepBlocks * camera.zoom());
        // For example, if camera.zoom() is 0.25, chunk lines are 4 px apart, below the 6 px
        // minimum. The stride becomes 2 and the step 32 blocks.
        int step = stepBlocks * stride;
        // u spans the left to right screen edges. z spans the top edge evaluated at lowY to the
        // bottom edge at highY.
        double uMin = camera.uAt(camera.left());
        double uMax = camera.uAt(camera.left() + camera.width());
        double zMin = camera.zAt(camera.vAt(camera.top()), lowY);
        double zMax = camera.zAt(camera.vAt(camera.top() + camera.height()), highY);
        // Keep doubling the stride until the visible lines fit MAX_LINES.
        while (stride < 1024 && linesAt(uMin, uMax, step) + linesAt(zMin, zMax, step)
                > GridOverlay.MAX_LINES) {
            stride <<= 1;
            step = stepBlocks * stride;
        }
        int totalLines = linesAt(uMin, uMax, step) + linesAt(zMin, zMax, step);
        // The sample budget is spread over all lines. Lines along z use the vertical scale
        // sin*zoom, floored at 1e-4, so a near-flat view gives a very coarse step rather than
        // sampleStep's one-block fallback for non-positive scales.
        int sampleZ = GridOverlay.sampleStep(camera.height(), totalLines,
                Math.max(1e-4, camera.sin() * camera.zoom()));
        int sampleX = GridOverlay.sampleStep(camera.width(), totalLines,
                Math.max(1e-4, camera.zoom()));
        int zFrom = (int) Math.floor(zMin);
        int zTo = (int) Math.ceil(zMax);
        int argb = argb(rgb, alpha);

        // The loop runs one step past uMax so the line just beyond the edge is included. Lines
        // more than 2 px outside the view horizontally are skipped.
        for (int x = GridOverlay.firstLine(uMin, step); x <= uMax + step; x += step) {
            // When the region pass runs, chunk lines on multiples of 512 are left to it so they
            // are not drawn twice. Java's % gives 0 for negative multiples too.
            if (skipRegions && x % GridOverlay.REGION == 0) continue;
            double screenX = camera.screenX(x);
            if (screenX < -2 || screenX > camera.left() + camera.width() + 2) continue;
            int count = GridOverlay.lineAlongZ(camera, heights, x, zFrom, zTo, sampleZ, points);
            addPolyline(count, argb);
        }
        for (int z = GridOverlay.firstLine(zMin, step); z <= zMax + step; z += step) {
            if (skipRegions && z % GridOverlay.REGION == 0) continue;
            // Screen ys of this z line at highY and lowY. The line is dropped only when that whole
            // span lies outside the view, with 2 px slack.
            double top = camera.screenY(camera.v(highY, z));
            double bottom = camera.screenY(camera.v(lowY, z));
            if (bottom < minScreenY - 2 || top > maxScreenY + 2) continue;
            // The x range reaches one step past each edge so lines do not stop short of the view
            // border.
            int count = GridOverlay.lineAlongX(camera, heights, z,
                    (int) Math.floor(uMin - step), (int) Math.ceil(uMax + step), sampleX, points);
            addPolyline(count, argb);
        }
    }

    private static int linesAt(double min, double max, int step) {
        return GridOverlay.lineCount(min, max, step);
    }

    private void addPolyline(int count, int argb) {
        // Each consecutive pair forms a segment. A pair touching an UNKNOWN height has NaN
        // coordinates and is skipped, so unknown columns break the line into pieces.
        for (int index = 1; index < count; index++) {
            double x0 = points[(index - 1) * 2];
            double y0 = points[(index - 1) * 2 + 1];
            double x1 = points[index * 2];
            double y1 = points[index * 2 + 1];
            if (Double.isNaN(x0) || Double.isNaN(x1)) continue;
            add(x0, y0, x1, y1, argb);
        }
    }

    private void add(double x0, double y0, double x1, double y1, int argb) {
        // Past MAX_SAMPLES segments, further ones are dropped silently, capping the batch at
        // 40,000 vertices.
        if (segments >= GridOverlay.MAX_SAMPLES) return;
        double left = camera.left();
        double right = left + camera.width();
        // Trivial rejection only: a segment is dropped when both ends lie beyond the same edge.
        // Anything crossing the view is kept and left to the scissor.
        if ((x0 < left && x1 < left) || (x0 > right && x1 > right)
                || (y0 < minScreenY && y1 < minScreenY)
                || (y0 > maxScreenY && y1 > maxScreenY)) return;
        vertex((float) x0, (float) y0, argb);
        vertex((float) x1, (float) y1, argb);
        segments++;
    }

    private void vertex(float x, float y, int color) {
        if (count == xs.length) {
            int grown = xs.length << 1;
            xs = Arrays.copyOf(xs, grown);
            ys = Arrays.copyOf(ys, grown);
            colors = Arrays.copyOf(colors, grown);
        }
        xs[count] = x;
        ys[count] = y;
        colors[count] = color;
        count++;
    }

    private void flush() {
        if (count == 0) return;
        // The scissor covers the whole GUI, so clipping to the map view comes only from the
        // culling above.
        ScreenRectangle scissor = new ScreenRectangle(0, 0, graphics.guiWidth(), graphics.guiHeight());
        // The pose is copied and the arrays trimmed to count, so the submitted element is
        // unaffected by later changes to the pose stack or this grid's buffers.
        JmRenderRouter.addGuiElement(graphics, new JmGuiRenderStates.Untextured(
                Pipelines.GRID_LINES_RENDER_PIPELINE, new Matrix3x2f(pose),
                Arrays.copyOf(xs, count), Arrays.copyOf(ys, count), Arrays.copyOf(colors, count),
                scissor));
    }

    /**
     * Surface heights read one chunk at a time. Tracking the chunk
     * makes the per-block lookup two compares until the line crosses
     * into the next chunk, so long sampled lines stay cheap.
     */
    private static final class Snapshots implements GridOverlay.Heights {

        private final MapLevel level;
        private int chunkX;
        private int chunkZ;
        private ChunkSnapshot chunk;

        private Snapshots(MapLevel level) {
            this.level = level;
            // x >> 4 never yields MIN_VALUE, so the first lookup always fetches. chunkZ's default
            // of 0 cannot cause a false match.
            this.chunkX = Integer.MIN_VALUE;
        }

        @Override
        public int y(int x, int z) {
            // An arithmetic shift is floor division by 16, so block -1 maps to chunk -1, not chunk
            // 0.
            ChunkSnapshot snapshot = chunk(x >> 4, z >> 4);
            // A snapshot with maxY at MIN_VALUE is treated as having no height data.
            if (snapshot == null || snapshot.maxY == Integer.MIN_VALUE) return UNKNOWN;
            return snapshot.surface(x, z);
        }

        private ChunkSnapshot chunk(int cx, int cz) {
            if (cx != chunkX || cz != chunkZ) {
                // A null result is cached too, so a missing chunk is not requested again until the
                // line leaves it.
                chunk = level.chunk(cx, cz);
                chunkX = cx;
                chunkZ = cz;
            }
            return chunk;
        }
    }

    private static final class Flat implements GridOverlay.Heights {

        private final MapLevel level;
        private final int y;

        private Flat(MapLevel level, int y) {
            this.level = level;
            this.y = y;
        }

        @Override
        public int y(int x, int z) {
            // The chunk only proves the column is covered; the height is
            // always the fixed layer.
            return level.chunk(x >> 4, z >> 4) == null ? UNKNOWN : y;
        }
    }
}
