/*
 * Checks that a bounded interval clamps its start and extent into its bounds and notifies
 * listeners only on a real change.
 */
package com.daltevex.interval;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class SimpleBoundedIntervalTest {

    @Test
    public void keepsStartAndExtentInBounds() {
        SimpleBoundedInterval interval = new SimpleBoundedInterval(0, 10, 0, 100);
        // A start of 95 with an extent of 10 would end at 105, past the bound of 100, so the start
        // moves back to 90 and keeps the extent of 10.
        interval.setValue(95, 10);
        assertEquals(90, interval.getValue(), 0);
        // Lowering the maximum extent to 5 shrinks the current extent of 10 to 5.
        interval.setMaximumExtent(5);
        assertEquals(5, interval.getExtent(), 0);
        // A negative start and a negative extent are both clamped to zero.
        interval.setValue(-3, -1);
        assertEquals(0, interval.getValue(), 0);
        assertEquals(0, interval.getExtent(), 0);
    }

    @Test
    public void firesOnlyWhenAValueChanges() {
        SimpleBoundedInterval interval = new SimpleBoundedInterval(0, 10, 0, 100);
        final AtomicInteger events = new AtomicInteger();
        interval.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                events.incrementAndGet();
            }
        });
        interval.setValue(20, 10);
        interval.setValue(20, 10);
        interval.setMinMax(0, 100);
        // Only the first setValue changes anything; repeating the same values, or setting the
        // bounds it already has, fires nothing.
        assertEquals(1, events.get());
    }
}
