// Stand-in for Minecraft's GuiEventListener (the game is not served): what a screen lists among its children.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
