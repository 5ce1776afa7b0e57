// Stand-in for Diorama's client (Diorama is not served): its key mappings in the options, its addon loader, which calls
// @DioramaEntrypoint classes with its API (version 1.0.0-alpha.2 unless -Ddiorama.apiVersion says otherwise), its HUD with
// the minimap drawn each frame unless a hide is open, then its in-world waypoints, and the dio command for its waypoints and maps.
package dev.diorama;

import com.mojang.blaze3d.platform.InputConstants;

import dev.diorama.api.DioramaAddon;
import dev.diorama.api.DioramaApi;
import dev.diorama.api.Handle;
import dev.diorama.api.Hud;
import dev.diorama.render.WaypointRenderer;
import dev.diorama.waypoint.Waypoint;
import dev.diorama.waypoint.WaypointStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import launcher.ModScan;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

public final class DioramaClient implements DioramaApi, Hud {
	public static final List<KeyMapping> KEY_MAPPINGS = List.of(
			new KeyMapping("key.diorama.open_map", InputConstants.getKey("key.keyboard.m")),
			new KeyMapping("key.diorama.toggle_minimap", InputConstants.getKey("key.keyboard.n")));
	private final List<Handle> hides = new ArrayList<>();

	private DioramaClient() {
	}

	public static void start() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.options.keyMappings = Stream.concat(Stream.of(minecraft.options.keyMappings), KEY_MAPPINGS.stream()).toArray(KeyMapping[]::new);
		DioramaClient client = new DioramaClient();
		for (String name : ModScan.annotated("Ldev/diorama/api/DioramaEntrypoint;")) {
			try {
				((DioramaAddon) Class.forName(name, true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance()).onReady(client);
				System.out.println("Diorama: addon " + name + " ready");
			} catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
				System.out.println("Diorama: addon " + name + " failed: " + failure);
			}
		}
		minecraft.layers.add(graphics -> graphics.record(client.hides.stream().anyMatch(Handle::isOpen) ? "Diorama minimap hidden" : "Diorama minimap shown"));
		minecraft.layers.add(WaypointRenderer::render);
		Main.COMMANDS.put("dio", DioramaClient::command);
	}

	@Override
	public String apiVersion() {
		return System.getProperty("diorama.apiVersion", "1.0.0-alpha.2");
	}

	@Override
	public Hud hud() {
		return this;
	}

	@Override
	public Handle hide(Set<Part> parts) {
		Handle handle = new Handle() {
			private boolean open = parts.contains(Part.MINIMAP);

			@Override
			public boolean isOpen() {
				return open;
			}

			@Override
			public void close() {
				open = false;
			}
		};
		hides.add(handle);
		return handle;
	}

	/** dio add NAME X Y Z [DIM], dio move NAME X Y Z, dio del NAME, dio list, dio map ID: the user's edits in Diorama. */
	private static void command(String[] words) {
		Minecraft minecraft = Minecraft.getInstance();
		WaypointStore store = WaypointStore.get();
		String here = minecraft.level.dimension().toString();
		switch (words[1]) {
			case "add" -> {
				Waypoint waypoint = new Waypoint();
				waypoint.id = UUID.randomUUID();
				waypoint.kind = Waypoint.Kind.MANUAL;
				waypoint.name = words[2];
				waypoint.initials = words[2].substring(0, 1).toUpperCase();
				waypoint.dimension = words.length > 6 ? words[6] : here;
				waypoint.map = Maps.get().active(waypoint.dimension);
				waypoint.color = 0xffffffff;
				waypoint.visible = true;
				waypoint.created = System.currentTimeMillis();
				place(waypoint, words);
				store.addAll(List.of(waypoint));
			}
			case "move" -> {
				place(named(store, words[2]), words);
				store.changed();
			}
			case "del" -> store.remove(named(store, words[2]));
			case "map" -> Maps.get().setActive(here, words[2]);
			default -> { }
		}
		System.out.println("Diorama active map in " + here + ": " + Maps.get().active(here));
		store.all().forEach(waypoint -> System.out.println("Diorama waypoint " + waypoint));
	}

	private static Waypoint named(WaypointStore store, String name) {
		return store.all().stream().filter(waypoint -> waypoint.name.equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no Diorama waypoint " + name));
	}

	private static void place(Waypoint waypoint, String[] words) {
		waypoint.x = Integer.parseInt(words[3]);
		waypoint.y = Integer.parseInt(words[4]);
		waypoint.z = Integer.parseInt(words[5]);
	}
}
