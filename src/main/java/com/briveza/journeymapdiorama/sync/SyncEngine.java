package com.briveza.journeymapdiorama.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Core of two-way JourneyMap &lt;-&gt; Diorama Map sync. */
public final class SyncEngine {
    private final Mapping mapping = new Mapping();
    private final Map<String, String> jmFingerprints = new HashMap<>();
    private final Map<String, String> dioramaFingerprints = new HashMap<>();
    private final Map<String, JmWaypoint> jmCache = new LinkedHashMap<>();
    private final Map<String, DioramaWaypoint> dioramaCache = new LinkedHashMap<>();
    private final Set<String> pendingCreates = new HashSet<>();
    // JM waypoints whose linked Diorama waypoint was missing from the active map at session start: held
    // until a later poll shows that waypoint back (relink) or confirms its absence (JM delete).
    private final Map<String, PendingDelete> pendingDeletions = new LinkedHashMap<>();
    private Map<String, String> activeMaps = Map.of();
    // Set while ops are applied to JourneyMap, so the resulting events are not echoed back.
    private boolean applyingJm;
    // True once the first Diorama poll has been processed.
    // Until then, an absent linked peer is not treated as a delete.
    private boolean initialScanDone;
    private String lastSkipReason = "";

    private record PendingDelete(JmWaypoint jm, String uuid) {}

    public Mapping mapping() { return mapping; }
    public boolean applyingJm() { return applyingJm; }
    public void setApplyingJm(boolean applyingJm) { this.applyingJm = applyingJm; }
    public boolean initialScanDone() { return initialScanDone; }

    public String lastSkipReason() {
        return lastSkipReason;
    }

    /** Diorama waypoints whose JourneyMap create has been issued but not yet recorded. */
    public int pendingCreateCount() {
        return pendingCreates.size();
    }

    /** JourneyMap waypoints held for deletion until a Diorama poll confirms or revokes it. */
    public int pendingDeleteCount() {
        return pendingDeletions.size();
    }

    public String jmFingerprint(String guid) {
        return jmFingerprints.get(guid);
    }

    public String dioramaFingerprint(String uuid) {
        return dioramaFingerprints.get(uuid);
    }

    public void reset() {
        mapping.clear();
        jmFingerprints.clear();
        dioramaFingerprints.clear();
        jmCache.clear();
        dioramaCache.clear();
        pendingCreates.clear();
        pendingDeletions.clear();
        applyingJm = false;
        initialScanDone = false;
        lastSkipReason = "";
    }

    /** Begins a session with no known active Diorama maps. */
    public SessionPlan beginSession(List<JmWaypoint> jmWaypoints, List<DioramaWaypoint> dioramaWaypoints) {
        return beginSession(jmWaypoints, dioramaWaypoints, Map.of());
    }

