package com.daltevex.transform;

import java.util.EventObject;

/**
 * Fired when a screen transform maps world values to other pixels.
 */
public class ScreenTransformEvent extends EventObject {

    public ScreenTransformEvent(Object source) {
        super(source);
    }
}
