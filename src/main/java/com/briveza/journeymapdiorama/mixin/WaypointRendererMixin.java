package com.briveza.journeymapdiorama.mixin;

import com.briveza.journeymapdiorama.client.InWorldWaypoints;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Diorama's in-world waypoint drawing while {@link InWorldWaypoints#hidden()}, which the gate sets while the 3D
 * entry is offered.
 */
@Mixin(targets = "dev.diorama.render.WaypointRenderer", remap = false)
public class WaypointRendererMixin {
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private static void journeymapdiorama$hideWaypoints(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (InWorldWaypoints.hidden()) ci.cancel();
    }
}
