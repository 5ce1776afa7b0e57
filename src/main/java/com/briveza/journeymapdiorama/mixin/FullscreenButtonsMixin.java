package com.briveza.journeymapdiorama.mixin;

import com.briveza.journeymapdiorama.client.Map3DButton;

import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.fullscreen.Fullscreen;
import journeymap.client.ui.theme.Theme;
import journeymap.client.ui.theme.ThemeToggle;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Adds the 2D/3D toggle button to the fullscreen map controls, either by appending it to the
 * map-type toolbar or by attaching it to the screen once the buttons are built.
 */
@Mixin(value = Fullscreen.class, remap = false)
public class FullscreenButtonsMixin {
    /**
     * Optional injection (require = 0): without this call, nothing is appended and the TAIL hook
     * below still runs. Arg 1 is the Theme and arg 2 the toolbar's button array.
     */
    @ModifyArgs(method = "initButtons",
            at = @At(value = "INVOKE",
                    target = "Ljourneymap/client/event/dispatchers/CustomEventDispatcher;getMapTypeToolbar(Ljourneymap/client/ui/fullscreen/Fullscreen;Ljourneymap/client/ui/theme/Theme;"
                            + "[Ljourneymap/client/ui/component/buttons/Button;)Ljourneymap/client/ui/theme/ThemeToolbar;"),
            require = 0, expect = 1)
    private static void journeymapdiorama$addModeButton(Args args) {
        // Toolbar path: append the toggle to the toolbar's buttons.
        ThemeToggle btn = Map3DButton.create(args.get(1));
        // A null button leaves the toolbar arguments unchanged.
        if (btn == null) return;

        Button[] buttons = args.get(2);
        // Arrays are fixed-length, so copy into one a slot longer; for example, 4 buttons become 5
        // with the toggle last.
        Button[] newButtons = new Button[buttons.length + 1];
        System.arraycopy(buttons, 0, newButtons, 0, buttons.length);
        newButtons[buttons.length] = btn;
        args.set(2, newButtons);
    }

    /**
     * Runs after initButtons returns, so the screen's own buttons exist before attachTo is called.
     */
    @Inject(method = "initButtons", at = @At("TAIL"), require = 0, expect = 1)
    private void journeymapdiorama$attachModeButton(CallbackInfo ci) {
        // Screen path: attach the toggle directly to the fullscreen map.
        Map3DButton.attachTo((Screen) (Object) this);
    }
}
