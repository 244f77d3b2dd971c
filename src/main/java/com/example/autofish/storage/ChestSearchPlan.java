package com.example.autofish.storage;

import java.util.ArrayList;
import java.util.List;

public final class ChestSearchPlan {
    private ChestSearchPlan() {
    }

    /**
     * Lists the shell of the cube around the player: every offset whose largest absolute
     * coordinate equals the radius, each once, in x, y, z order. Radii 1 to n together cover every
     * block within n exactly once.
     */
    public static List<RelativeBlockOffset> searchOffsets(int radius) {
        List<RelativeBlockOffset> offsets = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Radius 1 gives 26 offsets and radius 3 gives 7³ − 5³ = 218. Radius 0 gives
                    // only (0, 0, 0), and a negative radius gives an empty list.
                    if (Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z))) == radius) {
                        offsets.add(new RelativeBlockOffset(x, y, z));
                    }
                }
            }
        }
        return offsets;
    }
}
