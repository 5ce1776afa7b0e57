package com.briveza.journeymapdiorama.sync;

/** Planned mutation on the JourneyMap side. */
public sealed interface JmOp permits JmOp.Create, JmOp.Update, JmOp.Delete, JmOp.Link {
    /**
     * Carries a Diorama uuid, not a guid, unlike Update and Delete.
     */
    record Create(String uuid, JmWaypoint value) implements JmOp {
    }

    record Update(String guid, JmWaypoint value) implements JmOp {
    }

    record Delete(String guid) implements JmOp {
    }

    /** Links a JourneyMap guid to a Diorama uuid in the given map. */
    record Link(String guid, String uuid, String map) implements JmOp {
        /**
         * Two-argument form leaves the map blank.
         */
        public Link(String guid, String uuid) {
            this(guid, uuid, "");
        }
    }
}
