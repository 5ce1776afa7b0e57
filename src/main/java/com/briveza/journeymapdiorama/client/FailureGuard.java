package com.briveza.journeymapdiorama.client;

/**
 * Latches a feature off after its first failure.
 */
final class FailureGuard {

    private boolean broken;

    boolean broken() {
        return broken;
    }

    /**
     * Latches a failure. Returns {@code true} exactly once, the first
     * time it is called, so the caller reports the cause a single time.
     */
    boolean fail() {
        // Later calls return false and the latch never resets, so the cause is reported once.
        if (broken) return false;
        broken = true;
        return true;
    }
}
