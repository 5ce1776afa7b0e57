/*
 * Keeps a one-to-one link between guids and uuids in two mirrored maps, plus the Diorama map name
 * for each linked uuid. Every change goes through link, the unlink methods or clear, which update
 * the maps together so the two directions never disagree.
 */
package com.briveza.journeymapdiorama.sync;

import java.util.LinkedHashMap;
import java.util.Map;

/** Bidirectional id mapping between JourneyMap waypoint guids and Diorama uuids. */
public final class Mapping {
    private final Map<String, String> guidToUuid = new LinkedHashMap<>();
    private final Map<String, String> uuidToGuid = new LinkedHashMap<>();
    private final Map<String, String> uuidToMap = new LinkedHashMap<>();

    public void link(String guid, String uuid) {
        link(guid, uuid, "");
    }

    public void link(String guid, String uuid, String map) {
        // Blank or null ids are ignored silently, so no link is recorded.
        if (guid == null || guid.isBlank() || uuid == null || uuid.isBlank()) {
            return;
        }
        // Dropping both old pairs first keeps the mapping one-to-one. For example, after link(g1,
        // u1), calling link(g2, u1) removes g1, so uuidForGuid(g1) returns null.
        unlinkGuid(guid);
        unlinkUuid(uuid);
        guidToUuid.put(guid, uuid);
        uuidToGuid.put(uuid, guid);
        uuidToMap.put(uuid, map == null ? "" : map);
    }

    /** Diorama map a linked uuid resolves in; blank when unset or unknown. */
    public String mapForUuid(String uuid) {
        return uuid == null ? "" : uuidToMap.getOrDefault(uuid, "");
    }

    public String mapForGuid(String guid) {
        // An unknown guid gives a null uuid, which mapForUuid turns into a blank map.
        return mapForUuid(uuidForGuid(guid));
    }

    public String uuidForGuid(String guid) {
        return guid == null ? null : guidToUuid.get(guid);
    }

    public String guidForUuid(String uuid) {
        return uuid == null ? null : uuidToGuid.get(uuid);
    }

    public boolean containsGuid(String guid) {
        return guid != null && guidToUuid.containsKey(guid);
    }

    public boolean containsUuid(String uuid) {
        return uuid != null && uuidToGuid.containsKey(uuid);
    }

    public void unlinkGuid(String guid) {
        if (guid == null) {
            return;
        }
        String uuid = guidToUuid.remove(guid);
        if (uuid != null) {
            uuidToGuid.remove(uuid);
            uuidToMap.remove(uuid);
        }
    }

    public void unlinkUuid(String uuid) {
        if (uuid == null) {
            return;
        }
        String guid = uuidToGuid.remove(uuid);
        if (guid != null) {
            guidToUuid.remove(guid);
        }
        // The map entry is removed even when no guid was linked.
        uuidToMap.remove(uuid);
    }

    public void clear() {
        guidToUuid.clear();
        uuidToGuid.clear();
        uuidToMap.clear();
    }

    public int size() {
        // Counts linked pairs, since each guid has exactly one uuid.
        return guidToUuid.size();
    }
}
