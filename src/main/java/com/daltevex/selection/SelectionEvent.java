package com.daltevex.selection;

import java.util.EventObject;

/**
 * Fired by a {@link Selection} when its selected set changes.
 */
public class SelectionEvent<N> extends EventObject {

    public SelectionEvent(Selection<N> source) {
        super(source);
    }
}
