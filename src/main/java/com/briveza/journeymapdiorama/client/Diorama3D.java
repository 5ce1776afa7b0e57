package com.briveza.journeymapdiorama.client;

import com.briveza.journeymapdiorama.JourneyMapDiorama;
import com.briveza.journeymapdiorama.mixin.MapViewportAccessor;
import com.mojang.blaze3d.platform.Window;

import dev.diorama.MapSession;
import dev.diorama.Projection;
import dev.diorama.bake.BlockLooks;
import dev.diorama.bake.MapPick;
import dev.diorama.bake.TileKey;
import dev.diorama.bake.TileSpots;
import dev.diorama.bake.VoxelReader;
import dev.diorama.data.ChunkSnapshot;
import dev.diorama.render.MapLevel;
import dev.diorama.render.MapViewport;

import journeymap.client.model.map.MapState;
import journeymap.client.model.map.MapType;
import journeymap.client.ui.fullscreen.Fullscreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

import org.joml.Matrix3x2fStack;

/**
 * The 3D map as drawn inside JourneyMap's fullscreen map. Diorama's {@link MapViewport} tile
 * pass draws the terrain with a camera derived from JourneyMap's center and zoom; this class
 * also keeps the marker ground heights and resolves which block the cursor is over.
 */
public final class Diorama3D {

	/** The layer code for the surface (no cave slice). */
	static final int SURFACE = Integer.MIN_VALUE;

	/** Blocks per tile on both axes. */
	private static final double TILE_UNITS = 128.0;

	/** Divisor turning JourneyMap's zoom into the 3D camera's zoom. */
	private static final double ZOOM_UNITS = 512.0;

	/**
	 * A LinkageError calls fail(). Once broken() is true, draw, groundY and pick return early for
	 * the rest of the session.
	 */
	private static final FailureGuard FAILURES = new FailureGuard();

	private static MapViewport viewport;

	/**
	 * The level and layer the marker heights were built for.
	 */
	private static MapLevel markerLevel;
	/**
	 * forgetGround sets this to 0, but the null markerHeights already forces a rebuild.
	 */
	private static int markerLayer;
	private static GroundHeights markerHeights;

	private static boolean loggedFailure;

	/** Last resolved pick, reused while the cursor and camera stay the same. */
	private static boolean picked;
	private static int pickedX;
	private static int pickedY;
	private static int pickedZ;
	/**
	 * NaN never equals anything, so the first pick, and any pick after a miss, always recomputes.
	 */
	private static double pickGuiX = Double.NaN;
	private static double pickGuiY;
	private static double pickZoom;
	private static double pickCenterU;
	private static double pickCenterV;
	private static int pickLayer;

	private Diorama3D() {
	}

