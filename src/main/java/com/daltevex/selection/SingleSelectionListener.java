/*
 * Callback a single selection invokes after its selected node changes.
 */
package com.daltevex.selection;

import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.EventListener;

public interface SingleSelectionListener<N> extends EventListener {

    void selectionChanged(SingleSelectionEvent<N> e);
}
