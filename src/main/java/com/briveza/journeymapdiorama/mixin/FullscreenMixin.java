/*
 * Replaces JourneyMap's fullscreen map draw call with an attempt to draw the diorama, falling back
 * to the normal flat render. It also passes the mouse drag read during grid updates through the 3D
 * mode. Each frame is marked with noteFrame before drawing, and that mark is cleared again
 * whenever the flat path runs.
 */
package com.briveza.journeymapdiorama.mixin;

import com.briveza.journeymapdiorama.client.Diorama3D;
import com.briveza.journeymapdiorama.client.Map3DMode;

import java.awt.geom.Point2D;
import java.util.List;

import journeymap.client.render.draw.DrawPolygonStep;
import journeymap.client.render.map.MapRenderer;
import journeymap.client.ui.fullscreen.Fullscreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hooks JM's fullscreen map at the {@code renderer.render} call: draw the 3D diorama in
 * its place when it can, fall back to JM's flat render otherwise.
 */
@Mixin(value = Fullscreen.class, remap = false)
public class FullscreenMixin {

    /**
     * require = 0 lets loading continue if this call site is not found. The parameters mirror
     * MapRenderer.render so the fallback can forward them unchanged.
     */
    @Redirect(method = "drawMap(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V",
            at = @At(value = "INVOKE",
                    target = "Ljourneymap/client/render/map/MapRenderer;render(Lnet/minecraft/client/gui/GuiGraphicsExtractor;DDFZ"
                            + "Ljava/util/List;DD)V"),
            require = 0, expect = 1)
    private void journeymapdiorama$drawMap(MapRenderer renderer, GuiGraphicsExtractor context, double dragX,
            double dragY, float alpha, boolean showGrid, List<? extends DrawPolygonStep> polygons, double rotation,
            double mapBob) {
        Map3DMode.noteFrame();
        try {
            // A true result means the diorama drew this frame, so JourneyMap's own render is
            // skipped.
            if (Diorama3D.draw(context, (Fullscreen) (Object) this, renderer, dragX, dragY, alpha, showGrid)) {
                return;
            }
        } catch (Throwable t) {
            Diorama3D.reportFailure(t);
        }
        // Reached when the diorama declined or threw; frame and ground state are reset before the
        // flat render runs.
        Map3DMode.clearFrame();
        Diorama3D.forgetGround();
        renderer.render(context, dragX, dragY, alpha, showGrid, polygons, rotation, mapBob);
    }

    @Redirect(method = "updateGrid()V",
            at = @At(value = "INVOKE",
                    target = "Ljourneymap/client/ui/fullscreen/Fullscreen;getMouseDrag()Ljava/awt/geom/Point2D$Double;"),
            require = 0, expect = 1)
    private Point2D.Double journeymapdiorama$centreMove(Fullscreen fullscreen) {
        Point2D.Double drag = fullscreen.getMouseDrag();
        try {
            return Map3DMode.centreMove(drag);
        } catch (RuntimeException | LinkageError t) {
            Diorama3D.reportFailure(t);
            return drag;
        }
    }
}