	/**
	 * Draws the 3D map for the current frame, or returns false so JourneyMap's flat map is drawn instead.
	 *
	 * @param renderer   JourneyMap's map renderer, passed on to {@link Map3DMode#beginFrame}.
	 * @param dragX      the map's current drag offset in device pixels.
	 */
	public static boolean draw(GuiGraphicsExtractor graphics, Fullscreen fullscreen, Object renderer, double dragX, double dragY, float alpha, boolean showGrid) {
		// Updated before the early return, so the flag stays current even while 3D is off.
		Map3DMode.setTerrainAllowed(mapTypeAllowsTerrain());
		if (!Map3DMode.threeD() || !Map3DMode.terrainAllowed()) {
			return false;
		}
		if (FAILURES.broken()) {
			return false;
		}
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		if (player == null) {
			return false;
		}
		MapSession session = MapSession.get();
		MapLevel level = session == null ? null : session.map();
		if (level == null) {
			return false;
		}
		// The pose's scale tells whether the matrix already carries a scale to device pixels.
		Matrix3x2fStack pose = graphics.pose();
		// This is the length of the first matrix column. A plain scale of 2 gives m00 = 2 and m01
		// = 0, so poseScale = 2.
		double poseScale = Math.hypot(pose.m00(), pose.m01());
		// Written as !(> 0) so that NaN is rejected along with zero and negatives.
		if (!(poseScale > 0)) {
			return false;
		}
		// The tolerance treats float noise around 1 as unscaled.
		boolean devicePixels = Math.abs(poseScale - 1) > 0.0001; // true when the matrix is scaled
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		Window window = minecraft.getWindow();
		int journeyMapZoom = fullscreen.getZoom();
		if (width <= 0 || height <= 0 || journeyMapZoom <= 0) {
			return false;
		}
		// A pose scaled by 2 gives 0.5. An unscaled pose with a 1920-pixel screen and a 960-wide
		// GUI gives 2.0.
		double deviceScale = devicePixels ? 1.0 / poseScale : (double) window.getScreenWidth() / width;
		if (deviceScale <= 0) {
			return false;
		}
		// Convert JourneyMap's zoom into the 3D camera's zoom.
		int layer = layer();
		// For example, JourneyMap zoom 1024 at deviceScale 2 gives 1024 / 512 / 2 = 1.0 before
		// MapCamera.zoom adjusts it.
		double zoom = MapCamera.zoom(journeyMapZoom / ZOOM_UNITS / deviceScale, level.hasOverviews(), layer == SURFACE);
		if (zoom <= 0) {
			return false;
		}
		// The player's Y is the reference height for projecting JourneyMap's center.
		double referenceY = player.getY();
		MapCamera camera = new MapCamera(Projection.sin(), Projection.cos(), 0, 0, width, height, fullscreen.getCenterBlockX(false), Projection.v(referenceY, fullscreen.getCenterBlockZ(false)), zoom);
		MapViewport.View view = new MapViewport.View(0, 0, width, height, camera.centerU(), camera.centerV(), camera.zoom(), layer);
		// The viewport speaks GUI blocks; JourneyMap's drag offsets are device pixels.
		double dragGuiX = dragX / deviceScale;
		double dragGuiY = dragY / deviceScale;
		try {
			rememberGround(level, layer);
			// beginFrame stores the camera, scale, drag and layer that pick() later reads, so
			// picks match the frame just drawn.
			Map3DMode.beginFrame(renderer, camera, deviceScale, dragGuiX, dragGuiY, referenceY, layer);
			MapViewport target = viewport();
			pose.pushMatrix();
			// The pop sits in finally, so a throw while drawing never leaves the GUI pose scaled.
			try {
				if (devicePixels) {
					// Undoes the pose's scale so the viewport draws in the same units as the view.
					pose.scale((float) (1.0 / poseScale));
				}
				drawInGui(graphics, pose, target, level, view, camera, layer, journeyMapZoom, alpha, showGrid, width, height, dragGuiX, dragGuiY);
			} finally {
				pose.popMatrix();
			}
			return true;
		} catch (RuntimeException failure) {
			report(failure);
			Map3DMode.setSupported(false);
			return false;
		} catch (LinkageError failure) {
			FAILURES.fail();
			report(failure);
			Map3DMode.setSupported(false);
			return false;
		}
	}

	/**
	 * The tile pass and the grid in one scissored group, shifted by the drag offset.
	 */
	private static void drawInGui(GuiGraphicsExtractor graphics, Matrix3x2fStack pose, MapViewport target, MapLevel level, MapViewport.View view, MapCamera camera, int layer, int journeyMapZoom, float alpha, boolean showGrid, int width, int height, double dragGuiX, double dragGuiY) {
		// Clips to the map area, so the drag translation cannot draw outside it.
		graphics.enableScissor(0, 0, width, height);
		try {
			pose.pushMatrix();
			try {
				pose.translate((float) dragGuiX, (float) dragGuiY);
				((MapViewportAccessor) target).journeymapdiorama$drawTiles(graphics, level, view, view, 0, false, null, night(level, layer));
				if (showGrid) {
					Grid3D.draw(graphics, level, camera, layer, journeyMapZoom, alpha);
				}
			} finally {
				pose.popMatrix();
			}
		} finally {
			// The scissor lives outside the matrix stack, so it is disabled separately.
			graphics.disableScissor();
		}
	}

	/** The map's ground height for a block column, or {@code Integer.MIN_VALUE} when it is unknown. */
	public static int groundY(int x, int z) {
		if (FAILURES.broken()) {
			return Integer.MIN_VALUE;
		}
		try {
			// Reads the field once so the null check and the call use the same object.
			GroundHeights heights = markerHeights;
			return heights == null ? Integer.MIN_VALUE : heights.y(x, z);
		} catch (RuntimeException failure) {
			report(failure);
			return Integer.MIN_VALUE;
		} catch (LinkageError failure) {
			FAILURES.fail();
			report(failure);
			Map3DMode.setSupported(false);
			return Integer.MIN_VALUE;
		}
	}

