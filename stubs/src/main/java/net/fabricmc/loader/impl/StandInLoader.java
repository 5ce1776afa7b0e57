// Stand-in for Fabric's loader (Fabric is not served): reads fabric.mod.json, calls the "client" entrypoints, hands the
// "journeymap" ones to the stand-in JourneyMap, runs END_CLIENT_TICK after each tick, and adds the config command, which
// edits config/<modid>.json as a user does.
package net.fabricmc.loader.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.diorama.DioramaClient;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import journeymap.api.v2.client.IClientPlugin;
import journeymap.client.JourneymapClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

public final class StandInLoader {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private StandInLoader() {
	}

	public static void start(Set<String> mods) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		JsonObject metadata;
		try (var in = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			metadata = GSON.fromJson(in, JsonObject.class);
		}
		String modId = metadata.get("id").getAsString();
		mods.addAll(List.of(modId, "minecraft", "fabricloader"));
		// A relative path, resolved against the working directory; Fabric's config directory is an
		// absolute path inside the game directory.
		Path configDir = Path.of("config");
		FabricLoader.of(mods, configDir);
		if (mods.contains("diorama")) DioramaClient.start();

		JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
		// Each entry must be a plain class name, built through a public no-argument constructor;
		// Fabric also accepts object entries and method or field references, and treats an absent
		// list as empty.
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) instance(loader, name.getAsString())).onInitializeClient();
			System.out.println("Fabric: client entrypoint " + name.getAsString());
		}
		if (mods.contains("journeymap")) {
			List<IClientPlugin> plugins = new ArrayList<>();
			for (JsonElement name : entrypoints.getAsJsonArray("journeymap")) plugins.add((IClientPlugin) instance(loader, name.getAsString()));
			JourneymapClient.start(plugins);
		}

		Minecraft minecraft = Minecraft.getInstance();
		minecraft.endTick.add(() -> ClientTickEvents.END_CLIENT_TICK.handlers().forEach(handler -> handler.onEndTick(minecraft)));
		Main.COMMANDS.put("config", words -> {
			if (words[1].equals("screen")) {
				System.out.println("Fabric has no config screen");
				return;
			}
			Path file = configDir.resolve(modId + ".json");
			try {
				JsonObject root = GSON.fromJson(Files.readString(file), JsonObject.class);
				String[] key = words[1].split("\\.", 2);
				if (!root.has(key[0])) root.add(key[0], new JsonObject());
				String value = words[2];
				if (value.equals("true") || value.equals("false")) root.getAsJsonObject(key[0]).addProperty(key[1], Boolean.parseBoolean(value));
				else root.getAsJsonObject(key[0]).addProperty(key[1], value);
				long before = Files.getLastModifiedTime(file).toMillis();
				Files.writeString(file, GSON.toJson(root));
				// An edit within the same clock step as the last one still shows as a change.
				Files.setLastModifiedTime(file, FileTime.fromMillis(Math.max(System.currentTimeMillis(), before + 1000)));
				System.out.println(file + ": " + words[1] + " = " + value);
			} catch (java.io.IOException failure) {
				throw new java.io.UncheckedIOException(failure);
			}
		});
	}

	private static Object instance(ClassLoader loader, String name) throws ReflectiveOperationException {
		return Class.forName(name, true, loader).getConstructor().newInstance();
	}
}
