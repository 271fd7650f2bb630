/*
 * Keeps one node or null and notifies listeners only when setSelected changes it, judged by
 * equals. clearSelection is setSelected(null), so clearing an empty selection fires nothing.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.SingleSelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds at most one node. Listeners hear only of real changes.
 */
public class SimpleSingleSelection<N> implements SingleSelection<N> {

    private N selected;
    private final List<SingleSelectionListener<N>> listeners = new CopyOnWriteArrayList<SingleSelectionListener<N>>();

    @Override
    public N getSelected() {
        return selected;
    }

    @Override
    public void setSelected(N node) {
        // Null-safe comparison: null to null is no change, while null to a node, or a node to
        // null, is one change.
        if (selected == null ? node != null : !selected.equals(node)) {
            selected = node;
            // The event carries only its source, so listeners read the new node from getSelected.
            final SingleSelectionEvent<N> event = new SingleSelectionEvent<N>(this);
            for (SingleSelectionListener<N> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    @Override
    public boolean isSelected(N node) {
        // equals is called on the argument, so a null selection never throws, and null is never
        // reported as selected.
        return node != null && node.equals(selected);
    }

    @Override
    public void clearSelection() {
        setSelected(null);
    }

    @Override
    public void addSingleSelectionListener(SingleSelectionListener<N> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSingleSelectionListener(SingleSelectionListener<N> listener) {
        listeners.remove(listener);
    }
}
