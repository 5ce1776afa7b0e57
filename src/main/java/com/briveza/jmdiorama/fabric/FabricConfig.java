/*
 * Holds two booleans, showButton and syncEnabled, read from the ui and sync sections of a JSON
 * file in the Fabric config directory. load runs at startup and writes a default file when none
 * exists. reloadIfChanged is polled afterwards. Both re-parse only when the file's modification
 * time differs from loadedModified, which they share with writeDefaults. A missing or non-object
 * section, a missing or non-primitive key, or an unconvertible value each falls back to true. Read
 * or parse errors are logged and leave the current values in place.
 */
package com.briveza.jmdiorama.fabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * {@code config/journeymap_diorama.json}, written with defaults on first run.
 */
public final class FabricConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static boolean showButton = true;
    private static boolean syncEnabled = true;
    /** Last observed mtime of the config file, for live edits picked up in-game. */
    private static long loadedModified = -1L;

    private FabricConfig() {
    }

    public static void load() {
        final Path file = file();
        try {
            // With no file, defaults are written and the current values, true unless changed
            // earlier, are kept.
            if (!Files.isRegularFile(file)) {
                writeDefaults(file);
                return;
            }
            // The mtime is stored before parsing. A file that fails to parse is therefore not
            // retried, by either entrypoint's load, until it is modified again.
            final long modified = Files.getLastModifiedTime(file).toMillis();
            // Both entrypoints call load; the second call sees the same time and skips the parse.
            if (modified == loadedModified) {
                return;
            }
            loadedModified = modified;
            // Gson returns null for an empty file, and readBoolean turns a null root into the
            // fallbacks.
            final JsonObject root = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            showButton = readBoolean(root, "ui", "showButton", true);
            syncEnabled = readBoolean(root, "sync", "enabled", true);
        } catch (IOException | RuntimeException e) {
            FabricJourneyMapDiorama.LOGGER.warn("Could not read " + file + "; using defaults", e);
        }
    }

    /**
     * Re-reads the file only when its modification time changed, and returns
     * whether a value actually changed.
     */
    public static boolean reloadIfChanged() {
        final Path file = file();
        try {
            if (!Files.isRegularFile(file)) {
                return false;
            }
            final long modified = Files.getLastModifiedTime(file).toMillis();
            if (modified == loadedModified) {
                return false;
            }
            loadedModified = modified;
            final JsonObject root = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            final boolean previousButton = showButton;
            final boolean previousSync = syncEnabled;
            showButton = readBoolean(root, "ui", "showButton", true);
            syncEnabled = readBoolean(root, "sync", "enabled", true);
            // True only when a value flipped; an edit that changes the time but not the values,
            // such as reformatting, returns false.
            return previousButton != showButton || previousSync != syncEnabled;
        } catch (IOException | RuntimeException e) {
            FabricJourneyMapDiorama.LOGGER.warn("Could not re-read " + file, e);
            return false;
        }
    }

    public static boolean showButton() {
        return showButton;
    }

    public static boolean syncEnabled() {
        return syncEnabled;
    }

    private static boolean readBoolean(JsonObject root, String section, String key, boolean fallback) {
        if (root == null || !root.has(section) || !root.get(section).isJsonObject()) {
            return fallback;
        }
        final JsonObject s = root.getAsJsonObject(section);
        if (!s.has(key) || !s.get(key).isJsonPrimitive()) {
            return fallback;
        }
        try {
            // Catching here keeps one bad value from reaching load's catch, which would leave both
            // settings unread.
            return s.get(key).getAsBoolean();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void writeDefaults(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        final JsonObject root = new JsonObject();
        final JsonObject ui = new JsonObject();
        ui.addProperty("showButton", true);
        final JsonObject sync = new JsonObject();
        sync.addProperty("enabled", true);
        root.add("ui", ui);
        root.add("sync", sync);
        Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        // Storing the new file's time stops the first reloadIfChanged from re-reading the defaults
        // just written.
        loadedModified = Files.getLastModifiedTime(file).toMillis();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FabricJourneyMapDiorama.MODID + ".json");
    }
}
