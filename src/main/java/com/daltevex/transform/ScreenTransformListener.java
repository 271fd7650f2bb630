/*
 * Receives a callback whenever a screen transform's mapping changes.
 */
package com.daltevex.transform;

import java.util.EventListener;

public interface ScreenTransformListener extends EventListener {

    void transformChanged(ScreenTransformEvent e);
}
