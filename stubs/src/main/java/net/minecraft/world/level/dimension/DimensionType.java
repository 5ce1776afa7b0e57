// Stand-in for Minecraft's DimensionType (the game is not served): whether time stands still and whether there is a roof.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasCeiling) {
}
