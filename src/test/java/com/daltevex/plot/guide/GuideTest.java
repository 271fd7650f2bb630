/*
 * Checks that an axis guide places ticks at round steps inside the visible range and gives none
 * when there is no screen space.
 */
package com.daltevex.plot.guide;

import static org.junit.Assert.assertArrayEquals;

import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.transform.SimpleOneDScreenTransform;

import org.junit.Test;

public class GuideTest {

    @Test
    public void ticksTakeNiceStepsOverTheVisibleRange() {
        SimpleBoundedInterval interval = new SimpleBoundedInterval(-3.7, 1237.7, -3.7, 1234);
        SimpleOneDScreenTransform transform = new SimpleOneDScreenTransform(interval, 400, true, false);
        Guide guide = new YNumberOneDScreenTransformAxisGuide(Guide.Type.Left, transform);
        // The visible range runs from just below 0 to 1234, and 400 pixels give steps of 200 from
        // 0 to 1200.
        assertArrayEquals(new double[]{0, 200, 400, 600, 800, 1000, 1200}, guide.getTicks(), 1e-9);
        // An empty screen has no ticks.
        transform.setScreenSize(0);
        assertArrayEquals(new double[0], guide.getTicks(), 0);
    }
}
