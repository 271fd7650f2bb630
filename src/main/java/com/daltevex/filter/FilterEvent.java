package com.daltevex.filter;

import java.util.EventObject;

/**
 * Fired by a {@link Filter} when the filtered nodes change.
 */
public class FilterEvent extends EventObject {

    public FilterEvent(Object source) {
        super(source);
    }
}
