/*
 * Contract for a set of selected nodes that can be queried, replaced or cleared, with listeners
 * told of changes.
 */
package com.daltevex.selection;

import java.util.Set;

/**
 * A set of selected nodes with listeners.
 */
public interface Selection<N> {

    boolean isSelected(N node);

    int getSelectedCount();

    Set<N> getSelectedSet();

    void setSelectedSet(Set<N> selectedSet);

    void clearSelection();

    void addSelectionListener(SelectionListener<N> listener);

    void removeSelectionListener(SelectionListener<N> listener);
}
