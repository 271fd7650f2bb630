package com.daltevex.treeplot;

import com.daltevex.filter.Filter;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

/**
 * The tree of a tree map model as a tree plot sees it: the nodes, their values on the X and Y
 * variables, their sizes and colours, and the plot's selections and filters.
 */
public interface TreePlotModel<N, Row, Column> {

    TreeMapModel<N, Row, Column> getTreeMapModel();

    TreePlotSettings getSettings();

    // Tree

    N getRoot();

    N getParent(N node);

    List<N> getChildren(N node);

    boolean isLeaf(N node);

    boolean isRoot(N node);

    /**
     * @return the node and its descendants in pre-order
     */
    Iterable<N> depthFirstIterator(N node);

    N getCurrentRoot();

    void setCurrentRoot(N node);

    // Interaction

    Selection<N> getSelection();

    SingleSelection<N> getProbing();

    /**
     * @return the probed node as a selection
     */
    Selection<N> getHighlighting();

    Filter<N> getFilter();

    Filter<N> getSearch();

    SingleSelection<TreeMapField> getXVariable();

    SingleSelection<TreeMapField> getYVariable();

    // Values

    Object getAggregateValue(N node, TreeMapField field);

    String getStringValue(N node, TreeMapField field);

    /**
     * @return the sum of the size field's positive values over the node's leaves
     */
    double getSize(N node);

    /**
     * @return the largest size of a leaf
     */
    double getMaximumSize();

    /**
     * @return the largest size of a child of parent
     */
    double getMaximumSize(N parent);

    /**
     * @return the smallest value of the field over all leaves (dates as epoch milliseconds), null
     * without values
     */
    Double getNumericMin(TreeMapField field);

    Double getNumericMax(TreeMapField field);

    /**
     * @return the smallest value of the field over the children of parent, null without values
     */
    Double getNumericMin(TreeMapField field, N parent);

    Double getNumericMax(TreeMapField field, N parent);

    Color getColor(N node);

    /**
     * @param allowPaint false when printing: the plain colour is returned then
     */
    Paint getPaint(N node, Shape shape, Rectangle bounds, boolean allowPaint);
}
