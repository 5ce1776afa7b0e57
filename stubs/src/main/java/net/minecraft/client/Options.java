// Stand-in for Minecraft's Options (the game is not served): the key list the controls screen shows.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
	public KeyMapping[] keyMappings = {
		new KeyMapping("key.forward", InputConstants.getKey("key.keyboard.w")),
		new KeyMapping("key.inventory", InputConstants.getKey("key.keyboard.e")),
		new KeyMapping("key.chat", InputConstants.getKey("key.keyboard.t")),
	};
}
