/*
 * Checks the pure rules beneath the tick loop, each on its own without running the mod. Config
 * parsing falls back key by key, delay windows are drawn in bounds, and inventory deltas find only
 * gains. It also covers rod slot preference, the shells of the chest search, and the controller's
 * state cycle. Only rodSlot builds a player and level, which it uses to place rods.
 */
package com.example.autofish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.autofish.client.ClientRodLocator;
import com.example.autofish.config.AutoFishConfig;
import com.example.autofish.config.AutoFishConfigManager;
import com.example.autofish.controller.AutoFishController;
import com.example.autofish.controller.AutoFishState;
import com.example.autofish.controller.AutoFishStatus;
import com.example.autofish.controller.AutoFishTickInput;
import com.example.autofish.inventory.InventoryDelta;
import com.example.autofish.inventory.InventoryDeltaTracker;
import com.example.autofish.inventory.InventorySlotSnapshot;
import com.example.autofish.storage.ChestSearchPlan;
import com.example.autofish.storage.RelativeBlockOffset;
import com.example.autofish.util.DelayWindow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class AutoFishRulesTest {
    @Test
    void configKeysFallBackOneByOneAndRangesAreOrderedFromOne(@TempDir Path gameDirectory) throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        Files.writeString(gameDirectory.resolve("config/autofish.properties"), "hud_enabled=false\n"
                + "minimum_reel_delay_ticks=abc\nmaximum_reel_delay_ticks=0\nminimum_cast_delay_ticks=99999999999\n");
        // Worked through the keys: "abc" falls back to the default minimum of 2. A maximum of 0 is
        // raised to 1, and the pair is then put in order as (1, 2). A minimum cast of 99999999999
        // does not fit an int and falls back to 3, while the missing maximum cast keeps 8.
        assertEquals(new AutoFishConfig(false, 1, 2, 3, 8), new AutoFishConfigManager(gameDirectory).load());
    }

    @Test
    void delayWindowWaitsAtLeastOneTickWithinEitherOrderOfBounds() {
        // The fixed seed makes the 100 draws repeatable, so seeing all of 1, 2 and 3 is
        // deterministic.
        DelayWindow window = new DelayWindow(new Random(7));
        assertTrue(window.ready());
        Set<Integer> drawn = new HashSet<>();
        for (int draw = 0; draw < 100; draw++) {
            // The bounds are given in reverse order and include 0, yet every draw lands in 1 to 3,
            // so the wait is at least one tick.
            window.schedule(3, 0);
            drawn.add(window.remainingTicks());
        }
        assertEquals(Set.of(1, 2, 3), drawn);
        window.schedule(2, 2);
        window.tick();
        assertFalse(window.ready());
        window.tick();
        window.tick();
        assertTrue(window.ready());
        // Three ticks on a two-tick wait leave 0, not -1, so the remaining count stops at zero.
        assertEquals(0, window.remainingTicks());
    }

    @Test
    void inventoryDeltasReportOnlyGains() {
        List<InventorySlotSnapshot> before = List.of(new InventorySlotSnapshot(0, "minecraft:cod", 5),
                new InventorySlotSnapshot(1, "minecraft:cod", 3), new InventorySlotSnapshot(2, "minecraft:cod", 8),
                new InventorySlotSnapshot(3, "minecraft:salmon", 1));
        List<InventorySlotSnapshot> after = List.of(new InventorySlotSnapshot(0, "minecraft:cod", 8),
                new InventorySlotSnapshot(1, "minecraft:salmon", 2), new InventorySlotSnapshot(2, "minecraft:cod", 5),
                new InventorySlotSnapshot(4, "minecraft:cod", 1));
        // Slot 0 grows from 5 to 8 cod and gives 3. Slot 1 changing from cod to salmon counts its
        // whole new stack of 2. Slot 2 shrinking and slot 3 disappearing give nothing, and the new
        // stack in slot 4 gives 1.
        assertEquals(List.of(new InventoryDelta(0, "minecraft:cod", 3), new InventoryDelta(1, "minecraft:salmon", 2),
                new InventoryDelta(4, "minecraft:cod", 1)), InventoryDeltaTracker.findNewItems(before, after));
    }

    @Test
    void rodSearchTakesSelectedSlotThenOffhandThenHotbarThenMainInventory() {
        // With the selected slot at 3, the expected results are: the selected rod first; then the
        // offhand, reported as -2 rather than 40; then the hotbar (2 or 5); then the lowest main
        // inventory slot (12 before 30); and -1 when there is no rod.
        assertEquals(3, rodSlot(3, 3, 40, 1));
        assertEquals(-2, rodSlot(3, 40, 1, 12));
        assertEquals(2, rodSlot(3, 2, 12));
        assertEquals(5, rodSlot(3, 5, 12));
        assertEquals(12, rodSlot(3, 12, 30));
        assertEquals(-1, rodSlot(3));
    }

    private static int rodSlot(int selectedSlot, int... rodSlots) {
        // A new player per call keeps rods from earlier calls out of the next case.
        LocalPlayer player = new LocalPlayer(new ClientLevel(), new Vec3(0, 0, 0));
        player.getInventory().setSelectedSlot(selectedSlot);
        for (int slot : rodSlots) {
            player.getInventory().setItem(slot, new ItemStack(Items.FISHING_ROD, 1));
        }
        return ClientRodLocator.findPreferredRodSlot(player);
    }

    @Test
    void chestSearchCoversEveryBlockWithinThreeOnceInnerShellsFirst() {
        List<RelativeBlockOffset> offsets = new ArrayList<>();
        for (int radius = 1; radius <= 3; radius++) {
            for (RelativeBlockOffset offset : ChestSearchPlan.searchOffsets(radius)) {
                assertEquals(radius, Math.max(Math.abs(offset.x()), Math.max(Math.abs(offset.y()), Math.abs(offset.z()))));
                offsets.add(offset);
            }
        }
        // Shells 1 to 3 together must hold all 343 blocks of the 7 by 7 by 7 cube except the
        // player's own; the set size check shows none is listed twice.
        assertEquals(7 * 7 * 7 - 1, offsets.size());
        assertEquals(offsets.size(), new HashSet<>(offsets).size());
    }

    @Test
    void controllerStepsThroughTheCycleAndStops() {
        AutoFishController controller = new AutoFishController();
        // A disabled controller ignores even a full input with a rod, bobber and bite.
        assertEquals(new AutoFishStatus(false, AutoFishState.DISABLED), controller.tick(input(true, true, true, true, false)));
        assertEquals(AutoFishState.FIND_ROD, controller.enable().state());
        // Enabling goes to FIND_ROD, and a tick with no rod disables the run again.
        assertEquals(new AutoFishStatus(false, AutoFishState.DISABLED), controller.tick(input(false, false, false, false, false)));
        controller.enable();
        assertEquals(AutoFishState.CAST, controller.tick(input(true, false, false, false, false)).state());
        assertEquals(AutoFishState.WAIT_FOR_BITE, controller.tick(input(true, false, false, false, false)).state());
        assertEquals(AutoFishState.WAIT_FOR_BITE, controller.tick(input(true, true, false, false, false)).state());
        assertEquals(AutoFishState.REEL, controller.tick(input(true, true, true, false, false)).state());
        assertEquals(AutoFishState.WAIT_FOR_CATCH, controller.tick(input(true, true, false, false, false)).state());
        assertEquals(AutoFishState.WAIT_FOR_CATCH, controller.tick(input(true, true, false, false, false)).state());
        // The catch wait ends once the bobber is gone, moving on to STORE.
        assertEquals(AutoFishState.STORE, controller.tick(input(true, false, false, false, false)).state());
        // With the fifth input flag set, STORE holds for the tick; the next plain tick goes back
        // to CAST with the run still on.
        assertEquals(AutoFishState.STORE, controller.tick(new AutoFishTickInput(true, false, false, false, true, false, false)).state());
        assertEquals(new AutoFishStatus(true, AutoFishState.CAST), controller.tick(input(true, false, false, false, false)));
        // A safety stop disables from any state, here in the middle of a cast cycle.
        assertEquals(new AutoFishStatus(false, AutoFishState.DISABLED), controller.tick(input(true, true, false, false, true)));
        assertEquals(new AutoFishStatus(true, AutoFishState.WAIT_FOR_BITE), controller.enableFromActiveCast());
        assertEquals(new AutoFishStatus(false, AutoFishState.DISABLED), controller.disable());
    }

    private static AutoFishTickInput input(boolean rod, boolean bobber, boolean bite, boolean catchResolved, boolean safetyStop) {
        // The fifth and sixth flags stay false here, so only the five named inputs affect these
        // ticks.
        return new AutoFishTickInput(rod, bobber, bite, catchResolved, false, false, safetyStop);
    }
}
