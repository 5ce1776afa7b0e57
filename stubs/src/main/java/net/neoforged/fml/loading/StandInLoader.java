// Stand-in for NeoForge's mod loading (NeoForge is not served): reads the mod's metadata, constructs its @Mod class with a
// mod bus and a container, posts client setup, starts the stand-in JourneyMap and Diorama, posts ClientTickEvent.Post after
// each tick, and adds the config command.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import dev.diorama.DioramaClient;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import journeymap.client.JourneymapClient;

import launcher.ModScan;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class StandInLoader {
	private StandInLoader() {
	}

	public static void start(Set<String> mods) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		CommentedConfig metadata;
		try (var in = new InputStreamReader(loader.getResourceAsStream("META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
			metadata = TomlFormat.instance().createParser().parse(in);
		}
		List<Config> declared = metadata.get("mods");
		String modId = declared.get(0).get("modId");
		mods.addAll(List.of(modId, "minecraft", "neoforge"));
		ModList.of(mods);
		if (mods.contains("diorama")) DioramaClient.start();

		IEventBus modBus = BusBuilder.builder().build();
		ModContainer container = new ModContainer(modId);
		// All @Mod classes share one bus and one container, and each needs exactly an (IEventBus,
		// ModContainer) constructor; NeoForge gives each mod its own and accepts other parameter
		// sets.
		for (String name : ModScan.annotated("Lnet/neoforged/fml/common/Mod;")) {
			Class.forName(name, true, loader).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
			System.out.println("NeoForge: constructed " + name);
		}
		FMLClientSetupEvent setup = new FMLClientSetupEvent();
		modBus.post(setup);
		setup.runWork();
		if (mods.contains("journeymap")) JourneymapClient.start(null);

		Minecraft minecraft = Minecraft.getInstance();
		minecraft.endTick.add(() -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
		Main.COMMANDS.put("config", words -> {
			if (words[1].equals("screen")) {
				Screen screen = container.extensionPoint(IConfigScreenFactory.class).createScreen(container, minecraft.gui.screen());
				minecraft.gui.setScreen(screen);
				System.out.println("opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
				if (screen instanceof ConfigurationScreen configuration) System.out.print(configuration.entries());
				return;
			}
			ModConfig config = container.configs.get(0);
			config.set(words[1], words[2]);
			// NeoForge posts ModConfigEvent.Reloading here, not the base event.
			modBus.post(new ModConfigEvent());
			System.out.println(config.getFullPath() + ": " + words[1] + " = " + words[2]);
		});
	}
}
