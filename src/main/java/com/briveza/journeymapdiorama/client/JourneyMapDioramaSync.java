/*
 * Mirrors waypoints both ways between JourneyMap and Diorama's waypoint store, with SyncEngine
 * deciding what changes and this class reading and writing both sides. JourneyMap waypoint events
 * are turned into engine calls as they arrive, while Diorama is polled from the client tick once
 * every POLL_TICKS calls. A new session starts whenever the store instance or JourneyMap world id
 * changes, and leaving the world resets it. Each SessionPlan the engine returns is applied through
 * apply, Diorama ops first and then JourneyMap ops.
 */
package com.briveza.journeymapdiorama.client;

import com.briveza.journeymapdiorama.JourneyMapDiorama;
import com.briveza.journeymapdiorama.sync.Conversion;
import com.briveza.journeymapdiorama.sync.DioramaOp;
import com.briveza.journeymapdiorama.sync.DioramaWaypoint;
import com.briveza.journeymapdiorama.sync.JmEventType;
import com.briveza.journeymapdiorama.sync.JmOp;
import com.briveza.journeymapdiorama.sync.JmWaypoint;
import com.briveza.journeymapdiorama.sync.SessionPlan;
import com.briveza.journeymapdiorama.sync.SyncEngine;

import dev.diorama.Maps;
import dev.diorama.waypoint.Waypoint;
import dev.diorama.waypoint.WaypointStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.waypoint.WaypointFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class JourneyMapDioramaSync {
  /**
   * Custom-data keys on a JourneyMap waypoint that hold its linked Diorama waypoint id and that
   * waypoint's map id.
   */
  private static final String LINK_KEY = "diorama";
  private static final String MAP_KEY = "dioramaMap";
  private static final int POLL_TICKS = 20;
  private static IClientAPI api;
  private static SyncEngine engine;
  private static WaypointStore sessionStore;
  /**
   * Together with sessionStore, this identifies the current session; the empty value never equals
   * a real world id read through String.valueOf, so the next poll starts a session.
   */
  private static String sessionWorld = "";
  private static int ticks;
  private static boolean failureLogged;

  private JourneyMapDioramaSync() {
  }

  /**
   * Until this runs, api and engine are null, and both tick and onWaypointEvent return at once.
   */
  public static void install(IClientAPI clientApi) {
    api = clientApi;
    engine = new SyncEngine();
  }

  public static void onWaypointEvent(WaypointEvent event) {
    if (api == null || engine == null || event == null || event.getWaypoint() == null || event.getContext() == null) return;
    var type = switch (event.getContext()) {
      case CREATE -> JmEventType.CREATE;
      case UPDATE -> JmEventType.UPDATE;
      case DELETED -> JmEventType.DELETED;
      // READ maps to null and is dropped below, so only create, update and delete reach the
      // engine.
      case READ -> null;
    };
    if (type == null) return;
    try {
      apply(engine.onJmEvent(readJm(event.getWaypoint()), type));
    } catch (Throwable failure) {
      warn("JourneyMap waypoint event could not be mirrored", failure);
    }
  }

  public static void tick(Minecraft minecraft) {
    // Installed only when Diorama is loaded, so an installed sync needs no loader's mod list.
    if (api == null || engine == null) return;
    if (minecraft.level == null || minecraft.player == null) {
      reset();
      return;
    }
    // With POLL_TICKS at 20, calls 1 to 19 only count, and the 20th runs a poll and resets the
    // counter.
    if (++ticks < POLL_TICKS) return;
    ticks = 0;
    try {
      WaypointStore store = WaypointStore.get();
      if (store == null) return;
      String world = String.valueOf(api.getWorldId());
      List<JmWaypoint> jm = readJmAll();
      List<DioramaWaypoint> diorama = readDiorama(store);
      Map<String, String> active = activeMaps(jm, diorama);
      // A new store object or world id begins a session from both full lists instead of diffing a
      // poll; that call then returns and skips onDioramaPoll.
      if (store != sessionStore || !world.equals(sessionWorld)) {
        sessionStore = store;
        sessionWorld = world;
        apply(engine.beginSession(jm, diorama, active));
        return;
      }
      apply(engine.onDioramaPoll(diorama, active));
    } catch (Throwable failure) {
      warn("Diorama waypoint sync failed", failure);
    }
  }

  /**
   * Unlike reset, this keeps sessionStore, sessionWorld and the engine's links, so the next poll
   * takes the onDioramaPoll path instead of beginning a session.
   */
  public static void pause() {
    ticks = 0;
  }

  /**
   * Called when there is no level or player; it forgets the session so the next poll in a world
   * begins a new one.
   */
  private static void reset() {
    sessionStore = null;
    sessionWorld = "";
    ticks = 0;
    if (engine != null) engine.reset();
  }

  private static void apply(SessionPlan plan) {
    if (plan == null) return;
    if (!plan.dioramaOps().isEmpty()) applyDiorama(plan.dioramaOps());
    if (!plan.jmOps().isEmpty()) applyJm(plan.jmOps());
  }

  /**
   * Applies Diorama ops against an id index built once, so a Delete removes its entry and a later
   * Upsert of the same id in the batch creates a fresh waypoint. New waypoints go in through one
   * addAll, removals go in one batch, and changed() fires only when an existing waypoint was
   * edited in place.
   */
  private static void applyDiorama(List<DioramaOp> ops) {
    WaypointStore store = WaypointStore.get();
    if (store == null) return;
    Map<String, Waypoint> byUuid = indexDiorama(store);
    List<Waypoint> additions = new ArrayList<>();
    List<Waypoint> removals = new ArrayList<>();
    boolean changed = false;
    for (DioramaOp op : ops) {
      if (op instanceof DioramaOp.Delete delete) {
        Waypoint existing = byUuid.remove(delete.uuid());
        if (existing != null) removals.add(existing);
        continue;
      }
      if (!(op instanceof DioramaOp.Upsert upsert)) continue;
      DioramaWaypoint value = upsert.value();
      Waypoint target = byUuid.get(upsert.uuid());
      if (target == null) {
        target = new Waypoint();
        // An id that does not parse as a UUID gets a random one, so the stored id can differ from
        // the op's.
        target.id = uuid(upsert.uuid());
        target.kind = kindOf(value.kind());
        target.folder = value.folder();
        // kind, folder and created are set only when the waypoint is created; later upserts leave
        // them as they are.
        target.created = System.currentTimeMillis();
        fillDiorama(target, value);
        additions.add(target);
        byUuid.put(upsert.uuid(), target);
      } else {
        fillDiorama(target, value);
        changed = true;
      }
    }
    if (!additions.isEmpty()) store.addAll(additions);
    removeAll(store, removals);
    if (changed) store.changed();
  }

  private static void fillDiorama(Waypoint target, DioramaWaypoint value) {
    target.name = value.name();
    target.initials = value.initials();
    target.x = value.x();
    target.y = value.y();
    target.z = value.z();
    // A blank dimension keeps whatever the target already has.
    if (!value.dimension().isBlank()) target.dimension = value.dimension();
    target.color = value.color();
    target.visible = value.visible();
    target.map = Maps.noted(value.map());
  }

  @SuppressWarnings("unchecked")
  private static void removeAll(WaypointStore store, List<Waypoint> gone) {
    if (gone.isEmpty()) return;
    try {
      Field field = WaypointStore.class.getDeclaredField("waypoints");
      field.setAccessible(true);
      List<Object> waypoints = (List<Object>) field.get(store);
      waypoints.removeAll(gone);
    } catch (Throwable reflectionFailure) {
      for (Waypoint waypoint : gone) store.remove(waypoint);
      return;
    }
    store.changed();
  }

  private static Map<String, Waypoint> indexDiorama(WaypointStore store) {
    Map<String, Waypoint> byUuid = new HashMap<>();
    for (Waypoint waypoint : store.all()) {
      // Waypoints without an id are skipped, and for duplicate ids the first one in store order is
      // kept.
      if (waypoint.id != null) byUuid.putIfAbsent(waypoint.id.toString(), waypoint);
    }
    return byUuid;
  }

  /**
   * Matches the enum name exactly, so null, an unknown name or different casing all give MANUAL.
   */
  private static Waypoint.Kind kindOf(String kind) {
    for (Waypoint.Kind candidate : Waypoint.Kind.values()) {
      if (candidate.name().equals(kind)) return candidate;
    }
    return Waypoint.Kind.MANUAL;
  }

  private static void applyJm(List<JmOp> ops) {
    Map<String, journeymap.api.v2.common.waypoint.Waypoint> byGuid = indexJm();
    // The engine is flagged as applying for the whole batch, and the finally clears the flag even
    // if an op throws.
    engine.setApplyingJm(true);
    try {
      for (JmOp op : ops) {
        if (op instanceof JmOp.Create create) {
          createJm(create.uuid(), create.value());
        } else if (op instanceof JmOp.Update update) {
          var existing = byGuid.get(update.guid());
          if (existing == null) {
            // An update whose JourneyMap waypoint is gone is recreated, using its Diorama link as
            // the id to record.
            createJm(update.value().dioramaLink(), update.value());
            continue;
          }
          copyToJm(existing, update.value());
          api.addWaypoint("journeymap_diorama", existing);
        } else if (op instanceof JmOp.Delete delete) {
          var existing = byGuid.remove(delete.guid());
          if (existing != null) api.removeWaypoint("journeymap_diorama", existing);
        } else if (op instanceof JmOp.Link link) {
          var existing = byGuid.get(link.guid());
          if (existing == null) continue;
          existing.setCustomData(LINK_KEY, link.uuid());
          existing.setCustomData(MAP_KEY, link.map());
          api.addWaypoint("journeymap_diorama", existing);
        }
      }
    } finally {
      engine.setApplyingJm(false);
    }
  }

  /**
   * A blank dimension falls back to the overworld. The link is set after copyToJm so the given
   * uuid wins over value's own link. The engine then records the waypoint as JourneyMap reads it
   * back, or as requested when no guid exists or the lookup finds nothing.
   */
  private static void createJm(String uuid, JmWaypoint value) {
    String dimension = value.dimension().isBlank() ? "minecraft:overworld" : value.dimension();
    ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension));
    var created = WaypointFactory.createWaypoint("journeymap_diorama", new BlockPos(value.x(), value.y(), value.z()), value.name(), key, true);
    copyToJm(created, value);
    created.setCustomData(LINK_KEY, uuid);
    api.addWaypoint("journeymap_diorama", created);
    String guid = created.getGuid();
    // When the guid is blank, the waypoint's id is used instead.
    if (guid == null || guid.isBlank()) guid = created.getId();
    var readBack = guid == null ? null : api.getWaypoint("journeymap_diorama", guid);
    engine.recordJmCreated(guid, uuid, readBack == null ? value : readJm(readBack));
  }

  private static void copyToJm(journeymap.api.v2.common.waypoint.Waypoint target, JmWaypoint value) {
    target.setName(value.name());
    target.setPos(value.x(), value.y(), value.z());
    target.setColor(value.color());
    if (!value.dimension().isBlank()) {
      // The dimension is merged into the waypoint's existing list and made primary; a blank
      // dimension leaves both untouched.
      target.setDimensions(Conversion.mergedDimensions(target.getDimensions(), value.dimension()));
      target.setPrimaryDimension(value.dimension());
    }
    target.setEnabled(value.enabled());
    target.setCustomData(LINK_KEY, value.dioramaLink());
    target.setCustomData(MAP_KEY, value.dioramaMap());
  }

  private static Map<String, journeymap.api.v2.common.waypoint.Waypoint> indexJm() {
    Map<String, journeymap.api.v2.common.waypoint.Waypoint> byGuid = new HashMap<>();
    for (var waypoint : api.getAllWaypoints()) {
      String guid = waypoint.getGuid();
      // Waypoints with a null or blank guid cannot be matched by ops and are left out; for
      // duplicates the first is kept.
      if (guid == null || guid.isBlank()) continue;
      byGuid.putIfAbsent(guid, waypoint);
    }
    return byGuid;
  }

  private static List<JmWaypoint> readJmAll() {
    List<JmWaypoint> out = new ArrayList<>();
    for (var waypoint : api.getAllWaypoints()) out.add(readJm(waypoint));
    return out;
  }

  private static JmWaypoint readJm(journeymap.api.v2.common.waypoint.Waypoint waypoint) {
    String dimension = Conversion.primaryDimension(waypoint.getDimensions(), waypoint.getPrimaryDimension());
    String group = waypoint.getGroupId();
    boolean death = Conversion.DEATH_GROUP_GUID.equals(group);
    boolean temporary = Conversion.TEMPORARY_GROUP_GUID.equals(group);
    String link = waypoint.getCustomData(LINK_KEY);
    String map = waypoint.getCustomData(MAP_KEY);
    // Only waypoints that are persistent and outside the temporary group count as persistent, and
    // missing custom data becomes an empty string.
    return new JmWaypoint(waypoint.getGuid(), waypoint.getName(), waypoint.getX(), waypoint.getY(), waypoint.getZ(), dimension,
        waypoint.getColor(), waypoint.isEnabled(), "", waypoint.isPersistent() && !temporary, death,
        link == null ? "" : link, map == null ? "" : map);
  }

  private static List<DioramaWaypoint> readDiorama(WaypointStore store) {
    List<DioramaWaypoint> out = new ArrayList<>();
    for (Waypoint waypoint : store.all()) {
      // A null id becomes an empty string and a null kind becomes KIND_MANUAL.
      out.add(new DioramaWaypoint(waypoint.id == null ? "" : waypoint.id.toString(), waypoint.name, waypoint.initials, waypoint.x, waypoint.y,
          waypoint.z, waypoint.dimension, waypoint.color, waypoint.visible, waypoint.folder,
          waypoint.kind == null ? DioramaWaypoint.KIND_MANUAL : waypoint.kind.name(), Maps.id(waypoint.map)));
    }
    return out;
  }

  /**
   * Looks up the active map once per distinct dimension across both lists; without a Maps instance
   * each dimension maps to an empty string.
   */
  private static Map<String, String> activeMaps(List<JmWaypoint> jm, List<DioramaWaypoint> diorama) {
    Map<String, String> active = new HashMap<>();
    Maps maps = Maps.get();
    for (JmWaypoint waypoint : jm) active.computeIfAbsent(waypoint.dimension(), dimension -> maps == null ? "" : maps.active(dimension));
    for (DioramaWaypoint waypoint : diorama) active.computeIfAbsent(waypoint.dimension(), dimension -> maps == null ? "" : maps.active(dimension));
    return active;
  }

  private static UUID uuid(String value) {
    try {
      return UUID.fromString(value);
    } catch (IllegalArgumentException failure) {
      return UUID.randomUUID();
    }
  }

  /**
   * Only the first failure is logged at warn level with its stack trace, and every later one goes
   * to debug; nothing here clears the flag.
   */
  private static void warn(String message, Throwable failure) {
    if (!failureLogged) {
      failureLogged = true;
      JourneyMapDiorama.LOGGER.warn(message, failure);
    } else {
      JourneyMapDiorama.LOGGER.debug(message, failure);
    }
  }
}
