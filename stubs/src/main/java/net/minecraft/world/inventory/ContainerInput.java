// Stand-in for Minecraft's ContainerInput: only the kinds of click that this project sends.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE, SWAP
}
