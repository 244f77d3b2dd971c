// Stand-in for Minecraft's Items: the rod and the few fish that the runs and tests use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item FISHING_ROD = BuiltInRegistries.ITEM.register("fishing_rod", new Item(1));
    public static final Item COD = BuiltInRegistries.ITEM.register("cod", new Item(64));
    public static final Item SALMON = BuiltInRegistries.ITEM.register("salmon", new Item(64));

    private Items() {
    }
}
