package com.briveza.journeymapdiorama.sync;

import java.util.List;

/** Mutations to apply to Diorama and to JourneyMap. */
public record SessionPlan(List<DioramaOp> dioramaOps, List<JmOp> jmOps) {
    /**
     * Shared no-op plan; its lists are immutable.
     */
    public static final SessionPlan EMPTY = new SessionPlan(List.of(), List.of());
}
