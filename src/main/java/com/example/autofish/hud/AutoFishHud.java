/*
 * Draws an eight-line text panel in the top-left corner of the screen that describes an automated
 * fishing session. The live values come from suppliers and a shared stats object passed in at
 * construction, and they are read again on every call. The enabled supplier is checked first and
 * can hide the whole panel.
 */
package com.example.autofish.hud;

import com.example.autofish.controller.AutoFishSessionStats;
import com.example.autofish.controller.AutoFishStatus;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class AutoFishHud implements HudElement {
    /**
     * Each supplier is queried on every render call, so the panel follows state held elsewhere
     * without keeping its own copy.
     */
    private final Supplier<AutoFishStatus> statusSupplier;
    private final Supplier<Boolean> hudEnabledSupplier;
    private final Supplier<Boolean> chestFoundSupplier;
    private final AutoFishSessionStats stats;

    public AutoFishHud(
        Supplier<AutoFishStatus> statusSupplier,
        Supplier<Boolean> hudEnabledSupplier,
        Supplier<Boolean> chestFoundSupplier,
        AutoFishSessionStats stats
    ) {
        this.statusSupplier = statusSupplier;
        this.hudEnabledSupplier = hudEnabledSupplier;
        this.chestFoundSupplier = chestFoundSupplier;
        this.stats = stats;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Returning here skips all drawing for the frame, and the status and chest suppliers are
        // not queried while the panel is hidden.
        if (!hudEnabledSupplier.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        AutoFishStatus status = statusSupplier.get();
        int x = 6;
        int y = 6;
        // Rows get two extra pixels of spacing; with a line height of 9, row n starts at 6 + 11n,
        // so the runtime row (n = 7) is drawn at y = 83.
        int lineHeight = minecraft.font.lineHeight + 2;
        // ARGB opaque white; the leading FF alpha byte makes the text fully visible.
        int color = 0xFFFFFFFF;

        graphics.text(minecraft.font, Component.literal("AutoFish2Chest"), x, y, color);
        graphics.text(minecraft.font, Component.literal("Running: " + yesNo(status.running())), x, y + lineHeight, color);
        // Uses the enum constant's name, so renaming a state constant changes the text shown here.
        graphics.text(minecraft.font, Component.literal("State: " + status.state().name()), x, y + lineHeight * 2, color);
        graphics.text(minecraft.font, Component.literal("Fish Caught: " + stats.fishCaught()), x, y + lineHeight * 3, color);
        graphics.text(minecraft.font, Component.literal("Items Stored: " + stats.itemsStored()), x, y + lineHeight * 4, color);
        graphics.text(minecraft.font, Component.literal("Failed Deposits: " + stats.failedDeposits()), x, y + lineHeight * 5, color);
        // The Boolean from the supplier is unboxed for yesNo, so a null result throws
        // NullPointerException.
        graphics.text(minecraft.font, Component.literal("Chest Found: " + yesNo(chestFoundSupplier.get())), x, y + lineHeight * 6, color);
        graphics.text(minecraft.font, Component.literal("Runtime: " + stats.runtimeSeconds() + "s"), x, y + lineHeight * 7, color);
    }

    /**
     * Gives the Yes/No wording used by the Running and Chest Found rows.
     */
    private static String yesNo(boolean value) {
        return value ? "Yes" : "No";
    }
}
