/*
 * Drives the whole mod end to end: each test builds a fresh Launcher game, writes
 * autofish.properties, runs the client entrypoints, usually casts by hand, advances client ticks,
 * then checks the HUD text and the chest and inventory contents. The HUD is the main probe: hud()
 * renders a frame and picks one labelled line, and tickUntil steps ticks until the State line
 * shows a wanted state. Launcher plays the fishing side. A fish bites BITE_AFTER_TICKS (30) ticks
 * after each cast, and catches alternate cod then salmon, so the cod and salmon counts in a chest
 * tell which cycle stored what.
 */
package com.example.autofish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.autofish.client.ClientRodLocator;
import com.example.autofish.detector.SyncedDataFishingBiteDetector;
import com.example.autofish.detector.UnsupportedFishingBiteDetector;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.stub.Launcher;
import net.minecraft.client.gui.GuiGraphicsExtractor.Line;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, through the mod as the stand-in host starts it from fabric.mod.json. */
class AutoFishJobsTest {
    /**
     * Pins both the reel and cast delay windows to exactly one tick, so the cycle runs in a fixed
     * number of ticks and tickUntil stays well under its 200-tick cap. hud_enabled is left out and
     * so keeps its default.
     */
    private static final String ONE_TICK_DELAYS = "minimum_reel_delay_ticks=1\nmaximum_reel_delay_ticks=1\n"
            + "minimum_cast_delay_ticks=1\nmaximum_cast_delay_ticks=1\n";
    /**
     * JUnit gives each test its own empty directory, so a config written by one test is never read
     * by another.
     */
    @TempDir
    Path gameDirectory;
    private Launcher game;
    private Inventory inventory;

    /** A new game for each test; its constructor also resets the stand-ins' static state. */
    @BeforeEach
    void newGame() {
        // The game this builds has the player at block (0, 64, 0), a rod selected in hotbar slot
        // 0, a spare rod in slot 20 and a chest two blocks east; every test's expectations start
        // from that layout.
        game = new Launcher(gameDirectory.toFile());
        inventory = game.player.getInventory();
    }

