/*
 * Finds a fishing rod in the local player's inventory and brings it into a hand. Per-slot rod
 * flags are reordered into a search order (the selected slot first, then the other hotbar slots,
 * then main inventory slots) and passed to RodSlotFinder with an offhand flag. The index it
 * returns is mapped back to a real slot number. prepareFishingRod then selects or swaps that slot.
 */
package com.example.autofish.client;

import com.example.autofish.util.RodSlotFinder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ClientRodLocator {
    private ClientRodLocator() {
    }

    public static int findPreferredRodSlot(LocalPlayer player) {
        Inventory inventory = player.getInventory();
        // At most 36 entries: hotbar slots 0 to 8 plus main inventory slots 9 to 35.
        boolean[] rodBySearchIndex = new boolean[Math.min(36, inventory.getContainerSize())];
        int selectedSlot = inventory.getSelectedSlot();
        // Index 0 holds the selected slot so it is searched first; if the selected slot is outside
        // the array, index 0 stays false.
        if (selectedSlot < rodBySearchIndex.length) {
            rodBySearchIndex[0] = isRod(inventory.getItem(selectedSlot));
        }

        // The other hotbar slots fill indices 1 to 8 in ascending order, skipping the selected
        // one; with slot 3 selected, slots 0, 1, 2, 4 and so on map to indices 1, 2, 3, 4.
        int searchIndex = 1;
        for (int slot = 0; slot < Math.min(9, rodBySearchIndex.length); slot++) {
            if (slot != selectedSlot) {
                rodBySearchIndex[searchIndex++] = isRod(inventory.getItem(slot));
            }
        }
        // Main inventory slots use their own number as the search index, so no mapping back is
        // needed for them.
        for (int slot = 9; slot < rodBySearchIndex.length; slot++) {
            rodBySearchIndex[slot] = isRod(inventory.getItem(slot));
        }

        int foundSearchIndex = RodSlotFinder.findRodSlot(rodBySearchIndex, isRod(player.getOffhandItem()));
        // Sentinel results pass through unchanged for prepareFishingRod to interpret.
        if (foundSearchIndex == RodSlotFinder.MISSING_SLOT || foundSearchIndex == RodSlotFinder.OFFHAND_SLOT) {
            return foundSearchIndex;
        }
        if (foundSearchIndex == 0) {
            return selectedSlot;
        }
        // Indices 1 to 8 repeat the same skipping walk to recover the hotbar slot; with slot 3
        // selected and index 4 found, slots 0, 1 and 2 take indices 1 to 3, slot 3 is skipped, and
        // slot 4 is returned.
        if (foundSearchIndex <= 8) {
            int findIndex = 1;
            for (int slot = 0; slot < Math.min(9, rodBySearchIndex.length); slot++) {
                if (slot != selectedSlot) {
                    if (findIndex == foundSearchIndex) {
                        return slot;
                    }
                    findIndex++;
                }
            }
        }
        // Indices 9 and above are already real inventory slot numbers.
        return foundSearchIndex;
    }

    /**
     * Returns false only for -1; -2 counts as ready without changing slots. Hotbar rods are
     * selected directly, and other slots are swapped into the selected slot with a SWAP click,
     * which the server sees too, and then checked.
     */
    public static boolean prepareFishingRod(LocalPlayer player) {
        int rodSlot = findPreferredRodSlot(player);
        if (rodSlot == RodSlotFinder.MISSING_SLOT) {
            return false;
        }
        if (rodSlot == RodSlotFinder.OFFHAND_SLOT) {
            return true;
        }

        Inventory inventory = player.getInventory();
        if (rodSlot < 9) {
            inventory.setSelectedSlot(rodSlot);
            return true;
        }
        // Main inventory slots 9 to 35 keep their numbers in the player's inventory menu.
        Minecraft.getInstance().gameMode.handleContainerInput(player.inventoryMenu.containerId, rodSlot, inventory.getSelectedSlot(), ContainerInput.SWAP, player);
        return isRod(player.getMainHandItem());
    }

    /**
     * A rod in either hand counts.
     */
    public static boolean hasRodInHand(LocalPlayer player) {
        return isRod(player.getMainHandItem()) || isRod(player.getOffhandItem());
    }

    public static boolean isRod(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() == Items.FISHING_ROD;
    }
}
