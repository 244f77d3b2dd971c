// Stand-in for Minecraft's LocalPlayer: the player's inventory, menus, hook and place.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public FishingHook fishing;
    public boolean usingItem;
    public boolean dead;
    private final Level level;
    private final Vec3 position;

    public LocalPlayer(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.getSelectedSlot());
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(40);
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public boolean isDeadOrDying() {
        return dead;
    }

    /** Back to the player's own menu; what was on the cursor goes back into the inventory. */
    public void closeContainer() {
        // Unlike the game, where the server hands back the cursor stack, this stub adds it to
        // slots 0-35 itself and then clears the cursor, so whatever does not fit is not dropped.
        inventory.add(containerMenu.getCarried());
        containerMenu.setCarried(ItemStack.EMPTY);
        containerMenu = inventoryMenu;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    public Vec3 position() {
        return position;
    }

    public Level level() {
        return level;
    }
}
