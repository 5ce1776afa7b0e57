package com.briveza.journeymapdiorama.client;

/**
 * {@link Map3DMode.GroundHeight} over a marker ground at a fixed layer.
 * The last resolved column is kept, so repeated lookups of one block
 * share a single column walk.
 */
final class GroundHeights implements Map3DMode.GroundHeight {

    private final MarkerGround.Ground ground;
    private final int layer;
    /**
     * Integer.MIN_VALUE guarantees the first lookup walks the column.
     */
    private int columnX = Integer.MIN_VALUE;
    private int columnZ;
    private int columnY;

    GroundHeights(MarkerGround.Ground ground, int layer) {
        this.ground = ground;
        this.layer = layer;
    }

    void beginFrame() {
        // Dropping the cached column each frame keeps a height from an earlier frame from being
        // reused.
        this.columnX = Integer.MIN_VALUE;
        ground.beginFrame();
    }

    @Override
    public int y(int x, int z) {
        if (x == columnX && z == columnZ) return columnY;
        int value = MarkerGround.heightAt(ground, x, z, layer);
        this.columnX = x;
        this.columnZ = z;
        this.columnY = value;
        return value;
    }

    int layer() {
        return layer;
    }
}
