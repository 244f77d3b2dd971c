// Stand-in for Minecraft's Blocks: the two chests and stone, a solid block.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block CHEST = new Block();
    public static final Block TRAPPED_CHEST = new Block();
    public static final Block STONE = new Block();

    private Blocks() {
    }
}
