/*
 * Callback a selection invokes after its selected set changes.
 */
package com.daltevex.selection;

import java.util.EventListener;

public interface SelectionListener<N> extends EventListener {

    void selectionChanged(SelectionEvent<N> e);
}
