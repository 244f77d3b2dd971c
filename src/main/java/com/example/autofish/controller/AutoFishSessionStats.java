/*
 * Per-session counters for catches, stored items and failed deposits, plus elapsed time. start
 * resets all counts and the clock; stop leaves the counts readable but makes the runtime read as
 * zero.
 */
package com.example.autofish.controller;

public final class AutoFishSessionStats {
    private long sessionStartNanos;
    private boolean running;
    private int fishCaught;
    private int itemsStored;
    private int failedDeposits;

    public void start() {
        this.running = true;
        this.sessionStartNanos = System.nanoTime();
        this.fishCaught = 0;
        this.itemsStored = 0;
        this.failedDeposits = 0;
    }

    public void stop() {
        this.running = false;
    }

    public void recordCatch() {
        this.fishCaught++;
    }

    public void recordItemsStored(int count) {
        // Negative counts are treated as zero.
        this.itemsStored += Math.max(0, count);
    }

    public void recordFailedDeposit() {
        this.failedDeposits++;
    }

    public long runtimeSeconds() {
        if (!this.running) {
            return 0;
        }
        // Whole seconds, truncated; 2.9 billion nanoseconds gives 2. nanoTime is monotonic, so
        // wall-clock changes do not affect it.
        return (System.nanoTime() - this.sessionStartNanos) / 1_000_000_000L;
    }

    public int fishCaught() {
        return this.fishCaught;
    }

    public int itemsStored() {
        return this.itemsStored;
    }

    public int failedDeposits() {
        return this.failedDeposits;
    }
}
