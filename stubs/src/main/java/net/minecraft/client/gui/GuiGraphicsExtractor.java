// Stand-in for Minecraft's GuiGraphicsExtractor: records each text line with its place instead of
// drawing it, so that the host can print it and a test can read it. As in the game, text whose
// colour has zero alpha is not drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<Line> lines = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color) {
        if (color >>> 24 != 0) {
            lines.add(new Line(text.getString(), x, y, color));
        }
    }

    public List<Line> lines() {
        return lines;
    }

    public record Line(String text, int x, int y, int color) {
    }
}
