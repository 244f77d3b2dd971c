/*
 * Holds a block offset as three integer axis components.
 */
package com.example.autofish.storage;

public record RelativeBlockOffset(int x, int y, int z) {
}
