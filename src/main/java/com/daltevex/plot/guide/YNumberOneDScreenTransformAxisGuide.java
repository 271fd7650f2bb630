/*
 * Draws each tick of a number guide as a horizontal mark at the left or right edge, with the label
 * beside it on the plot side. The type given at construction picks the edge.
 */
package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Number guide along the left or right edge of a plot.
 */
public class YNumberOneDScreenTransformAxisGuide extends Guide {

    private final Type type;

    public YNumberOneDScreenTransformAxisGuide(Type type, MutableOneDScreenTransform transform) {
        super(transform);
        this.type = type;
    }

    @Override
    protected void paintTick(Graphics2D g, Component component, int y, String label) {
        FontMetrics fm = g.getFontMetrics();
        // The label's digits are centred on the tick.
        int baseline = y + fm.getAscent() / 2;
        // Any type other than Left, null included, draws on the right edge.
        if (type == Type.Left) {
            g.drawLine(0, y, TICK_LENGTH, y);
            g.drawString(label, TICK_LENGTH + 2, baseline);
        } else {
            // Uses the last pixel column, so the mark ends inside the component and the label is
            // right-aligned 2 px before it.
            int right = component.getWidth() - 1;
            g.drawLine(right - TICK_LENGTH, y, right, y);
            g.drawString(label, right - TICK_LENGTH - 2 - fm.stringWidth(label), baseline);
        }
    }
}
