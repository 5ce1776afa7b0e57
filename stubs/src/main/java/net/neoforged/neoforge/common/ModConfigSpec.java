// Stand-in for NeoForge's ModConfigSpec (NeoForge is not served): boolean entries in dotted sections, with comments and
// translation keys. A value reads null until its config is loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds boolean entries with dotted paths from the push/pop stack, each taking the comment and
 * translation set before its define.
 */
public final class ModConfigSpec {
	private final List<BooleanValue> values;

	private ModConfigSpec(List<BooleanValue> values) {
		this.values = List.copyOf(values);
	}

	public List<BooleanValue> values() {
		return values;
	}

	public static final class Builder {
		private final List<String> path = new ArrayList<>();
		private final List<BooleanValue> values = new ArrayList<>();
		private String comment = "";
		private String translation = "";

		public Builder push(String section) {
			path.add(section);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder translation(String key) {
			this.translation = key;
			return this;
		}

		public BooleanValue define(String name, boolean defaultValue) {
			List<String> full = new ArrayList<>(path);
			full.add(name);
			BooleanValue value = new BooleanValue(String.join(".", full), defaultValue, comment, translation);
			values.add(value);
			comment = "";
			translation = "";
			return value;
		}

		public ModConfigSpec build() {
			if (!path.isEmpty()) throw new IllegalStateException("Missing pop() for " + path);
			return new ModConfigSpec(values);
		}
	}

	public static final class BooleanValue {
		private final String path;
		private final boolean defaultValue;
		private final String comment;
		private final String translation;
		private Boolean value;

		private BooleanValue(String path, boolean defaultValue, String comment, String translation) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.comment = comment;
			this.translation = translation;
		}

		/**
		 * Gives null until set is called, unlike NeoForge, which throws when read before its
		 * config loads.
		 */
		public Boolean get() {
			return value;
		}

		public void set(Boolean value) {
			this.value = value;
		}

		public String path() {
			return path;
		}

		public boolean defaultValue() {
			return defaultValue;
		}

		public String comment() {
			return comment;
		}

		public String translation() {
			return translation;
		}
	}
}
