// Stand-in for Minecraft's Block: told apart by identity only.
package net.minecraft.world.level.block;

public class Block {
}
