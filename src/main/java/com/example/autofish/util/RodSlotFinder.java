/*
 * Chooses the slot to take a fishing rod from, using a flag for each slot and a flag for the
 * offhand. Indices 0 to 8 are searched as the hotbar and higher indices as the main inventory.
 */
package com.example.autofish.util;

public final class RodSlotFinder {
    /**
     * Negative sentinels cannot clash with a real slot index.
     */
    public static final int MISSING_SLOT = -1;
    public static final int OFFHAND_SLOT = -2;

    private RodSlotFinder() {
    }

    // Search order: first hotbar slot, offhand, rest of the hotbar, then main inventory.
    public static int findRodSlot(boolean[] rodBySlot, boolean offhandHasRod) {
        if (rodBySlot.length > 0 && rodBySlot[0]) {
            return 0;
        }

        if (offhandHasRod) {
            return OFFHAND_SLOT;
        }

        // Math.min stops arrays shorter than nine entries from being read past their end.
        for (int slot = 1; slot < Math.min(9, rodBySlot.length); slot++) {
            if (rodBySlot[slot]) {
                return slot;
            }
        }

        for (int slot = 9; slot < rodBySlot.length; slot++) {
            if (rodBySlot[slot]) {
                return slot;
            }
        }

        return MISSING_SLOT;
    }
}