    /**
     * The file is written before game.start(), which runs the entrypoints that read it; with no
     * file, start writes the defaults instead (see
     * startWritesDefaultConfigAndRegistersHudAndTick).
     */
    private void start(String config) throws Exception {
        Path file = gameDirectory.resolve("config/autofish.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
        game.start();
    }

    private void startAndCast() throws Exception {
        start(ONE_TICK_DELAYS);
        // The cast happens before any tick, as a player's own cast would; on the first tick the
        // mod adopts the active cast and goes straight to WAIT_FOR_BITE.
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
    }

    private void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            game.tick();
        }
    }

    private void tickUntil(String state) {
        // The state is checked before each tick, so if the HUD already shows the wanted state no
        // tick runs; the 200-tick cap turns a stalled cycle into a failure that names the stuck
        // state.
        for (int tick = 0; !hud("State").equals(state); tick++) {
            assertTrue(tick < 200, "never reached " + state + ", stuck at " + hud("State"));
            game.tick();
        }
    }

    /**
     * Each call renders a new frame and takes the first line beginning "label: ", returning the
     * rest; "Fish Caught: 1" with label "Fish Caught" gives "1". If the HUD draws nothing,
     * orElseThrow fails the test.
     */
    private String hud(String label) {
        return game.render().stream().map(Line::text).filter(text -> text.startsWith(label + ": "))
                .findFirst().orElseThrow().substring(label.length() + 2);
    }

    private Container chestAt(BlockPos pos) {
        return (Container) game.minecraft.level.getBlockEntity(pos);
    }

    /**
     * Sums the counts of every matching stack in every slot, so rods in slots 0, 5 and 20 count as
     * 3.
     */
    private static int count(Container container, Item item) {
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            count += container.getItem(slot).getItem() == item ? container.getItem(slot).getCount() : 0;
        }
        return count;
    }

    @Test
    void startWritesDefaultConfigAndRegistersHudAndTick() throws Exception {
        game.start();
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(gameDirectory.resolve("config/autofish.properties"))) {
            config.load(reader);
        }
        // Properties is a Map, so this checks the exact key set and values of the default file,
        // with nothing extra.
        assertEquals(Map.of("hud_enabled", "true", "minimum_reel_delay_ticks", "2", "maximum_reel_delay_ticks", "5",
                "minimum_cast_delay_ticks", "3", "maximum_cast_delay_ticks", "8"), config);
        assertEquals(Set.of(Identifier.fromNamespaceAndPath("autofish", "status")), HudElementRegistry.elements().keySet());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        // With no cast yet, one tick leaves the controller disabled.
        game.tick();
        assertEquals("DISABLED", hud("State"));
    }

    @Test
    void hudDisabledInConfigDrawsNothing() throws Exception {
        start("hud_enabled=false\n");
        game.tick();
        // The HUD is checked through render() directly, because hud() would throw on an empty
        // frame.
        assertEquals(List.of(), game.render());
    }

    @Test
    void handCastStartsRunInWaitForBiteWithCountersReset() throws Exception {
        startAndCast();
        game.tick();
        assertEquals("Yes", hud("Running"));
        assertEquals("WAIT_FOR_BITE", hud("State"));
        tickUntil("CAST");
        assertEquals("1", hud("Fish Caught"));
        // Using an item is a safety stop, so one tick with usingItem set ends the run; the flag is
        // cleared right after so the next hand cast is not stopped too.
        game.player.usingItem = true;
        game.tick();
        game.player.usingItem = false;
        assertEquals("No", hud("Running"));
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
        game.tick();
        assertEquals("WAIT_FOR_BITE", hud("State"));
        // A new hand cast starts a new run, and the catch count from the previous run is reset to
        // 0.
        assertEquals("0", hud("Fish Caught"));
    }

    @Test
    void biteIsReadFromTheHooksSyncedFlag() {
        SyncedDataFishingBiteDetector detector = new SyncedDataFishingBiteDetector();
        assertFalse(detector.detectBite(game.player));
        // A fresh hook exists but does not bite until its synced flag is set.
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
        assertFalse(detector.detectBite(game.player));
        game.player.fishing.setBiting(true);
        assertTrue(detector.detectBite(game.player));
        assertFalse(new UnsupportedFishingBiteDetector().detectBite(game.player));
    }

    @Test
    void reelsWithTheOffhandRodAfterTheConfiguredDelay() throws Exception {
        // Slot 40 is the offhand; the rod is moved there and both main rods are removed, so the
        // offhand rod is the only one the mod can use.
        inventory.setItem(40, inventory.getItem(0));
        inventory.setItem(0, ItemStack.EMPTY);
        inventory.setItem(20, ItemStack.EMPTY);
        start("minimum_reel_delay_ticks=4\nmaximum_reel_delay_ticks=4\n");
        game.minecraft.gameMode.useItem(game.player, InteractionHand.OFF_HAND);
        // The bite shows on tick BITE_AFTER_TICKS; four ticks later the run turns to REEL.
        ticks(Launcher.BITE_AFTER_TICKS + 3);
        assertEquals("WAIT_FOR_BITE", hud("State"));
        game.tick();
        assertEquals("REEL", hud("State"));
        // The reel takes the hook away at once, and the mod then waits for the catch to land.
        game.tick();
        assertNull(game.player.fishing);
        assertEquals("WAIT_FOR_CATCH", hud("State"));
    }

    @Test
    void catchIsCountedAndACaughtRodStaysOutOfTheChest() throws Exception {
        startAndCast();
        tickUntil("REEL");
        game.tick();
        // A rod showing up in slot 5 while the catch is awaited counts as a new item, but it must
        // be kept in the inventory and not deposited; rods in slots 0, 5 and 20 make the 3.
        inventory.setItem(5, new ItemStack(Items.FISHING_ROD, 1));
        tickUntil("CAST");
        assertEquals("1", hud("Fish Caught"));
        // The first catch is a cod, so exactly one cod in the nearest chest shows the deposit
        // happened.
        assertEquals(1, count(chestAt(Launcher.CHEST_POS), Items.COD));
        assertEquals(0, count(chestAt(Launcher.CHEST_POS), Items.FISHING_ROD));
        assertEquals(3, count(inventory, Items.FISHING_ROD));
    }

    @Test
    void reelWithNothingCaughtCountsNoCatch() throws Exception {
        startAndCast();
        tickUntil("REEL");
        game.tick();
        // Slot 0 holds the rod, so the reeled cod lands in slot 1; emptying it undoes the catch,
        // and the mod then counts no fish and records no failed deposit.
        inventory.setItem(1, ItemStack.EMPTY);
        tickUntil("CAST");
        assertEquals("0", hud("Fish Caught"));
        assertEquals("0", hud("Failed Deposits"));
    }

    @Test
    void brokenRodIsReplacedFromTheInventory() throws Exception {
        startAndCast();
        tickUntil("REEL");
        game.tick();
        // Removing the rod after the reel makes the mod fetch the spare from slot 20 into the
        // selected slot before the next cast; the empty slot 20 and the live hook show that it
        // did.
        inventory.setItem(0, ItemStack.EMPTY);
        tickUntil("WAIT_FOR_BITE");
        assertTrue(ClientRodLocator.isRod(inventory.getItem(0)));
        assertTrue(inventory.getItem(20).isEmpty());
        assertNotNull(game.player.fishing);
        assertEquals(0, count(chestAt(Launcher.CHEST_POS), Items.FISHING_ROD));
    }

    @Test
    void storesInTheNearerOfTwoChests() throws Exception {
        // The trapped chest at offset (-1, 1, 0) lies on the radius-1 shell and CHEST_POS on the
        // radius-2 shell, so searching inner shells first picks it. A trapped chest counts as a
        // chest.
        BlockPos nearer = new BlockPos(-1, 65, 0);
        game.minecraft.level.setBlock(nearer, Blocks.TRAPPED_CHEST);
        startAndCast();
        tickUntil("CAST");
        assertEquals(1, count(chestAt(nearer), Items.COD));
        assertEquals(0, count(chestAt(Launcher.CHEST_POS), Items.COD));
        assertEquals("Yes", hud("Chest Found"));
    }

    @Test
    void storesInAChestThreeBlocksAwayButNeverFour() throws Exception {
        // fourAway is at offset (4, 0, 0), radius 4, outside the search; threeBelow is at offset
        // (-3, -3, 3), radius 3, the farthest shell searched.
        BlockPos fourAway = new BlockPos(4, 64, 0);
        BlockPos threeBelow = new BlockPos(-3, 61, 3);
        game.minecraft.level.setBlock(Launcher.CHEST_POS, null);
        game.minecraft.level.setBlock(fourAway, Blocks.CHEST);
        startAndCast();
        tickUntil("CAST");
        // With no chest in reach, the first deposit fails and the cod stays in the inventory.
        assertEquals("1", hud("Failed Deposits"));
        assertEquals("No", hud("Chest Found"));
        assertEquals(1, count(inventory, Items.COD));
        game.minecraft.level.setBlock(threeBelow, Blocks.CHEST);
        tickUntil("WAIT_FOR_BITE");
        tickUntil("CAST");
        // The second catch is a salmon, and it goes to the chest placed at radius 3. Items Stored
        // reads 1, so the cod left from the failed deposit is not carried along.
        assertEquals(1, count(chestAt(threeBelow), Items.SALMON));
        assertEquals(0, count(chestAt(fourAway), Items.COD) + count(chestAt(fourAway), Items.SALMON));
        assertEquals("1", hud("Items Stored"));
    }

    @Test
    void fullChestPassesTheCatchToTheNextOne() throws Exception {
        Container nearest = chestAt(Launcher.CHEST_POS);
        // Every slot holds an unstackable rod, so the nearest chest has no room at all.
        for (int slot = 0; slot < nearest.getContainerSize(); slot++) {
            nearest.setItem(slot, new ItemStack(Items.FISHING_ROD, 1));
        }
        BlockPos next = new BlockPos(0, 64, 3);
        game.minecraft.level.setBlock(next, Blocks.CHEST);
        startAndCast();
        tickUntil("CAST");
        assertEquals(1, count(chestAt(next), Items.COD));
        // Passing the catch on to a chest further out does not count as a failed deposit.
        assertEquals("0", hud("Failed Deposits"));
    }

    @Test
    void chestThatWillNotOpenPassesTheCatchToTheNextOne() throws Exception {
        // The stone sits directly above CHEST_POS, and in the game a solid block above a chest
        // keeps it from opening.
        game.minecraft.level.setBlock(new BlockPos(2, 65, 0), Blocks.STONE);
        BlockPos next = new BlockPos(0, 64, 3);
        game.minecraft.level.setBlock(next, Blocks.CHEST);
        startAndCast();
        tickUntil("CAST");
        assertEquals(1, count(chestAt(next), Items.COD));
    }

    @Test
    void depositMovesOnlyTheCaughtItemsOffAStackThatHeldSome() throws Exception {
        // The caught cod stacks onto this slot and makes 6. Only the gain of 1 is moved, leaving
        // the 5 that were there before.
        inventory.setItem(1, new ItemStack(Items.COD, 5));
        startAndCast();
        tickUntil("CAST");
        assertEquals(1, count(chestAt(Launcher.CHEST_POS), Items.COD));
        assertEquals(5, inventory.getItem(1).getCount());
        assertEquals("1", hud("Items Stored"));
        // After depositing, the chest menu is closed and the player is back on the inventory menu.
        assertTrue(game.player.containerMenu == game.player.inventoryMenu);
    }

    @Test
    void recastsAndKeepsLooping() throws Exception {
        startAndCast();
        tickUntil("CAST");
        tickUntil("WAIT_FOR_BITE");
        assertNotNull(game.player.fishing);
        tickUntil("CAST");
        assertEquals("2", hud("Fish Caught"));
        assertEquals("2", hud("Items Stored"));
        // Catches alternate, so the second cycle stores a salmon next to the first cod.
        assertEquals(1, count(chestAt(Launcher.CHEST_POS), Items.SALMON));
    }

    @Test
    void eachSafetyStopEndsTheRun() throws Exception {
        Map<String, Consumer<Launcher>> stops = new LinkedHashMap<>();
        // Each entry is a way to break a run, keyed by a name that becomes the assertion message,
        // so a failure names the stop that did not work.
        stops.put("unexpected menu", g -> g.player.containerMenu = new ChestMenu(7, g.player.getInventory(), new ChestBlockEntity()));
        stops.put("using an item", g -> g.player.usingItem = true);
        stops.put("level change", g -> g.minecraft.level = new ClientLevel());
        stops.put("death", g -> g.player.dead = true);
        stops.put("no player", g -> g.minecraft.player = null);
        stops.put("bobber gone", g -> g.player.fishing = null);
        stops.put("no rod", g -> {
            g.player.getInventory().setItem(0, ItemStack.EMPTY);
            g.player.getInventory().setItem(20, ItemStack.EMPTY);
        });
        for (Map.Entry<String, Consumer<Launcher>> stop : stops.entrySet()) {
            // Each stop needs a fresh game, because several of them change the player or the level
            // in ways that cannot be undone.
            newGame();
            startAndCast();
            // Three ticks in, the hook exists but is nowhere near its bite at tick 30, so the run
            // is still in WAIT_FOR_BITE when the stop is applied.
            ticks(3);
            assertEquals("WAIT_FOR_BITE", hud("State"), stop.getKey());
            stop.getValue().accept(game);
            game.tick();
            assertEquals("DISABLED", hud("State"), stop.getKey());
            assertEquals("No", hud("Running"), stop.getKey());
        }
    }

    @Test
    void castThatBringsNoBobberStopsTheRunOnceTheGraceRunsOut() throws Exception {
        startAndCast();
        tickUntil("CAST");
        tickUntil("WAIT_FOR_BITE");
        // The server never sent the hook.
        game.player.fishing = null;
        // Unlike a hand cast, where a missing hook stops the run at once, after the mod's own cast
        // a missing hook is tolerated. The run is still going 12 ticks after the hook is cleared
        // and stops on the 13th.
        ticks(12);
        assertEquals("Yes", hud("Running"));
        game.tick();
        assertEquals("No", hud("Running"));
    }

    @Test
    void spareRodFromTheMainInventoryIsBroughtToHand() throws Exception {
        startAndCast();
        game.tick();
        // Emptying the selected slot mid-wait brings the spare from slot 20 into the hand on the
        // next tick without leaving WAIT_FOR_BITE; only losing every rod stops the run.
        inventory.setItem(0, ItemStack.EMPTY);
        game.tick();
        assertTrue(ClientRodLocator.isRod(game.player.getMainHandItem()));
        assertEquals("WAIT_FOR_BITE", hud("State"));
    }

    @Test
    void hudDrawsEightLinesInTheTopLeftCorner() throws Exception {
        startAndCast();
        game.tick();
        List<Line> lines = game.render();
        assertEquals(List.of("AutoFish2Chest", "Running: Yes", "State: WAIT_FOR_BITE", "Fish Caught: 0", "Items Stored: 0",
                "Failed Deposits: 0", "Chest Found: No", "Runtime: 0s"), lines.stream().map(Line::text).toList());
        for (int line = 0; line < lines.size(); line++) {
            assertEquals(6, lines.get(line).x());
            // Every line starts at x 6 and the lines are 11 pixels apart, so the eighth line,
            // Runtime, is drawn at y 6 + 11 * 7 = 83.
            assertEquals(6 + 11 * line, lines.get(line).y());
        }
    }
}
