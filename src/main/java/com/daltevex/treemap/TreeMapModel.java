package com.daltevex.treemap;

import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The tree of a tree map: nodes grouped from the rows of a data frame, their values, sizes and
 * colours, and their layout in the settings' dimension.
 */
public interface TreeMapModel<N, Row, Column> {

    TreeMapSettings getSettings();

    // Fields

    TreeMapField<N, Column>[] getFields();

    /**
     * @return the field of that name, or an invalid field
     */
    TreeMapField<N, Column> getField(String name);

    /**
     * @return the field of that column index, or an invalid field
     */
    TreeMapField<N, Column> getField(int index);

    // Tree

    N getRoot();

    N getParent(N node);

    List<N> getChildren(N node);

    boolean isLeaf(N node);

    /**
     * @return the node and its descendants in pre-order
     */
    Iterable<N> depthFirstIterator(N node);

    N getCurrentRoot();

    void setCurrentRoot(N node);

    // Values

    Object getAggregateValue(N node, TreeMapField field);

    String getStringValue(N node, TreeMapField field);

    double getSize(N node);

    Color getColor(N node);

    Color getColor(N node, TreeMapField field);

    // Layout

    /**
     * @return the node's rectangle in world coordinates, null when it is not laid out or has no area
     */
    Rectangle2D getRectangle(N node);

    /**
     * Computes the layout when it is stale.
     */
    void waitUntilReady();

    // Interaction

    Selection<N> getSelection();

    SingleSelection<N> getProbing();

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);

    /**
     * Tells the listeners that the tree map changed; a layout change also drops the layout.
     */
    void fireTreeMapChanged(boolean layoutChanged, boolean groupByChanged);
}
