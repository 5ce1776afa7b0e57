/*
 * Builds a "3D" toggle for JourneyMap's theme, hands it to the next screen that attaches it, and
 * keeps it matching Map3DMode while that screen stays open. create must run before attachTo,
 * because attachTo only takes the toggle create left pending. pending holds a toggle made but not
 * yet attached, and current and owner hold the attached toggle and its screen.
 */
package com.briveza.journeymapdiorama.client;

import java.util.List;

import journeymap.client.ui.theme.Theme;
import journeymap.client.ui.theme.ThemeToggle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public final class Map3DButton {
    private static final Identifier ICON = Identifier.fromNamespaceAndPath("journeymap_diorama", "textures/gui/diorama_3d.png");
    private static final String LABEL = "3D";
    private static ThemeToggle pending;
    private static ThemeToggle current;
    private static Screen owner;
    /** The running loader's own button option, set by its refresh. */
    private static boolean showButton = true;

    private Map3DButton() {
    }

    public static void setShowButton(boolean value) {
        showButton = value;
    }

    /**
     * The pending toggle is cleared first, so a call that returns null also discards any toggle
     * left over from an earlier call.
     */
    public static ThemeToggle create(Theme theme) {
        pending = null;
        if (theme == null || !showButton || !Map3DMode.supported()) {
            return null;
        }
        ThemeToggle toggle = new ThemeToggle(theme, LABEL, ICON, Map3DButton::press);
        toggle.setToggled(Map3DMode.threeD());
        toggle.setEnabled(Map3DMode.terrainAllowed());
        pending = toggle;
        return toggle;
    }

    @SuppressWarnings("unchecked")
    public static void attachTo(Screen screen) {
        ThemeToggle toggle = pending;
        pending = null;
        if (toggle == null) return;
        current = toggle;
        owner = screen;
        List<? extends GuiEventListener> widgets = screen.children();
        // The children list is cast to a mutable list of listeners, and the contains check keeps a
        // repeated attach from adding the toggle twice.
        if (!widgets.contains(toggle)) ((List<GuiEventListener>) widgets).add(toggle);
    }

    public static void tick(Minecraft minecraft) {
        ThemeToggle toggle = current;
        if (toggle == null) return;
        // Once another screen is showing, the toggle is dropped and no longer updated.
        if (minecraft == null || minecraft.gui.screen() != owner) {
            current = null;
            owner = null;
            return;
        }
        toggle.setEnabled(Map3DMode.supported() && Map3DMode.terrainAllowed());
        toggle.setToggled(Map3DMode.threeD());
    }

    /**
     * The toggle's state is refreshed right after flipping the mode, so it does not wait for the
     * next tick.
     */
    private static void press(Button button) {
        Map3DMode.setThreeD(!Map3DMode.threeD());
        if (button instanceof ThemeToggle toggle) {
            toggle.setEnabled(Map3DMode.supported() && Map3DMode.terrainAllowed());
            toggle.setToggled(Map3DMode.threeD());
        }
    }
}