	/** Keeps the marker ground across frames: rebuilt only when the level or layer changes. */
	private static void rememberGround(MapLevel level, int layer) {
		// The level is compared by identity, so a new MapLevel instance triggers a rebuild.
		if (markerHeights == null || level != markerLevel || layer != markerLayer) {
			// Every non-surface layer is treated as a cave.
			markerHeights = new GroundHeights(new MapGround(level, layer != SURFACE), layer);
			markerLevel = level;
			markerLayer = layer;
		}
		// Runs every frame to drop the per-frame chunk and reader checks.
		markerHeights.beginFrame();
	}

	/** Drops the marker ground so it is rebuilt on the next frame. */
	public static void forgetGround() {
		markerHeights = null;
		markerLevel = null;
		markerLayer = 0;
	}

	/** Ground queries answered from Diorama's map level, caching the last chunk per frame. */
	static final class MapGround implements MarkerGround.Ground {

		private final MapLevel level;
		private final boolean cave;
		private ChunkSnapshot chunk;
		/**
		 * x >> 4 can never yield Integer.MIN_VALUE, so the first chunk() call always fetches.
		 */
		private int chunkX = Integer.MIN_VALUE;
		private int chunkZ;
		private VoxelReader reader;
		private BlockLooks looks;
		private long readerVersion = Long.MIN_VALUE;
		private int readerChunks = -1;
		private boolean readerChecked;

		MapGround(MapLevel level, boolean cave) {
			this.level = level;
			this.cave = cave;
		}

		@Override
		public void beginFrame() {
			// Clearing each frame lets newly loaded chunk data be seen.
			chunk = null;
			chunkX = Integer.MIN_VALUE;
			readerChecked = false;
		}

		@Override
		public int minY() {
			return level.minY();
		}

		@Override
		public int maxY() {
			return level.maxY();
		}

		@Override
		public int roof() {
			return level.roof();
		}

		@Override
		public boolean cave() {
			return cave;
		}

		@Override
		public int surface(int x, int z) {
			// An arithmetic shift floors, so x = -1 maps to chunk -1, not 0.
			ChunkSnapshot snapshot = chunk(x >> 4, z >> 4);
			// A maxY of Integer.MIN_VALUE marks a snapshot with no known surface, which is
			// reported as unknown.
			return snapshot == null || snapshot.maxY == Integer.MIN_VALUE ? Integer.MIN_VALUE : snapshot.surface(x, z);
		}

		@Override
		public int kind(int x, int y, int z) {
			VoxelReader blocks = reader();
			if (blocks == null) {
				return -1;
			}
			int id = blocks.state(x, y, z);
			// looks is always the BlockLooks the current reader was built with, so the id indexes
			// the matching kind table.
			return id == -1 ? -1 : looks.kind[id];
		}

		@Override
		public int solid(int x, int y, int z) {
			VoxelReader blocks = reader();
			return blocks == null ? -1 : blocks.solid(x, y, z);
		}

		@Override
		public boolean seen(int x, int y, int z) {
			return level.isSeen(x, y, z);
		}

		@Override
		public boolean fogOfWar() {
			return level.fogOfWar();
		}

		/**
		 * Checked once per frame against the level's coverage version and chunk count, and rebuilt when either changed. A missing {@link BlockLooks} is not cached, so the next query tries again.
		 */
		private VoxelReader reader() {
			// readerChecked is reset each frame, so the version check runs at most once per frame
			// once a reader exists.
			if (reader != null && readerChecked) {
				return reader;
			}
			long version = level.coverageVersion();
			int chunks = level.chunkCount();
			if (reader == null || version != readerVersion || chunks != readerChunks) {
				BlockLooks current = BlockLooks.get();
				// Returns without setting readerChecked, so the next query looks again.
				if (current == null) {
					return null;
				}
				looks = current;
				reader = new VoxelReader(level, current);
				readerVersion = version;
				readerChunks = chunks;
			}
			readerChecked = true;
			return reader;
		}

		private ChunkSnapshot chunk(int cx, int cz) {
			// A null chunk is cached too, so missing chunk coordinates are not fetched again
			// within the frame.
			if (cx != chunkX || cz != chunkZ) {
				chunk = level.chunk(cx, cz);
				chunkX = cx;
				chunkZ = cz;
			}
			return chunk;
		}
	}

