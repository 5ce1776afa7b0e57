// Stand-in: the launcher plays the mod loader of the stand-in host; this is its transforming class loader.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Defines the game's, the stand-ins' and the mod's classes itself, through Mixin; the rest comes from the parent. */
final class TransformingLoader extends ClassLoader {

	private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";
	private static final String[] OWN = { "net.minecraft.", "com.mojang.", "net.neoforged.", "net.fabricmc.", "journeymap.",
			"dev.diorama.", "com.briveza.", SYNTHETIC };

	private final List<String> refused = new ArrayList<>();
	IMixinTransformer transformer;

	static {
		registerAsParallelCapable();
	}

	/** Refuses the other loader's packages and those of the mod left out. */
	TransformingLoader(boolean neoforge, String without) {
		super("transforming", Launcher.class.getClassLoader());
		refused.add(neoforge ? "net.fabricmc." : "net.neoforged.");
		if (without != null) refused.add(without.equals("diorama") ? "dev.diorama." : "journeymap.");
	}

	private static boolean own(String name) {
		if (name.startsWith("net.neoforged.bus.")) return false;
		for (String prefix : OWN) if (name.startsWith(prefix)) return true;
		return false;
	}

	private boolean refused(String name) {
		if (own(name)) for (String prefix : refused) if (name.startsWith(prefix)) return true;
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!own(name)) return super.loadClass(name, resolve);
		if (refused(name)) throw new ClassNotFoundException(name + " (not in this run)");
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				boolean synthetic = name.startsWith(SYNTHETIC);
				byte[] bytes = !synthetic ? bytes(name)
						: transformer == null ? null : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
				if (bytes == null) throw new ClassNotFoundException(name);
				if (transformer != null && !synthetic) bytes = transformer.transformClassBytes(name, name, bytes);
				c = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(c);
			return c;
		}
	}

	/** The class file as it is on the class path, null if absent or refused (for Mixin too). */
	byte[] bytes(String name) throws ClassNotFoundException {
		if (refused(name.replace('/', '.'))) return null;
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
