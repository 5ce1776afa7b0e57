/*
 * Unit-checks the rules behind the 3D map: where MarkerGround plants a marker in a column,
 * GridOverlay's zoom thresholds and line sampling, MapCamera's tilted projection and its inverse,
 * Map3DMode's per-frame projection, and the map-type and cave-slice rules. The numbers below fit v
 * = z * 0.8 - y * 0.6 with the tilt factors 0.8 and 0.6.
 */
package com.briveza.journeymapdiorama.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

class MapRulesTest {
	/** One column of blocks, the same at every x and z. */
	record Column(boolean cave, int roof, boolean fogOfWar, IntPredicate solidAt) implements MarkerGround.Ground {
		public int minY() {
			return 0;
		}

		public int maxY() {
			return 128;
		}

		public int surface(int x, int z) {
			return 70;
		}

		public int kind(int x, int y, int z) {
			return solidAt.test(y) ? MarkerGround.ROCK : 0;
		}

		public int solid(int x, int y, int z) {
			return solidAt.test(y) ? 1 : 0;
		}

		public boolean seen(int x, int y, int z) {
			return false;
		}
	}

	@Test
	void markerGroundSurfaceCaveRoofAndFog() {
		// Surface mode, no roof (Integer.MIN_VALUE) and solid blocks below 70 give the column's
		// surface, 70.
		assertEquals(70, MarkerGround.heightAt(new Column(false, Integer.MIN_VALUE, false, y -> y < 70), 0, 0, Diorama3D.SURFACE));
		// A cave layer at 30: past the ceiling (25..29) to the open gap, then down to the floor's top at 20.
		IntPredicate cave = y -> y < 20 || y >= 25;
		assertEquals(20, MarkerGround.heightAt(new Column(true, Integer.MIN_VALUE, false, cave), 0, 0, 30));
		// Solid all the way down: planted at the layer, unless under fog of war.
		assertEquals(30, MarkerGround.heightAt(new Column(true, Integer.MIN_VALUE, false, y -> true), 0, 0, 30));
		// With fogOfWar on and no block seen, both the solid column and the cave column give
		// Integer.MIN_VALUE, so the marker has no place.
		assertEquals(Integer.MIN_VALUE, MarkerGround.heightAt(new Column(true, Integer.MIN_VALUE, true, y -> true), 0, 0, 30));
		assertEquals(Integer.MIN_VALUE, MarkerGround.heightAt(new Column(true, Integer.MIN_VALUE, true, cave), 0, 0, 30));
		// Under a roof, the one-block pocket at 110 is passed and the ground at 64 is found.
		IntPredicate roofed = y -> y < 64 || y >= 100 && y != 110;
		assertEquals(64, MarkerGround.heightAt(new Column(false, 128, false, roofed), 0, 0, Diorama3D.SURFACE));
	}

	@Test
	void gridOverlayZoomRulesAndSampling() {
		assertFalse(GridOverlay.drawsChunkLines(64));
		assertTrue(GridOverlay.drawsChunkLines(128));
		assertTrue(GridOverlay.drawsRegionLines(8, true));
		assertFalse(GridOverlay.drawsRegionLines(4, true));
		assertFalse(GridOverlay.drawsRegionLines(512, false));
		assertEquals(0.6666f, GridOverlay.chunkAlpha(256));
		assertEquals(0.3333f, GridOverlay.chunkAlpha(512));
		assertEquals(0.6666f, GridOverlay.regionAlpha(16));
		assertEquals(0.3333f, GridOverlay.regionAlpha(8));
		assertEquals(1f, GridOverlay.regionAlpha(1024));
		assertEquals(8, GridOverlay.stride(1.0));
		assertEquals(1024, GridOverlay.stride(0));
		// Lines fall on multiples of the spacing: -20 floors to -32, and -32, -16, 0 and 16 are
		// the four lines up to 20; a NaN bound gives no lines.
		assertEquals(-32, GridOverlay.firstLine(-20, 16));
		assertEquals(4, GridOverlay.lineCount(-20, 20, 16));
		assertEquals(0, GridOverlay.lineCount(Double.NaN, 20, 16));
		assertEquals(4, GridOverlay.sampleStep(1000, 160, 2));
		MapCamera camera = new MapCamera(0.8, 0.6, 0, 0, 200, 100, 0, 0, 1);
		double[] points = new double[6];
		// Samples at x 5 for z 0, 1 and 2 fill x, y pairs: z 0 at height 10 lands at 100 + 5 and
		// 50 - 10 * 0.6, and the unknown height at z 1 leaves NaN to break the line.
		assertEquals(3, GridOverlay.lineAlongZ(camera, (x, z) -> z == 1 ? GridOverlay.Heights.UNKNOWN : 10, 5, 0, 2, 1, points));
		assertEquals(105, points[0]);
		assertEquals(50 - 6, points[1], 1e-9);
		assertTrue(Double.isNaN(points[2]));
	}

