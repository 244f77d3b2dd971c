/*
 * Detects a bite by reading the biting flag in the entity data of the player's active fishing
 * hook. No hook, or a flag that is not true (including null), means no bite.
 */
package com.example.autofish.detector;

import com.example.autofish.client.mixin.FishingHookAccessor;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.projectile.FishingHook;

public final class SyncedDataFishingBiteDetector implements FishingBiteDetector {
    @Override
    public boolean detectBite(LocalPlayer player) {
        FishingHook hook = player.fishing;
        return hook != null && Boolean.TRUE.equals(hook.getEntityData().get(FishingHookAccessor.autofish$getDataBiting()));
    }
}
