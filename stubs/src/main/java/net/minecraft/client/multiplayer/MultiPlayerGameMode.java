// Stand-in for Minecraft's MultiPlayerGameMode: does at once what the game and its server do for
// a rod's use, a click on a chest and a click in the open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private int nextContainerId = 1;

    /** A rod in that hand casts a hook, or reels in the one that is out. */
    public void useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack held = hand == InteractionHand.MAIN_HAND ? player.getMainHandItem() : player.getOffhandItem();
        if (!held.isEmpty() && held.getItem() == Items.FISHING_ROD) {
            player.fishing = player.fishing == null ? new FishingHook() : null;
        }
    }

    /** A click on a chest opens it, unless stone sits on top of it. */
    public void useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (player.level().getBlockEntity(hit.getBlockPos()) instanceof ChestBlockEntity chest
                && player.level().getBlockState(hit.getBlockPos().offset(0, 1, 0)).getBlock() != Blocks.STONE) {
            player.containerMenu = new ChestMenu(nextContainerId++, player.getInventory(), chest);
        }
    }

    /**
     * PICKUP takes the whole stack (button 0) or half of it (button 1) onto an empty cursor, and
     * otherwise puts the cursor stack (button 0) or one item (button 1) down on the same item or an
     * empty slot, else swaps the two. QUICK_MOVE moves a player stack into the chest; SWAP
     * exchanges the slot with inventory slot button.
     */
    public void handleContainerInput(int containerId, int slotIndex, int button, ContainerInput input, LocalPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            return;
        }
        Slot slot = menu.getSlot(slotIndex);
        ItemStack stack = slot.getItem();
        ItemStack carried = menu.getCarried();
        Inventory inventory = player.getInventory();
        switch (input) {
            case PICKUP -> {
                if (carried.isEmpty()) {
                    menu.setCarried(stack.split(button == 0 ? stack.getCount() : (stack.getCount() + 1) / 2));
                } else if (stack.isEmpty() || stack.getItem() == carried.getItem()) {
                    int room = Math.max(0, slot.getMaxStackSize(carried) - stack.getCount());
                    ItemStack put = carried.split(Math.min(room, button == 0 ? carried.getCount() : 1));
                    if (stack.isEmpty()) {
                        slot.set(put);
                    } else {
                        stack.setCount(stack.getCount() + put.getCount());
                    }
                } else {
                    slot.set(carried);
                    menu.setCarried(stack);
                }
            }
            case QUICK_MOVE -> {
                // A click on a chest slot does nothing here, while the game moves that stack into
                // the player's inventory.
                if (menu instanceof ChestMenu chest && slot.container == inventory) {
                    chest.getContainer().moveInto(stack, chest.getContainer().getContainerSize());
                }
            }
            case SWAP -> {
                slot.set(inventory.getItem(button));
                inventory.setItem(button, stack);
            }
        }
    }
}
