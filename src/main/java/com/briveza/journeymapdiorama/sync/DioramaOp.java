package com.briveza.journeymapdiorama.sync;

/** Planned mutation on the Diorama side. */
public sealed interface DioramaOp permits DioramaOp.Upsert, DioramaOp.Delete {
    /**
     * Sealed to these two records, so switches over DioramaOp can be exhaustive.
     */
    record Upsert(String uuid, DioramaWaypoint value) implements DioramaOp {
    }

    record Delete(String uuid) implements DioramaOp {
    }
}
