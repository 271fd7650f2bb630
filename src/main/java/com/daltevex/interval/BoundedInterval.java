package com.daltevex.interval;

import javax.swing.event.ChangeListener;

/**
 * A visible part (value .. value + extent) of a range (minimum .. maximum).
 */
public interface BoundedInterval {

    double getMinimum();

    double getMaximum();

    /**
     * @return start of the visible part
     */
    double getValue();

    double getExtent();

    double getMaximumExtent();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
