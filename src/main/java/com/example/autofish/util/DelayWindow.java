/*
 * Counts down a randomly chosen number of ticks. Call schedule to pick the length, call tick once
 * per game tick, and ready reports when the count has run out.
 */
package com.example.autofish.util;

import java.util.random.RandomGenerator;

public final class DelayWindow {
    private final RandomGenerator random;
    /**
     * Starts at 0, so ready is true until schedule is first called.
     */
    private int remainingTicks;

    public DelayWindow(RandomGenerator random) {
        this.random = random;
    }

    public void schedule(int minimumTicks, int maximumTicks) {
        int min = Math.min(minimumTicks, maximumTicks);
        int max = Math.max(minimumTicks, maximumTicks);
        int normalizedMin = Math.max(1, min);
        int normalizedMax = Math.max(normalizedMin, max);
        // The bounds are swapped if given in reverse and raised to at least 1, so (0, 3) picks 1
        // to 3 inclusive and (5, 2) picks 2 to 5.
        remainingTicks = normalizedMin + random.nextInt((normalizedMax - normalizedMin) + 1);
    }

    public void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    public boolean ready() {
        return remainingTicks == 0;
    }

    public int remainingTicks() {
        return remainingTicks;
    }
}
