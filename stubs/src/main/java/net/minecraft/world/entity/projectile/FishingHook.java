// Stand-in for Minecraft's FishingHook: its biting flag lives in synced data under a private key,
// which the mod reaches only through its mixin accessor.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;

public class FishingHook {
    private static final EntityDataAccessor<Boolean> DATA_BITING = new EntityDataAccessor<>();
    private final SynchedEntityData entityData = new SynchedEntityData();

    public FishingHook() {
        entityData.set(DATA_BITING, false);
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** The server's side: a fish bites, or lets go. */
    public void setBiting(boolean biting) {
        entityData.set(DATA_BITING, biting);
    }
}
