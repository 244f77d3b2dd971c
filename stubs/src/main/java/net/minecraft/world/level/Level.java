// Stand-in for Minecraft's Level: blocks and block entities by position; a chest placed here gets
// its chest block entity.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        // An empty position gives a state whose block is null here, where the game gives air.
        return new BlockState(blocks.get(pos));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block);
        blockEntities.remove(pos);
        if (block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST) {
            blockEntities.put(pos, new ChestBlockEntity());
        }
    }
}