    /** Begins a session using the currently observed active Diorama map for every dimension. */
    public SessionPlan beginSession(List<JmWaypoint> jmWaypoints,
                                    List<DioramaWaypoint> dioramaWaypoints,
                                    Map<String, String> activeMaps) {
        // Clears all state from any previous session before the new snapshots are read.
        reset();
        // Copied so later changes to the caller's map have no effect; null means no active maps
        // are known.
        this.activeMaps = activeMaps == null ? Map.of() : Map.copyOf(activeMaps);
        List<DioramaOp> dioramaOps = new ArrayList<>();
        List<JmOp> jmOps = new ArrayList<>();

        // JourneyMap waypoints sharing a content key are ambiguous: keep them out of the mirror and
        // leave their link metadata untouched instead of adopting one of them.
        Set<String> allDioramaUuids = new HashSet<>();
        for (DioramaWaypoint d : dioramaWaypoints) {
            allDioramaUuids.add(d.uuid());
            if (d.syncable()) {
                dioramaCache.put(d.uuid(), d);
                dioramaFingerprints.put(d.uuid(), d.fingerprint());
            }
        }
        // Only syncable waypoints are counted. Every waypoint in a group of two or more is
        // skipped, not just the extras.
        Map<String, Integer> contentCounts = new HashMap<>();
        for (JmWaypoint jm : jmWaypoints) {
            if (jm.syncable()) contentCounts.merge(jm.contentKey(), 1, Integer::sum);
        }
        for (JmWaypoint jm : jmWaypoints) {
            if (!jm.syncable()) { lastSkipReason = "skip non-syncable JourneyMap waypoint " + jm.guid(); continue; }
            if (contentCounts.getOrDefault(jm.contentKey(), 0) > 1) {
                // Only the last skip reason is kept; earlier ones are overwritten.
                lastSkipReason = "duplicate JourneyMap identity, left alone: " + jm.contentKey();
                continue;
            }
            jmCache.put(jm.guid(), jm);
            jmFingerprints.put(jm.guid(), jm.fingerprint());
        }

        // Repair from Diorama links, then adopt unambiguous content peers, before any create is proposed.
        for (JmWaypoint jm : new ArrayList<>(jmCache.values())) {
            String link = jm.dioramaLink();
            if (link.isBlank()) continue;
            if (dioramaCache.containsKey(link)) {
                mapping.link(jm.guid(), link, dioramaCache.get(link).map());
            } else if (!allDioramaUuids.contains(link)) {
                // Uses the map recorded on the JourneyMap waypoint. If that is blank, or equals
                // the active map, the absence counts as a possible delete.
                if (!jm.dioramaMap().isBlank() && !jm.dioramaMap().equals(activeMap(jm.dimension()))) {
                    // The linked waypoint lives on another Diorama map, so it is absent from this snapshot.
                    mapping.link(jm.guid(), link, jm.dioramaMap());
                    lastSkipReason = "linked waypoint is on another Diorama map: " + jm.dioramaMap();
                } else {
                    // The active Diorama map did not contain the linked waypoint; hold the delete.
                    pendingDeletions.put(jm.guid(), new PendingDelete(jm, link));
                    forgetJm(jm.guid());
                }
            } else { lastSkipReason = "stale link to a non-mirrored Diorama waypoint " + link; forgetJm(jm.guid()); }
        }
        for (JmWaypoint jm : new ArrayList<>(jmCache.values())) {
            if (mapping.containsGuid(jm.guid())) continue;
            // Adopts the first unlinked Diorama waypoint with an equal content key, in snapshot
            // order. Each Diorama waypoint is adopted at most once.
            for (DioramaWaypoint d : dioramaCache.values()) {
                if (!mapping.containsUuid(d.uuid()) && jm.contentKey().equals(d.contentKey())) {
                    mapping.link(jm.guid(), d.uuid(), d.map());
                    jmOps.add(new JmOp.Link(jm.guid(), d.uuid(), d.map()));
                    break;
                }
            }
        }

        // Reconcile every linked pair; a linked row is the same row, never an add+delete.
        for (JmWaypoint jm : jmCache.values()) {
            String uuid = mapping.uuidForGuid(jm.guid());
            if (uuid == null) continue;
            DioramaWaypoint d = dioramaCache.get(uuid);
            if (d == null) continue;
            JmWaypoint target = Conversion.fromDiorama(d, jm.guid(), uuid);
            // The stored fingerprint is set to the target, so the JourneyMap event caused by this
            // update is ignored as an echo.
            if (!jm.fingerprint().equals(target.fingerprint()) || !jm.dioramaMap().equals(target.dioramaMap())) {
                jmOps.add(new JmOp.Update(jm.guid(), target));
                jmFingerprints.put(jm.guid(), target.fingerprint());
                jmCache.put(jm.guid(), target);
            }
        }
        // Add on the side that lacks it.
        for (JmWaypoint jm : jmCache.values()) {
            if (mapping.containsGuid(jm.guid())) continue;
            String uuid = UUID.randomUUID().toString();
            // With no known active map for the dimension, this is an empty string.
            String map = activeMap(jm.dimension());
            mapping.link(jm.guid(), uuid, map);
            DioramaWaypoint target = Conversion.fromJm(jm, uuid, map);
            dioramaOps.add(new DioramaOp.Upsert(uuid, target));
            dioramaFingerprints.put(uuid, target.fingerprint());
        }
        for (DioramaWaypoint d : dioramaCache.values()) {
            if (mapping.containsUuid(d.uuid())) continue;
            jmOps.add(new JmOp.Create(d.uuid(), Conversion.fromDiorama(d, "", d.uuid())));
            // Prevents later polls from issuing a second create for the same waypoint before
            // recordJmCreated arrives.
            pendingCreates.add(d.uuid());
        }
        return new SessionPlan(List.copyOf(dioramaOps), List.copyOf(jmOps));
    }

