/*
 * A writable bounded interval, with setters for its range, its visible part and its extent cap.
 */
package com.daltevex.interval;

public interface MutableBoundedInterval extends BoundedInterval {

    void setMinMax(double minimum, double maximum);

    void setValue(double value, double extent);

    void setMaximumExtent(double maximumExtent);
}
