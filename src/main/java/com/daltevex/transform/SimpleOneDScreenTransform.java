/*
 * Converts between world values and pixels along one axis by scaling the interval's visible span
 * onto the screen size, optionally mirrored. A change reported by the interval and a new screen
 * size both notify the registered listeners, so a view redraws whenever the mapping moves.
 */
package com.daltevex.transform;

import com.daltevex.interval.BoundedInterval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Maps the visible part of an interval (value .. value + extent) onto 0 .. screen size. A vertical
 * axis grows upwards on screen unless inverted.
 */
public class SimpleOneDScreenTransform implements MutableOneDScreenTransform {

    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being delivered,
     * without disturbing the loop.
     */
    private final List<ScreenTransformListener> listeners = new CopyOnWriteArrayList<ScreenTransformListener>();
    private final BoundedInterval interval;
    /**
     * True when world values grow towards screen position 0.
     */
    private final boolean flipped;
    private int screenSize;

    public SimpleOneDScreenTransform(BoundedInterval interval, int screenSize) {
        this(interval, screenSize, false, false);
    }

    public SimpleOneDScreenTransform(BoundedInterval interval, int screenSize, boolean vertical, boolean inverted) {
        this.interval = interval;
        this.screenSize = screenSize;
        // Vertical and inverted cancel out: a vertical axis or an inverted horizontal one is
        // flipped, and an inverted vertical axis is not.
        flipped = vertical != inverted;
        // Any change to the interval's value or extent moves every pixel, so it is passed on as a
        // transform change.
        interval.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireTransformChanged();
            }
        });
    }

    @Override
    public int worldToScreen(double world) {
        // Example: value 10, extent 20, screen size 200 and world 15 give 5 / 20 * 200 = 50, or
        // 200 - 50 = 150 when flipped.
        double screen = (world - interval.getValue()) / interval.getExtent() * screenSize;
        return (int) Math.round(flipped ? screenSize - screen : screen);
    }

    @Override
    public double screenToWorld(int screen) {
        // Inverse of worldToScreen: screen 150 on that flipped axis gives 200 - 150 = 50, then 50
        // * 20 / 200 + 10 = 15.
        return interval.getValue() + (flipped ? screenSize - screen : screen) * interval.getExtent() / screenSize;
    }

    @Override
    public void setScreenSize(int screenSize) {
        // Setting the same size again fires nothing.
        if (screenSize != this.screenSize) {
            this.screenSize = screenSize;
            fireTransformChanged();
        }
    }

    @Override
    public int getScreenSize() {
        return screenSize;
    }

    @Override
    public void addScreenTransformListener(ScreenTransformListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeScreenTransformListener(ScreenTransformListener listener) {
        listeners.remove(listener);
    }

    private void fireTransformChanged() {
        ScreenTransformEvent event = new ScreenTransformEvent(this);
        for (ScreenTransformListener listener : listeners) {
            listener.transformChanged(event);
        }
    }
}
