// Stand-in for Minecraft's Font: only the line height.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
