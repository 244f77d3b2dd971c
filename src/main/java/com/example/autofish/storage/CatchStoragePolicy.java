/*
 * Chooses which gained items go to the chest: every delta except fishing rods, which are left out
 * of the returned list.
 */
package com.example.autofish.storage;

import com.example.autofish.inventory.InventoryDelta;

import java.util.List;

public final class CatchStoragePolicy {
    private static final String FISHING_ROD_ITEM_ID = "minecraft:fishing_rod";

    private CatchStoragePolicy() {
    }

    public static List<InventoryDelta> itemsForChest(List<InventoryDelta> caughtItems) {
        return caughtItems.stream()
            .filter(delta -> !FISHING_ROD_ITEM_ID.equals(delta.itemId()))
            .toList();
    }
}