    /** A user event from JourneyMap. Echoes are ignored by fingerprint. */
    public SessionPlan onJmEvent(JmWaypoint jm, JmEventType type) {
        if (applyingJm || type == null) return SessionPlan.EMPTY;
        // Any user event on a waypoint held for deletion cancels the hold, whatever the event
        // type.
        pendingDeletions.remove(jm.guid());
        if (type == JmEventType.DELETED) {
            String uuid = mapping.uuidForGuid(jm.guid());
            String map = uuid == null ? jm.dioramaMap() : mapping.mapForUuid(uuid);
            forgetGuid(jm.guid());
            if (uuid == null) return SessionPlan.EMPTY;
            // A blank recorded map counts as the active map, so the delete is sent.
            if (!map.isBlank() && !map.equals(activeMap(jm.dimension()))) {
                lastSkipReason = "delete on another Diorama map is left to that map";
                return SessionPlan.EMPTY;
            }
            return new SessionPlan(List.of(new DioramaOp.Delete(uuid)), List.of());
        }
        // A waypoint that stops being syncable is unlinked, and its Diorama peer is deleted.
        if (!jm.syncable()) {
            lastSkipReason = "skip non-syncable JourneyMap waypoint " + jm.guid();
            String uuid = mapping.uuidForGuid(jm.guid());
            forgetGuid(jm.guid());
            return uuid == null ? SessionPlan.EMPTY : new SessionPlan(List.of(new DioramaOp.Delete(uuid)), List.of());
        }
        String fingerprint = jm.fingerprint();
        // An equal fingerprint means either an echo of an update this engine planned, whose
        // fingerprint was stored in advance, or an event with no content change.
        if (fingerprint.equals(jmFingerprints.get(jm.guid()))) return SessionPlan.EMPTY;
        jmCache.put(jm.guid(), jm);

        String uuid = mapping.uuidForGuid(jm.guid());
        // With no mapping, fall back to the link stored on the JourneyMap waypoint; if that is
        // blank, mint a fresh uuid.
        if (uuid == null) uuid = jm.dioramaLink();
        if (uuid == null || uuid.isBlank()) uuid = UUID.randomUUID().toString();
        String map = mapping.containsUuid(uuid) ? mapping.mapForUuid(uuid) : activeMap(jm.dimension());
        // This return comes before the fingerprint is stored, so a repeat of the same edit is
        // evaluated again rather than treated as an echo.
        if (!map.isBlank() && !map.equals(activeMap(jm.dimension()))) {
            lastSkipReason = "edit on another Diorama map is left to that map";
            return SessionPlan.EMPTY;
        }
        // Rebinds to the active map, which also covers a link whose recorded map was blank.
        map = activeMap(jm.dimension());
        mapping.link(jm.guid(), uuid, map);
        DioramaWaypoint target = Conversion.fromJm(jm, uuid, map);
        DioramaWaypoint existing = dioramaCache.get(uuid);
        // Keeps the Diorama initials while the name is unchanged. A rename lets the converted
        // initials through.
        if (existing != null && jm.name().equals(existing.name())) {
            target = target.withInitials(existing.initials());
        }
        jmFingerprints.put(jm.guid(), fingerprint);
        dioramaFingerprints.put(uuid, target.fingerprint());
        return new SessionPlan(List.of(new DioramaOp.Upsert(uuid, target)), List.of());
    }

    /** A full Diorama snapshot. Active-map absence deletes; waypoints on other maps are kept. */
    public SessionPlan onDioramaPoll(List<DioramaWaypoint> snapshot) {
        return onDioramaPoll(snapshot, activeMaps);
    }

