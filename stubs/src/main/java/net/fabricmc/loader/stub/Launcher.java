// Stand-in for Minecraft with Fabric Loader: starts the client entrypoints that fabric.mod.json
// names on a small stand-in world, runs client ticks while playing the server's part in fishing,
// and draws the HUD each frame.
// Usage: Launcher [game directory, default run] [ticks, default 600]
package net.fabricmc.loader.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class Launcher {
    /** Two blocks east of the player. */
    public static final BlockPos CHEST_POS = new BlockPos(2, 64, 0);
    public static final int BITE_AFTER_TICKS = 30;
    public final Minecraft minecraft;
    public final LocalPlayer player;
    private FishingHook hook;
    private int hookTicks;
    private int fishCaught;

    /**
     * A new game: the last game's listeners and HUD elements are dropped, and the player stands at
     * (0, 64, 0) with a rod selected in hotbar slot 0, a spare rod in main inventory slot 20 and a
     * chest at CHEST_POS.
     */
    public Launcher(File gameDirectory) {
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        HudElementRegistry.elements().clear();
        minecraft = new Minecraft(gameDirectory);
        minecraft.level = new ClientLevel();
        minecraft.gameMode = new MultiPlayerGameMode();
        player = new LocalPlayer(minecraft.level, new Vec3(0.5, 64, 0.5));
        minecraft.player = player;
        player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD, 1));
        player.getInventory().setItem(20, new ItemStack(Items.FISHING_ROD, 1));
        minecraft.level.setBlock(CHEST_POS, Blocks.CHEST);
    }

    public static void main(String[] args) throws Exception {
        Launcher game = new Launcher(new File(args.length > 0 ? args[0] : "run"));
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 600;
        game.start();
        game.minecraft.gameMode.useItem(game.player, InteractionHand.MAIN_HAND);
        System.out.println("The player casts by hand.");
        String shown = "";
        for (int tick = 1; tick <= ticks; tick++) {
            // Twenty ticks a second, as in the game.
            Thread.sleep(50);
            game.tick();
            String hud = game.render().stream().map(GuiGraphicsExtractor.Line::text).collect(Collectors.joining(" | "));
            // Each frame is drawn; it is printed when it changed, and every 20 ticks.
            if (!hud.isEmpty() && (tick % 20 == 0 || !hud.equals(shown))) {
                System.out.println("tick " + tick + ": " + hud);
            }
            shown = hud;
        }
        System.out.println("Chest at " + CHEST_POS + ": " + describe((Container) game.minecraft.level.getBlockEntity(CHEST_POS)));
        System.out.println("Inventory: " + describe(game.player.getInventory()));
    }

    /** Creates each client entrypoint that a fabric.mod.json names and initializes it. */
    public void start() throws Exception {
        for (JsonObject mod : MixinAgent.fabricModJsons()) {
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    /**
     * One client tick. As the server, a fish bites BITE_AFTER_TICKS ticks after each cast, and a
     * biting hook that is reeled in brings a cod or a salmon, in turn, into the inventory.
     */
    public void tick() {
        if (player.fishing != hook) {
            hook = player.fishing;
            hookTicks = 0;
        }
        // The bite comes exactly BITE_AFTER_TICKS ticks after each cast, unlike Minecraft, where
        // the wait is random.
        boolean biting = hook != null && ++hookTicks >= BITE_AFTER_TICKS;
        if (hook != null) {
            hook.setBiting(biting);
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(minecraft);
        }
        // The catch goes straight into the inventory on the reeling tick, unlike Minecraft, where
        // it first flies to the player as an item entity.
        if (biting && player.fishing != hook) {
            player.getInventory().add(new ItemStack(fishCaught++ % 2 == 0 ? Items.COD : Items.SALMON, 1));
        }
    }

    /** One frame: the lines that the registered HUD elements draw. */
    public List<GuiGraphicsExtractor.Line> render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements().values()) {
            element.extractRenderState(graphics, DeltaTracker.ZERO);
        }
        return graphics.lines();
    }

    private static String describe(Container container) {
        List<String> stacks = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                stacks.add(stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " (slot " + slot + ")");
            }
        }
        return stacks.isEmpty() ? "empty" : String.join(", ", stacks);
    }
}
