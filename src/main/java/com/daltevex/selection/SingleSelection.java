/*
 * Contract for holding at most one selected node that can be set, queried and cleared, with
 * listeners told of changes.
 */
package com.daltevex.selection;

/**
 * At most one selected node, with listeners.
 */
public interface SingleSelection<N> {

    N getSelected();

    void setSelected(N node);

    boolean isSelected(N node);

    void clearSelection();

    void addSingleSelectionListener(SingleSelectionListener<N> listener);

    void removeSingleSelectionListener(SingleSelectionListener<N> listener);
}