	@Test
	void cameraProjectsAndInverts() {
		// v = 50 * 0.8 - 10 * 0.6 = 34, and zAt inverts it: (34 + 10 * 0.6) / 0.8 = 50.
		assertEquals(34, MapCamera.v(0.8, 0.6, 10, 50), 1e-9);
		assertEquals(50, MapCamera.zAt(0.8, 0.6, 34, 10), 1e-9);
		// Zoom is held to at least 0.5 unless both flags are true, when 0.1 stands, and is capped
		// at 16.
		assertEquals(0.5, MapCamera.zoom(0.1, false, true));
		assertEquals(0.1, MapCamera.zoom(0.1, true, true));
		assertEquals(0.5, MapCamera.zoom(0.1, true, false));
		assertEquals(16, MapCamera.zoom(20, true, true));
		MapCamera camera = new MapCamera(0.8, 0.6, 0, 0, 200, 100, 30, 40, 2);
		// With centre u 30, zoom 2 and a 200-wide screen, u 40 lands at 100 + (40 - 30) * 2 = 120;
		// vAt(64) = 40 + (64 - 50) / 2 = 47.
		assertEquals(120, camera.screenX(40));
		assertEquals(40, camera.uAt(120));
		assertEquals(47, camera.vAt(64));
		assertTrue(camera.contains(0, 0));
		assertFalse(camera.contains(200, 50));
		assertThrows(IllegalArgumentException.class, () -> new MapCamera(0.8, 0.6, 0, 0, 1, 1, 0, 0, 0));
	}

	@Test
	void threeDModeProjectsOnlyItsOwnFrame() {
		Object renderer = new Object();
		MapCamera camera = new MapCamera(0.8, 0.6, 0, 0, 200, 100, 0, 0, 1);
		Map3DMode.setSupported(true);
		Map3DMode.setThreeD(true);
		Map3DMode.beginFrame(renderer, camera, 2, 0, 0, 70, Diorama3D.SURFACE);
		// Only the renderer passed to beginFrame gets projections; any other gets null.
		assertNull(Map3DMode.project(new Object(), 0, 0));
		// Ground height 10 at x 5 gives v = 0 - 6; on screen (100 + 5, 50 - 6), times the device scale.
		Point2D.Double projected = Map3DMode.project(renderer, 5.5, -0.5, (x, z) -> x == 5 && z == -1 ? 10 : Integer.MIN_VALUE);
		// The point floors to block 5, -1, of height 10: x (100 + 5.5) * 2 = 211 and y (50 - 0.5 *
		// 0.8 - 10 * 0.6) * 2.
		assertEquals(new Point2D.Double(211, (50 - 0.4 - 6) * 2), projected);
		// With no height source the point takes the 70 given to beginFrame: v = -70 * 0.6 = -42.
		assertEquals((50 - 42) * 2, Map3DMode.project(renderer, 0, 0).y, 1e-9);
		assertEquals(new Point2D.Double(3, 50), Map3DMode.centreMove(new Point2D.Double(3, 40)));
		// Losing support turns 3D off, and regaining it leaves 3D off, so project then returns
		// null and centreMove passes its point through.
		Map3DMode.setSupported(false);
		assertFalse(Map3DMode.threeD());
		Map3DMode.setSupported(true);
		assertFalse(Map3DMode.threeD());
		assertNull(Map3DMode.project(renderer, 0, 0));
		assertEquals(new Point2D.Double(3, 40), Map3DMode.centreMove(new Point2D.Double(3, 40)));
	}

	@Test
	void mapTypeRulesAndCaveSlices() {
		assertFalse(Map3DRules.terrainAllowed("topo"));
		assertFalse(Map3DRules.terrainAllowed("biome"));
		assertTrue(Map3DRules.terrainAllowed("night"));
		assertTrue(Map3DRules.terrainAllowed(null));
		assertTrue(Map3DRules.night("night"));
		assertFalse(Map3DRules.night("day"));
		// Both slices fit slice * 16 + 14: 3 * 16 + 14 = 62 and -4 * 16 + 14 = -50.
		assertEquals(62, CaveSlice.blockY(3));
		assertEquals(-50, CaveSlice.blockY(-4));
	}
}
