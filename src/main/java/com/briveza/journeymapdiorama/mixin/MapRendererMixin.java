/*
 * Swaps both block-to-screen projections of JourneyMap's map renderer for the 3D projection. When
 * Map3DMode.project returns null, JourneyMap's own point is kept as the return value.
 */
package com.briveza.journeymapdiorama.mixin;

import com.briveza.journeymapdiorama.client.Diorama3D;
import com.briveza.journeymapdiorama.client.Map3DMode;

import java.awt.geom.Point2D;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * World-to-screen projection ({@code MapRenderer.getBlockPixelInGrid} and
 * {@code getBlockPixelInGridExact}): replaced by the 3D projection when one is available.
 */
@Mixin(targets = "journeymap.client.render.map.MapRenderer", remap = false)
public class MapRendererMixin {
    @Inject(method = "getBlockPixelInGrid(DD)Ljava/awt/geom/Point2D$Double;",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private void journeymapdiorama$projectBlockPixel(double blockX, double blockZ,
            CallbackInfoReturnable<Point2D.Double> cir) {
        // The renderer instance and a ground-height lookup are passed to the projection; a null
        // result means no 3D projection applies for this call.
        Point2D.Double projected =
            Map3DMode.project(this, blockX, blockZ, Diorama3D::groundY);
        if (projected != null) cir.setReturnValue(projected);
    }

    @Inject(method = "getBlockPixelInGridExact(DD)Ljava/awt/geom/Point2D$Double;",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 1)
    private void journeymapdiorama$projectBlockPixelExact(double blockX, double blockZ,
            CallbackInfoReturnable<Point2D.Double> cir) {
        // Same override as the rounded variant, applied to the exact-pixel projection so both
        // entry points give the same answer.
        Point2D.Double projected =
            Map3DMode.project(this, blockX, blockZ, Diorama3D::groundY);
        if (projected != null) cir.setReturnValue(projected);
    }
}
