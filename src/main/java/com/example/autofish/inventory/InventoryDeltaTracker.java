/*
 * Compares an earlier and a later list of slot snapshots and reports, per slot, which items were
 * gained and how many.
 */
package com.example.autofish.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InventoryDeltaTracker {
    private InventoryDeltaTracker() {
    }

    public static List<InventoryDelta> findNewItems(
        List<InventorySlotSnapshot> before,
        List<InventorySlotSnapshot> after
    ) {
        // Indexing the earlier list by slot lets each later slot be matched directly; if a slot
        // index appears twice, the last entry wins.
        Map<Integer, InventorySlotSnapshot> beforeBySlot = new HashMap<>(before.size());
        List<InventoryDelta> deltas = new ArrayList<>();

        for (InventorySlotSnapshot snapshot : before) {
            beforeBySlot.put(snapshot.slotIndex(), snapshot);
        }

        for (InventorySlotSnapshot current : after) {
            InventorySlotSnapshot previous = beforeBySlot.get(current.slotIndex());
            // A slot that is absent from the earlier list counts entirely as new.
            if (previous == null) {
                deltas.add(new InventoryDelta(current.slotIndex(), current.itemId(), current.count()));
                continue;
            }

            // A different item id means the stack was replaced, so the whole current count is
            // reported: 3 cod where 5 salmon was gives 3.
            if (!previous.itemId().equals(current.itemId())) {
                deltas.add(new InventoryDelta(current.slotIndex(), current.itemId(), current.count()));
                continue;
            }

            // With the same item only growth counts: 2 cod becoming 5 gives 3. Equal or smaller
            // counts give nothing.
            int gained = current.count() - previous.count();
            if (gained > 0) {
                deltas.add(new InventoryDelta(current.slotIndex(), current.itemId(), gained));
            }
        }

        return deltas;
    }
}
