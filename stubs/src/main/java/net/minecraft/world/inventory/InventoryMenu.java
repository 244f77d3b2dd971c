// Stand-in for Minecraft's InventoryMenu: menu slot n shows inventory slot n.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        // The game's InventoryMenu puts crafting slots first and the hotbar at 36-44.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            slots.add(new Slot(inventory, slot));
        }
    }
}
