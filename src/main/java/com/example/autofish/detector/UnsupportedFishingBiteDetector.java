/*
 * Detector that always reports no bite, so WAIT_FOR_BITE is left only by disabling or a safety
 * stop.
 */
package com.example.autofish.detector;

import net.minecraft.client.player.LocalPlayer;

public final class UnsupportedFishingBiteDetector implements FishingBiteDetector {
    @Override
    public boolean detectBite(LocalPlayer player) {
        return false;
    }
}
