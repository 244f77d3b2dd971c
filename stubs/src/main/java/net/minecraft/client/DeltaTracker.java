// Stand-in for Minecraft's DeltaTracker: this project never reads it.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
