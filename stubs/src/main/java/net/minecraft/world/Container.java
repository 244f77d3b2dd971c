// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * As the game stores items: onto stacks of the same item among the first slotCount slots up to
     * their limit, then into the first empty ones. What does not fit stays in the given stack.
     */
    default void moveInto(ItemStack stack, int slotCount) {
        for (int slot = 0; slot < slotCount && !stack.isEmpty(); slot++) {
            ItemStack held = getItem(slot);
            if (!held.isEmpty() && held.getItem() == stack.getItem()) {
                int moved = Math.max(0, Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount()));
                held.setCount(held.getCount() + moved);
                stack.setCount(stack.getCount() - moved);
            }
        }
        for (int slot = 0; slot < slotCount && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) {
                setItem(slot, stack.split(stack.getCount()));
            }
        }
    }
}
