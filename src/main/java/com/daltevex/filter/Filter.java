/*
 * Keeps the set of hidden nodes and notifies the registered listeners when that set is replaced
 * with a different one. Queries read the current set, while setFilteredSet stores a copy, so later
 * changes to the caller's set do not reach it.
 */
package com.daltevex.filter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The nodes that are filtered out (hidden). Listeners hear only of real changes.
 */
public class Filter<N> {

    private Set<N> filteredSet = Collections.emptySet();
    private final List<FilterListener<N>> listeners = new CopyOnWriteArrayList<FilterListener<N>>();

    public boolean isFiltered(N node) {
        return filteredSet.contains(node);
    }

    public void setFilteredSet(Set<N> filteredSet) {
        // An equal set fires nothing, and a null argument throws when it is copied.
        if (!this.filteredSet.equals(filteredSet)) {
            this.filteredSet = new HashSet<N>(filteredSet);
            final FilterEvent event = new FilterEvent(this);
            for (FilterListener<N> listener : listeners) {
                listener.filterChanged(event);
            }
        }
    }

    public void addFilterListener(FilterListener<N> listener) {
        listeners.add(listener);
    }

    public void removeFilterListener(FilterListener<N> listener) {
        listeners.remove(listener);
    }
}
