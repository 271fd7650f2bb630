package com.daltevex.plot.guide;

import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Component;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.math.MathContext;

/**
 * An axis guide: tick marks and number labels along one edge of a plot.
 */
public abstract class Guide {

    public enum Type {
        Left, Right
    }

    /**
     * Length of a tick mark in pixels.
     */
    protected static final int TICK_LENGTH = 5;

    /**
     * Least space in pixels between two ticks.
     */
    private static final int TICK_SPACING = 50;

    protected final MutableOneDScreenTransform transform;

    protected Guide(MutableOneDScreenTransform transform) {
        this.transform = transform;
    }

    /**
     * @return the world values of the ticks over the visible part of the axis: "nice" steps of 1, 2
     * or 5 times a power of ten, at least {@link #TICK_SPACING} pixels apart; none while the range
     * or the screen is empty
     */
    public double[] getTicks() {
        double start = transform.screenToWorld(0);
        double end = transform.screenToWorld(transform.getScreenSize());
        double rawStep = Math.abs(end - start) / Math.max(1, transform.getScreenSize() / TICK_SPACING);
        double power = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double ratio = rawStep / power;
        double step = (ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10) * power;
        if (!(step > 0) || Double.isInfinite(step)) {
            return new double[0];
        }
        long first = (long) Math.ceil(Math.min(start, end) / step);
        long last = (long) Math.floor(Math.max(start, end) / step);
        double[] ticks = new double[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = (first + i) * step;
        }
        return ticks;
    }

    /**
     * Draws the tick marks and labels along this guide's edge of the component, in its foreground
     * colour and font.
     */
    public void paint(Graphics2D g, Component component) {
        g.setColor(component.getForeground());
        g.setFont(component.getFont());
        for (double tick : getTicks()) {
            // 12 digits drop the noise of the step arithmetic: 0.6, not 0.6000000000000001.
            String label = BigDecimal.valueOf(tick).round(new MathContext(12)).stripTrailingZeros().toPlainString();
            paintTick(g, component, transform.worldToScreen(tick), label);
        }
    }

    /**
     * Draws one tick mark at the screen position along this guide's edge, and its label.
     */
    protected abstract void paintTick(Graphics2D g, Component component, int screen, String label);
}
