/*
 * Callback that a filter invokes after its hidden-node set changes.
 */
package com.daltevex.filter;

import java.util.EventListener;

public interface FilterListener<N> extends EventListener {

    void filterChanged(FilterEvent e);
}
