package com.briveza.journeymapdiorama.sync;

/** Waypoint lifecycle event emitted by JourneyMap. */
public enum JmEventType {
    /**
     * Constants are used as named; DELETED is past tense, unlike the others.
     */
    CREATE, UPDATE, DELETED
}
