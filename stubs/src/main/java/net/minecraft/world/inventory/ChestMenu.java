// Stand-in for Minecraft's ChestMenu: the chest's 27 slots, then the main inventory (9-35) and
// the hotbar (0-8).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        this.container = container;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            slots.add(new Slot(container, slot));
        }
        for (int slot = 9; slot < 45; slot++) {
            slots.add(new Slot(inventory, slot % 36));
        }
    }

    public Container getContainer() {
        return container;
    }
}
