// Stand-in for NeoForge's ModConfig (NeoForge is not served): a spec bound to its TOML file, config/<modid>-<type>.toml.
// The file is read and written with night-config, as NeoForge does.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
	public enum Type {
		COMMON, CLIENT, SERVER, STARTUP
	}

	private final ModConfigSpec spec;
	private final Path file;

	public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
		this.spec = spec;
		this.file = Path.of("config", container.getModId() + "-" + type.name().toLowerCase() + ".toml");
	}

	public ModConfigSpec spec() {
		return spec;
	}

	public Path getFullPath() {
		return file;
	}

	/** Reads the file into the spec's values; a missing file, key or value of the wrong type is written back with its default. */
	public void load() {
		try {
			Files.createDirectories(file.getParent());
			CommentedConfig toml = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.CREATE_EMPTY);
			boolean corrected = false;
			for (ModConfigSpec.BooleanValue value : spec.values()) {
				Object read = toml.get(value.path());
				if (!(read instanceof Boolean)) {
					read = value.defaultValue();
					toml.set(value.path(), read);
					toml.setComment(value.path(), " " + value.comment());
					corrected = true;
				}
				value.set((Boolean) read);
			}
			if (corrected) TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
		} catch (java.io.IOException failure) {
			throw new java.io.UncheckedIOException(failure);
		}
	}

	/** Changes one key in the file, as a user editing it does, then loads it again. */
	public void set(String key, String text) {
		CommentedConfig toml = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.CREATE_EMPTY);
		toml.set(key, text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : text);
		TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
		load();
	}
}
