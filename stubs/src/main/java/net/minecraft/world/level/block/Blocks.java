// Stand-in for Minecraft's Blocks: only the two chests.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block CHEST = new Block();
    public static final Block TRAPPED_CHEST = new Block();

    private Blocks() {
    }
}
