/*
 * Overrides JourneyMap's conversion of a fullscreen screen point to a block position with the
 * diorama's pick. JourneyMap's result is kept whenever 3D mode is unsupported, the point is null,
 * the pick returns null or the pick throws.
 */
package com.briveza.journeymapdiorama.mixin;

import com.briveza.journeymapdiorama.client.Diorama3D;
import com.briveza.journeymapdiorama.client.Map3DMode;

import java.awt.geom.Point2D;

import journeymap.client.render.map.Renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces JM's screen-to-block pick ({@code LayerDelegate.getBlockPos}) with the 3D pick
 * whenever that finds a block.
 */
@Mixin(targets = "journeymap.client.ui.fullscreen.layer.LayerDelegate", remap = false)
public class LayerDelegateMixin {
    /**
     * Runs at every return of getBlockPos, and three are expected. By then JourneyMap has computed
     * its own block, which stays the result unless setReturnValue replaces it.
     */
    @Inject(method = "getBlockPos(Lnet/minecraft/client/Minecraft;Ljourneymap/client/render/map/Renderer;"
                    + "Ljava/awt/geom/Point2D$Double;)Lnet/minecraft/core/BlockPos;",
            at = @At("RETURN"), cancellable = true, require = 0, expect = 3)
    private void journeymapdiorama$pickBlock(Minecraft minecraft, Renderer mapRenderer,
            Point2D.Double screenPoint, CallbackInfoReturnable<BlockPos> cir) {
        // Leave JM's own result intact when the 3D pick has nothing to offer.
        if (!Map3DMode.supported() || screenPoint == null) return;
        try {
            BlockPos picked = Diorama3D.pick(screenPoint.getX(), screenPoint.getY());
            if (picked != null) cir.setReturnValue(picked);
        } catch (Throwable t) {
            // Any failure is reported and swallowed, leaving JourneyMap's pick in place.
            Diorama3D.reportFailure(t);
        }
    }
}
