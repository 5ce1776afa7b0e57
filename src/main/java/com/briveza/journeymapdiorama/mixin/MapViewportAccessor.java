/*
 * Generates a bridge to MapViewport's drawTiles: callers cast a MapViewport instance to this
 * interface and call the prefixed method, which forwards every argument to drawTiles.
 */
package com.briveza.journeymapdiorama.mixin;

import dev.diorama.render.MapLevel;
import dev.diorama.render.MapViewport;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code MapViewport.drawTiles} so the diorama can call it directly. */
@Mixin(targets = "dev.diorama.render.MapViewport", remap = false)
public interface MapViewportAccessor {
    @Invoker("drawTiles")
    void journeymapdiorama$drawTiles(GuiGraphicsExtractor context, MapLevel level, MapViewport.View from,
            MapViewport.View to, int tilePixels, boolean map, Runnable linear, float mix);
}
