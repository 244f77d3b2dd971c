/*
 * Per-tick state machine for the fishing loop, driven by a snapshot of world facts. It performs no
 * game actions itself; the caller acts on the state in the returned status.
 */
package com.example.autofish.controller;

public final class AutoFishController {
    private AutoFishState state = AutoFishState.DISABLED;
    /**
     * Kept alongside state; while false, tick changes nothing.
     */
    private boolean running;

    public AutoFishStatus enable() {
        running = true;
        state = AutoFishState.FIND_ROD;
        return status();
    }

    /**
     * Resumes straight into waiting for a bite, skipping rod search and cast, for when a line is
     * already out.
     */
    public AutoFishStatus enableFromActiveCast() {
        running = true;
        state = AutoFishState.WAIT_FOR_BITE;
        return status();
    }

    public AutoFishStatus disable() {
        running = false;
        state = AutoFishState.DISABLED;
        return status();
    }

    public AutoFishStatus tick(AutoFishTickInput input) {
        if (!running) {
            return status();
        }
        // Checked before any transition, so a safety stop ends the session from every state.
        if (input.safetyStopTriggered()) {
            return disable();
        }

        switch (state) {
            case DISABLED -> running = false;
            // No rod ends the session; the DISABLED check below clears running in the same tick.
            case FIND_ROD -> state = input.rodAvailable() ? AutoFishState.CAST : AutoFishState.DISABLED;
            // CAST and REEL advance unconditionally, so each lasts exactly one tick.
            case CAST -> state = AutoFishState.WAIT_FOR_BITE;
            case WAIT_FOR_BITE -> {
                if (input.biteDetected()) {
                    state = AutoFishState.REEL;
                }
            }
            case REEL -> state = AutoFishState.WAIT_FOR_CATCH;
            case WAIT_FOR_CATCH -> {
                // A vanished bobber also ends the wait, so the loop cannot stall when the hook
                // disappears.
                if (input.catchResolved() || !input.bobberPresent()) {
                    state = AutoFishState.STORE;
                }
            }
            // With no chest, storing is skipped and the next cast follows; otherwise STORE repeats
            // until the deposit attempt finishes.
            case STORE -> state = !input.chestFound() || input.depositAttemptFinished()
                    ? AutoFishState.CAST
                    : AutoFishState.STORE;
            default -> {
            }
        }

        if (state == AutoFishState.DISABLED) {
            running = false;
        }
        return status();
    }

    public AutoFishStatus status() {
        return new AutoFishStatus(running, state);
    }
}