    /** A full Diorama snapshot plus the observed active map for every dimension. */
    public SessionPlan onDioramaPoll(List<DioramaWaypoint> snapshot, Map<String, String> activeMaps) {
        this.activeMaps = activeMaps == null ? Map.of() : Map.copyOf(activeMaps);
        List<JmOp> jmOps = new ArrayList<>();
        Map<String, DioramaWaypoint> current = new LinkedHashMap<>();
        // Non-syncable waypoints are treated as absent from the snapshot.
        for (DioramaWaypoint d : snapshot) if (d.syncable()) current.put(d.uuid(), d);

        for (var entry : new ArrayList<>(pendingDeletions.entrySet())) {
            PendingDelete held = entry.getValue();
            DioramaWaypoint back = current.get(held.uuid());
            if (back == null) continue;
            JmWaypoint jm = held.jm();
            mapping.link(jm.guid(), back.uuid());
            jmCache.put(jm.guid(), jm);
            jmFingerprints.put(jm.guid(), jm.fingerprint());
            dioramaCache.put(back.uuid(), back);
            dioramaFingerprints.put(back.uuid(), back.fingerprint());
            JmWaypoint target = Conversion.fromDiorama(back, jm.guid(), back.uuid());
            if (!jm.fingerprint().equals(target.fingerprint())) {
                jmOps.add(new JmOp.Update(jm.guid(), target));
                jmFingerprints.put(jm.guid(), target.fingerprint());
                jmCache.put(jm.guid(), target);
            }
            pendingDeletions.remove(entry.getKey());
        }
        for (DioramaWaypoint d : current.values()) {
            String uuid = d.uuid();
            if (mapping.containsUuid(uuid)) {
                String known = dioramaFingerprints.get(uuid);
                String guid = mapping.guidForUuid(uuid);
                JmWaypoint linked = jmCache.get(guid);
                // A move to a different Diorama map forces an update even when the content
                // fingerprint is unchanged.
                boolean mapChanged = linked != null && !d.map().equals(linked.dioramaMap());
                JmWaypoint target = Conversion.fromDiorama(d, guid, uuid);
                // With no stored Diorama fingerprint, the linked JourneyMap waypoint is compared
                // against the converted target instead.
                boolean unchanged = known != null ? d.fingerprint().equals(known)
                        : linked != null && linked.fingerprint().equals(target.fingerprint());
                if (unchanged && !mapChanged) {
                    // Even a no-op refreshes caches and the map of the link.
                    dioramaCache.put(uuid, d);
                    dioramaFingerprints.put(uuid, d.fingerprint());
                    mapping.link(guid, uuid, d.map());
                    continue;
                }
                dioramaCache.put(uuid, d);
                dioramaFingerprints.put(uuid, d.fingerprint());
                mapping.link(guid, uuid, d.map());
                jmOps.add(new JmOp.Update(guid, target));
                jmFingerprints.put(guid, target.fingerprint());
                jmCache.put(guid, target);
                continue;
            } else if (pendingCreates.contains(uuid)) {
                // A JourneyMap create for this waypoint is already in flight.
                continue;
            }
            // Adopts an unlinked JourneyMap waypoint with an equal content key before falling back
            // to a create.
            JmWaypoint partner = findUnlinkedJm(d);
            if (partner != null) {
                mapping.link(partner.guid(), uuid);
                dioramaCache.put(uuid, d);
                dioramaFingerprints.put(uuid, d.fingerprint());
                jmOps.add(new JmOp.Link(partner.guid(), uuid));
            } else {
                jmOps.add(new JmOp.Create(uuid, Conversion.fromDiorama(d, "", uuid)));
                pendingCreates.add(uuid);
                dioramaCache.put(uuid, d);
                dioramaFingerprints.put(uuid, d.fingerprint());
            }
        }
        // The first snapshot only establishes topology; later ones delete JM waypoints whose peer is gone.
        if (initialScanDone) {
            // Iterate over a copy because unlinkGuid changes the mapping that snapshotPairs reads.
            // Only pairs whose JourneyMap side is cached are checked.
            for (var entry : new ArrayList<>(snapshotPairs())) {
                String guid = entry.getKey();
                String uuid = entry.getValue();
                if (current.containsKey(uuid) || pendingCreates.contains(uuid) || onAnotherMap(guid, uuid)) continue;
                forgetGuid(guid);
                dioramaFingerprints.remove(uuid);
                dioramaCache.remove(uuid);
                jmOps.add(new JmOp.Delete(guid));
            }
            // Held deletions survive the first poll unless their waypoint reappears there (handled
            // above). On the next poll they become JourneyMap deletes, unless the link's map
            // differs from the active one.
            for (var entry : new ArrayList<>(pendingDeletions.entrySet())) {
                String guid = entry.getKey();
                String uuid = entry.getValue().uuid();
                if (onAnotherMap(guid, uuid)) continue;
                forgetGuid(guid);
                dioramaFingerprints.remove(uuid);
                dioramaCache.remove(uuid);
                jmOps.add(new JmOp.Delete(guid));
                pendingDeletions.remove(guid);
            }
        }
        // Set only after the whole snapshot is processed, so the first poll of a session never
        // emits a JourneyMap delete.
        initialScanDone = true;
        return new SessionPlan(List.of(), List.copyOf(jmOps));
    }

