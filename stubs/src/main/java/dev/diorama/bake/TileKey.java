// Stand-in for Diorama's tile key (Diorama is not served): a layer and a 128-block tile.
package dev.diorama.bake;

public record TileKey(int layer, int x, int z) {
}
