/*
 * Client entry point that builds the auto-fishing runtime from the config file in the game
 * directory and the synced-data bite detector, then wires it into the game. A HUD element gets the
 * runtime's status, HUD toggle, chest flag and session stats as callbacks, so it reads current
 * values when drawn. The runtime's tick runs at the end of every client tick.
 */
package com.example.autofish.client;

import com.example.autofish.config.AutoFishConfigManager;
import com.example.autofish.detector.SyncedDataFishingBiteDetector;
import com.example.autofish.hud.AutoFishHud;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class AutoFishClient implements ClientModInitializer {
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("autofish", "status");
    private AutoFishRuntime runtime;

    @Override
    public void onInitializeClient() {
        Minecraft minecraft = Minecraft.getInstance();
        AutoFishConfigManager configManager = new AutoFishConfigManager(minecraft.gameDirectory.toPath());
        // The runtime must be created first, because the bound method references below capture
        // this runtime object when they are evaluated and would throw if it were still null; the
        // HUD-enabled lambda instead reads the field on each call.
        this.runtime = new AutoFishRuntime(configManager.load(), new SyncedDataFishingBiteDetector());
        HudElementRegistry.addLast(HUD_ID, new AutoFishHud(
                this.runtime::status,
                () -> this.runtime.config().hudEnabled(),
                this.runtime::chestFound,
                this.runtime.sessionStats()
        ));
        ClientTickEvents.END_CLIENT_TICK.register(this.runtime::tick);
    }
}