    /** Records the JourneyMap waypoint created for a Diorama waypoint. */
    public void recordJmCreated(String guid, String uuid, JmWaypoint created) {
        // Cleared even when the guid is missing. A failed create therefore lets the next poll
        // adopt or create again.
        pendingCreates.remove(uuid);
        if (guid == null || guid.isBlank() || uuid == null || uuid.isBlank()) return;
        // With no created waypoint, the link is stored without a map.
        mapping.link(guid, uuid, created == null ? "" : created.dioramaMap());
        if (created != null) {
            jmCache.put(guid, created);
            jmFingerprints.put(guid, created.fingerprint());
        }
    }

    /** Removes all local state for an externally deleted or intentionally severed Diorama peer. */
    public void forgetDiorama(String uuid) {
        mapping.unlinkUuid(uuid);
        dioramaFingerprints.remove(uuid);
        dioramaCache.remove(uuid);
        pendingCreates.remove(uuid);
        // A held deletion for this uuid has nothing left to confirm, so it is dropped.
        pendingDeletions.entrySet().removeIf(e -> e.getValue().uuid().equals(uuid));
    }

    /** Removes all local state for an externally deleted JourneyMap peer. */
    public void forgetJm(String guid) {
        forgetGuid(guid);
    }

    private void forgetGuid(String guid) {
        mapping.unlinkGuid(guid);
        jmFingerprints.remove(guid);
        jmCache.remove(guid);
    }

    private Set<Map.Entry<String, String>> snapshotPairs() {
        Set<Map.Entry<String, String>> pairs = new HashSet<>();
        for (JmWaypoint jm : jmCache.values()) {
            String uuid = mapping.uuidForGuid(jm.guid());
            if (uuid != null) pairs.add(Map.entry(jm.guid(), uuid));
        }
        return pairs;
    }

    private String activeMap(String dimension) {
        // A null dimension is looked up as the empty key. An unknown dimension yields an empty map
        // name.
        return activeMaps.getOrDefault(dimension == null ? "" : dimension, "");
    }

    private boolean onAnotherMap(String guid, String uuid) {
        // A link with no known map is conservative: do not infer a delete from a missing active map.
        String map = mapping.mapForUuid(uuid);
        if (map.isBlank()) map = jmCache.containsKey(guid) ? jmCache.get(guid).dioramaMap() : "";
        if (map.isBlank()) return false;
        // The cached JourneyMap waypoint's dimension selects the active map to compare against.
        JmWaypoint jm = jmCache.get(guid);
        String dimension = jm == null ? "" : jm.dimension();
        return !map.equals(activeMap(dimension));
    }

    private JmWaypoint findUnlinkedJm(DioramaWaypoint d) {
        // Returns the first match in insertion order. Linked waypoints are skipped, so one
        // JourneyMap waypoint is never paired twice.
        for (JmWaypoint jm : jmCache.values()) {
            if (mapping.containsGuid(jm.guid()) || !jm.contentKey().equals(d.contentKey())) continue;
            return jm;
        }
        return null;
    }
}