	/**
	 * Resolves the block under a device pixel from the frame's camera, or
	 * null when there is no 3D map, the cursor is off it, or no block was hit.
	 */
	public static BlockPos pick(double deviceX, double deviceY) {
		if (FAILURES.broken()) {
			return null;
		}
		MapCamera camera = Map3DMode.camera();
		double deviceScale = Map3DMode.deviceScale();
		if (camera == null || deviceScale <= 0) {
			return null;
		}
		// This undoes draw's scaling and translation. For example, deviceX 400 at scale 2 with a
		// drag of 10 gives 190.
		double guiX = deviceX / deviceScale - Map3DMode.dragX();
		double guiY = deviceY / deviceScale - Map3DMode.dragY();
		if (!camera.contains(guiX, guiY)) {
			return null;
		}
		// Reuse the last hit while the cursor and camera are unchanged; misses are retried.
		if (guiX == pickGuiX && guiY == pickGuiY && camera.zoom() == pickZoom && camera.centerU() == pickCenterU && camera.centerV() == pickCenterV && Map3DMode.layer() == pickLayer) {
			return picked ? new BlockPos(pickedX, pickedY, pickedZ) : null;
		}
		// Cleared before the work, so a throw below leaves no stale hit behind.
		picked = false;
		try {
			MapSession session = MapSession.get();
			MapLevel level = session == null ? null : session.map();
			BlockLooks looks = BlockLooks.get();
			if (level == null || looks == null) {
				// NaN forces a retry on the next call.
				pickGuiX = Double.NaN; // no map or no palette yet: retry next time
				return null;
			}
			double u = camera.uAt(guiX);
			double v = TileSpots.rowMiddle(camera.vAt(guiY));
			// floor, not an int cast, keeps negative coordinates in the right tile. For example, u
			// = -1 gives tile -1, and u = 300 gives tile 2.
			TileKey key = new TileKey(Map3DMode.layer(), (int) Math.floor(u / TILE_UNITS), (int) Math.floor(v / TILE_UNITS));
			MapPick pick = new MapPick(level, looks, key, level.fogOfWar());
			// A result of 0 is treated as a hit. Any other value is a miss and is retried.
			if (pick.pick(u, v) == 0) {
				picked = true;
				// X comes straight from the floored u, while Y and Z come from the pick.
				pickedX = (int) Math.floor(u);
				pickedY = pick.y;
				pickedZ = pick.z;
				pickGuiX = guiX;
				pickGuiY = guiY;
				pickZoom = camera.zoom();
				pickCenterU = camera.centerU();
				pickCenterV = camera.centerV();
				pickLayer = Map3DMode.layer();
			} else {
				pickGuiX = Double.NaN;
			}
			return picked ? new BlockPos(pickedX, pickedY, pickedZ) : null;
		} catch (RuntimeException failure) {
			report(failure);
			pickGuiX = Double.NaN;
			return null;
		}
	}

	/** Diorama's layer code for what JourneyMap is showing: the cave layer for an underground slice, otherwise the surface. */
	private static int layer() {
		MapState state = Fullscreen.state();
		MapType mapType = state == null ? null : state.getMapType();
		// vSlice is an object, so it is checked for null before unboxing.
		if (mapType != null && mapType.isUnderground() && mapType.vSlice != null) {
			return MapSession.caveLayerFor(CaveSlice.blockY(mapType.vSlice));
		}
		return SURFACE;
	}

	private static boolean mapTypeAllowsTerrain() {
		MapState state = Fullscreen.state();
		MapType mapType = state == null ? null : state.getMapType();
		// With no known map type, terrain is allowed.
		return mapType == null || Map3DRules.terrainAllowed(mapType.name());
	}

	/** Full night shading only for a night map type on the surface layer of a roofless level in a dimension whose time moves; otherwise none. */
	private static float night(MapLevel level, int layer) {
		MapState state = Fullscreen.state();
		MapType mapType = state == null ? null : state.getMapType();
		if (mapType == null || !Map3DRules.night(mapType.name()) || layer != SURFACE || !level.roofless()) {
			return 0;
		}

		Minecraft minecraft = Minecraft.getInstance();
		// Dimensions with a fixed time get no night shading.
		return minecraft.level == null || minecraft.level.dimensionType().hasFixedTime() ? 0f : 1f;
	}

	private static MapViewport viewport() {
		// Created on first use and reused for every frame after.
		if (viewport == null) {
			viewport = new MapViewport();
		}
		return viewport;
	}

	/**
	 * Logs a drawing failure reported from outside this class, once per session.
	 */
	public static void reportFailure(Throwable failure) {
		report(failure);
	}

	private static void report(Throwable failure) {
		// All failure paths share this flag, so only the first failure of the session is logged.
		if (!loggedFailure) {
			loggedFailure = true;
			JourneyMapDiorama.LOGGER.warn("Could not draw Diorama's 3D map inside JourneyMap's fullscreen map", failure);
		}
	}

}
