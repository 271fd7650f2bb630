/*
 * Checks how a one-dimensional screen transform maps between world values and pixels, flips the
 * direction for a vertical axis, and follows changes to its interval.
 */
package com.daltevex.transform;

import static org.junit.Assert.assertEquals;

import com.daltevex.interval.SimpleBoundedInterval;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SimpleOneDScreenTransformTest {

    /**
     * The assertions below put the visible part at 10 to 30 inside bounds of 0 to 100, which is 10
     * pixels per unit on 200 pixels.
     */
    private final SimpleBoundedInterval interval = new SimpleBoundedInterval(10, 20, 0, 100);

    @Test
    public void mapsWorldToScreenAndBack() {
        SimpleOneDScreenTransform x = new SimpleOneDScreenTransform(interval, 200);
        // (15 - 10) × 10 = 50.
        assertEquals(50, x.worldToScreen(15));
        assertEquals(15, x.screenToWorld(50), 0);
        // A vertical axis grows upwards: the start of the visible part is at the bottom.
        SimpleOneDScreenTransform y = new SimpleOneDScreenTransform(interval, 200, true, false);
        // Flipped: 200 - (10 - 10) × 10 = 200, and 30 maps to 200 - 20 × 10 = 0.
        assertEquals(200, y.worldToScreen(10));
        assertEquals(0, y.worldToScreen(30));
        // 200 - 150 = 50 pixels from the bottom, and 50 / 10 = 5 units above 10, which gives 15.
        assertEquals(15, y.screenToWorld(150), 0);
    }

    @Test
    public void firesOnIntervalChange() {
        SimpleOneDScreenTransform x = new SimpleOneDScreenTransform(interval, 200);
        final AtomicInteger events = new AtomicInteger();
        x.addScreenTransformListener(new ScreenTransformListener() {
            @Override
            public void transformChanged(ScreenTransformEvent e) {
                events.incrementAndGet();
            }
        });
        // Moving the visible part to 20 to 40 fires one event through the transform.
        interval.setValue(20, 20);
        assertEquals(1, events.get());
        // 20 is now the start of the visible part, so it maps to pixel 0.
        assertEquals(0, x.worldToScreen(20));
    }
}
