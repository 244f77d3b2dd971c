// Stand-in for Minecraft's player Inventory: 41 slots (0-8 hotbar, 9-35 main, 36-39 armour,
// 40 offhand) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    /** The game's side of a pickup: into the hotbar and main inventory; what does not fit stays in the stack. */
    public void add(ItemStack stack) {
        // The selected slot and the offhand are not filled first here, unlike the game.
        moveInto(stack, 36);
    }
}
