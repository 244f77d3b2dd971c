// Stand-in for Minecraft's Slot: one slot of a container as a menu shows it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int containerSlot;

    public Slot(Container container, int containerSlot) {
        this.container = container;
        this.containerSlot = containerSlot;
    }

    public int getContainerSlot() {
        return containerSlot;
    }

    public ItemStack getItem() {
        return container.getItem(containerSlot);
    }

    public void set(ItemStack stack) {
        container.setItem(containerSlot, stack);
    }

    public int getMaxStackSize(ItemStack stack) {
        // This stub returns only the stack's own limit, while the game also caps it by the slot's
        // limit.
        return stack.getMaxStackSize();
    }
}
