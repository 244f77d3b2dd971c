/*
 * Captures one inventory slot's item id and stack count at a single moment.
 */
package com.example.autofish.inventory;

public record InventorySlotSnapshot(int slotIndex, String itemId, int count) {
}
