/*
 * Stores the selected nodes in a LinkedHashSet, so they stay in the order first added. When
 * setSelectedSet replaces the contents with a different set, it notifies the listeners through
 * fireSelectionChanged. clearSelection is a replace with the empty set.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Selection kept in an insertion-ordered set. Listeners hear only of real changes.
 */
public class SimpleSelection<N> implements Selection<N> {

    private final Set<N> selectedSet = new LinkedHashSet<N>();
    private final List<SelectionListener<N>> listeners = new CopyOnWriteArrayList<SelectionListener<N>>();

    @Override
    public boolean isSelected(N node) {
        return selectedSet.contains(node);
    }

    @Override
    public int getSelectedCount() {
        return selectedSet.size();
    }

    @Override
    public Set<N> getSelectedSet() {
        // Returns a read-only snapshot, so callers see no later changes and cannot alter the
        // selection.
        return Collections.unmodifiableSet(new LinkedHashSet<N>(selectedSet));
    }

    @Override
    public void setSelectedSet(Set<N> set) {
        // Set equality ignores order, so the same nodes given in a new order fire nothing and keep
        // their old order.
        if (!selectedSet.equals(set)) {
            selectedSet.clear();
            selectedSet.addAll(set);
            fireSelectionChanged();
        }
    }

    @Override
    public void clearSelection() {
        setSelectedSet(Collections.<N>emptySet());
    }

    @Override
    public void addSelectionListener(SelectionListener<N> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener<N> listener) {
        listeners.remove(listener);
    }

    /**
     * Sends one shared event to each listener, in registration order.
     */
    protected void fireSelectionChanged() {
        final SelectionEvent<N> event = new SelectionEvent<N>(this);
        for (SelectionListener<N> listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
