/*
 * Records what one slot gained: the slot, the item id and the amount added.
 */
package com.example.autofish.inventory;

public record InventoryDelta(int slotIndex, String itemId, int count) {
}
