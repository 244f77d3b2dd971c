/*
 * Immutable settings for HUD visibility and the tick ranges used for reel and cast delays, with
 * defaults and a step that repairs invalid ranges.
 */
package com.example.autofish.config;

public record AutoFishConfig(
        boolean hudEnabled,
        int minimumReelDelayTicks,
        int maximumReelDelayTicks,
        int minimumCastDelayTicks,
        int maximumCastDelayTicks
) {
    public static AutoFishConfig defaults() {
        return new AutoFishConfig(true, 2, 5, 3, 8);
    }

    /**
     * Orders each min/max pair and raises both to at least 1 tick; reel 7 and 0 becomes 1 and 7,
     * and cast -3 and -5 becomes 1 and 1.
     */
    public AutoFishConfig normalized() {
        int normalizedReelMinimum = Math.max(1, Math.min(minimumReelDelayTicks, maximumReelDelayTicks));
        int normalizedReelMaximum = Math.max(normalizedReelMinimum, Math.max(minimumReelDelayTicks, maximumReelDelayTicks));
        int normalizedCastMinimum = Math.max(1, Math.min(minimumCastDelayTicks, maximumCastDelayTicks));
        int normalizedCastMaximum = Math.max(normalizedCastMinimum, Math.max(minimumCastDelayTicks, maximumCastDelayTicks));

        return new AutoFishConfig(
                hudEnabled,
                normalizedReelMinimum,
                normalizedReelMaximum,
                normalizedCastMinimum,
                normalizedCastMaximum
        );
    }
}
