/*
 * Mixin accessor that exposes FishingHook's DATA_BITING synced-data key to the bite detector; the
 * method body only runs, and throws, if the mixin was not applied.
 */
package com.example.autofish.client.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FishingHook.class)
public interface FishingHookAccessor {
    @Accessor("DATA_BITING")
    static EntityDataAccessor<Boolean> autofish$getDataBiting() {
        throw new AssertionError("Mixin accessor");
    }
}
