/*
 * Draws each tick of a number guide as a vertical mark rising from the component's bottom pixel
 * row, with its label centred above it.
 */
package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Number guide along the bottom edge of a plot.
 */
public class XNumberOneDScreenTransformAxisGuide extends Guide {

    public XNumberOneDScreenTransformAxisGuide(MutableOneDScreenTransform transform) {
        super(transform);
    }

    @Override
    protected void paintTick(Graphics2D g, Component component, int x, String label) {
        FontMetrics fm = g.getFontMetrics();
        int bottom = component.getHeight() - 1;
        g.drawLine(x, bottom - TICK_LENGTH, x, bottom);
        // The baseline sits 2 px above the mark, less the font descent, so descenders clear the
        // mark.
        g.drawString(label, x - fm.stringWidth(label) / 2, bottom - TICK_LENGTH - 2 - fm.getDescent());
    }
}
