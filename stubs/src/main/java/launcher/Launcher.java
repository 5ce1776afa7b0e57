// Stand-in: the launcher plays the mod loader (NeoForge or Fabric) of the stand-in host.
package launcher;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** {@code neoforge|fabric [--without diorama|journeymap] [--no-mixins] [script-file]}; enters game code by reflection only. */
public final class Launcher {

	public static void main(String[] args) throws Throwable {
		String loader = null, without = null, script = null;
		boolean mixins = true;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--without") && i + 1 < args.length) without = args[++i];
			else if (args[i].equals("--no-mixins")) mixins = false;
			else if (loader == null) loader = args[i];
			else script = args[i];
		}
		Set<String> mods = new HashSet<>(Set.of("journeymap", "diorama"));
		if (!"neoforge".equals(loader) && !"fabric".equals(loader) || without != null && !mods.remove(without)) {
			System.err.println("usage: neoforge|fabric [--without diorama|journeymap] [--no-mixins] [script-file]");
			System.exit(2);
		}
		boolean neoforge = loader.equals("neoforge");
		if (System.getProperty("mixin.debug.countInjections") == null) System.setProperty("mixin.debug.countInjections", "true");
		TransformingLoader classes = new TransformingLoader(neoforge, without);
		if (mixins) bootMixin(classes, mixinConfigs(neoforge));
		Thread.currentThread().setContextClassLoader(classes);
		try (BufferedReader input = script == null ? new BufferedReader(new InputStreamReader(System.in))
				: Files.newBufferedReader(Path.of(script))) {
			String start = neoforge ? "net.neoforged.fml.loading.StandInLoader" : "net.fabricmc.loader.impl.StandInLoader";
			Class.forName(start, true, classes).getMethod("start", Set.class).invoke(null, mods);
			Class.forName("net.minecraft.client.main.Main", true, classes).getMethod("run", BufferedReader.class).invoke(null, input);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The mixin configs named in the loader's metadata. */
	static List<String> mixinConfigs(boolean neoforge) throws Exception {
		String file = neoforge ? "META-INF/neoforge.mods.toml" : "fabric.mod.json";
		List<String> configs = new ArrayList<>();
		try (Reader in = new InputStreamReader(Objects.requireNonNull(Launcher.class.getClassLoader().getResourceAsStream(file),
				file), StandardCharsets.UTF_8)) {
			if (neoforge) {
				List<Config> entries = new TomlParser().parse(in).get("mixins");
				if (entries != null) entries.forEach(entry -> configs.add(entry.get("config")));
			} else {
				var entries = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mixins");
				// Each entry is read only as a plain string naming the config, unlike Fabric
				// Loader, which also accepts an object that holds the config name and an
				// environment.
				if (entries != null) entries.forEach(entry -> configs.add(entry.getAsString()));
			}
		}
		return configs;
	}

	/** Mixin's state is global: one boot per JVM. */
	static void bootMixin(TransformingLoader classes, List<String> configs) throws ReflectiveOperationException {
		MixinService.classes = classes;
		MixinBootstrap.init();
		configs.forEach(Mixins::addConfiguration);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		classes.transformer = MixinService.factory.createTransformer();
	}
}
