package com.daltevex.selection.implementation;

import com.daltevex.selection.SingleSelection;

import java.util.EventObject;

/**
 * Fired by a {@link SingleSelection} when its selected node changes.
 */
public class SingleSelectionEvent<N> extends EventObject {

    public SingleSelectionEvent(SingleSelection<N> source) {
        super(source);
    }
}
