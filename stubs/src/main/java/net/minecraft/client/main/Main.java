// Stand-in host's game loop (the game is not served): reads the player's typed commands and says what each did. The
// game's own commands are here; the stand-in loaders and mods add theirs to COMMANDS.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class Main {
	/** Commands added by the stand-in loaders and mods, by their first word; each gets all the words. */
	public static final Map<String, Consumer<String[]>> COMMANDS = new LinkedHashMap<>();

	private Main() {
	}

	/**
	 * Reads typed commands until end of input; the game's real entry point instead parses launch
	 * arguments and starts the client.
	 */
	public static void run(BufferedReader input) throws IOException {
		for (String line; (line = input.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			try {
				command(Minecraft.getInstance(), words);
			} catch (RuntimeException failure) {
				System.out.println("failed: " + failure);
			}
		}
	}

	private static void command(Minecraft minecraft, String[] words) {
		switch (words[0]) {
			case "join" -> {
				String dimension = words.length > 1 ? words[1] : "minecraft:overworld";
				boolean overworld = dimension.equals("minecraft:overworld");
				minecraft.level = new Level(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)),
						new DimensionType(!overworld, dimension.equals("minecraft:the_nether")));
				// The player always appears at 0 70 0, whatever the dimension; in the game the
				// server sets the position.
				minecraft.player = new LocalPlayer(0, 70, 0);
				System.out.println("joined " + dimension + " at 0 70 0");
			}
			case "leave" -> {
				minecraft.gui.setScreen(null);
				minecraft.level = null;
				minecraft.player = null;
				System.out.println("left the world");
			}
			case "tick" -> {
				int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
				for (int tick = 0; tick < count; tick++) {
					// One frame follows each tick here, whereas the game renders frames on their
					// own schedule beside its 20 ticks per second.
					minecraft.tick();
					minecraft.frame();
				}
				System.out.println(count + " tick(s)");
			}
			case "ground" -> {
				minecraft.level.setGround(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
				System.out.println("ground at " + words[1] + " " + words[2] + " is now y " + words[3]);
			}
			case "click" -> {
				Button button = minecraft.gui.screen().children().stream().filter(child -> child instanceof Button candidate
						&& candidate.getMessage().equals(words[1])).map(Button.class::cast).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("no button " + words[1]));
				if (!button.active) {
					System.out.println(button + " is disabled");
					return;
				}
				button.onPress();
				System.out.println("pressed " + button);
			}
			case "close" -> {
				minecraft.gui.setScreen(null);
				System.out.println("screen closed");
			}
			case "frame" -> {
				if (minecraft.lastFrame() == null) System.out.println("no frame yet");
				else minecraft.lastFrame().drawn.forEach(System.out::println);
			}
			case "keys" -> {
				for (KeyMapping mapping : minecraft.options.keyMappings) System.out.println(mapping.getName() + " = " + mapping.saveString());
			}
			case "bind" -> {
				String key = words[2].contains(".") ? words[2] : "key.keyboard." + words[2];
				KeyMapping mapping = KeyMapping.ALL.stream().filter(candidate -> candidate.getName().equals(words[1])).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("no key " + words[1]));
				mapping.setKey(InputConstants.getKey(key));
				KeyMapping.resetMapping();
				System.out.println(mapping.getName() + " bound to " + key);
			}
			default -> {
				Consumer<String[]> handler = COMMANDS.get(words[0]);
				if (handler == null) System.out.println("unknown command: " + words[0]);
				else handler.accept(words);
			}
		}
	}
}
