/*
 * Strategy for deciding whether the local player's fishing hook currently has a bite.
 */
package com.example.autofish.detector;

import net.minecraft.client.player.LocalPlayer;

public interface FishingBiteDetector {
    boolean detectBite(LocalPlayer player);
}
