/*
 * A mutable bounded interval whose setters all go through one private set method. That method
 * clamps the requested extent and value, compares all five fields with the stored ones, and stores
 * and announces them only when something differs. Listeners are kept in a copy-on-write list, so a
 * listener can add or remove listeners during notification without disturbing the loop.
 */
package com.daltevex.interval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the extent within 0 .. maximum extent (unlimited until set) and the value within
 * minimum .. maximum - extent. Listeners hear of a change only when a value changes.
 */
public class SimpleBoundedInterval implements MutableBoundedInterval {

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private double minimum;
    private double maximum;
    private double value;
    private double extent;
    /**
     * Starts infinite, so the constructor clamps the extent only below zero.
     */
    private double maximumExtent = Double.POSITIVE_INFINITY;

    public SimpleBoundedInterval(double value, double extent, double minimum, double maximum) {
        set(minimum, maximum, maximumExtent, value, extent);
    }

    // BoundedInterval
    // ===============

    @Override
    public double getMinimum() {
        return minimum;
    }

    @Override
    public double getMaximum() {
        return maximum;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public double getExtent() {
        return extent;
    }

    @Override
    public double getMaximumExtent() {
        return maximumExtent;
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    // MutableBoundedInterval
    // ======================

    @Override
    public void setMinMax(double minimum, double maximum) {
        set(minimum, maximum, maximumExtent, value, extent);
    }

    @Override
    public void setValue(double value, double extent) {
        set(minimum, maximum, maximumExtent, value, extent);
    }

    @Override
    public void setMaximumExtent(double maximumExtent) {
        set(minimum, maximum, maximumExtent, value, extent);
    }

    /**
     * The extent is clamped first, to 0..maximumExtent, and then the value to minimum..maximum -
     * extent. For example, range 0..100 with value 90 and extent 20 keeps extent 20 and gives
     * value 80. When the extent exceeds the range, the value ends at minimum. Minimum and maximum
     * themselves are stored unchecked.
     */
    private void set(double minimum, double maximum, double maximumExtent, double value, double extent) {
        extent = Math.max(0, Math.min(extent, maximumExtent));
        value = Math.max(minimum, Math.min(value, maximum - extent));
        // A call that repeats the current values, after clamping, fires no event.
        if (minimum != this.minimum || maximum != this.maximum || maximumExtent != this.maximumExtent
                || value != this.value || extent != this.extent) {
            this.minimum = minimum;
            this.maximum = maximum;
            this.maximumExtent = maximumExtent;
            this.value = value;
            this.extent = extent;
            // One event object is shared by every listener of this change.
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(event);
            }
        }
    }
}
