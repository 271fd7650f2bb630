/*
 * Most methods pass straight through to the wrapped tree map model; what lives here is the plot's
 * own settings, the highlighting, two filters and the X and Y variable choices. Sizes are
 * recomputed on every call by walking a node's subtree, and the largest sizes and the numeric
 * limits are found by scanning either every leaf of the full tree or one parent's direct children.
 * The constructor wires the probing change to the highlighting and the plot settings to the tree
 * map's change events.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.Filter;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.utils.TypeUtils;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Tree plot model over a tree map model. The tree, the current root, the values, the selection and
 * the probing are the tree map model's, so drilling fires its layout change. Size and colour follow
 * the plot's own settings fields, and their changes and the depth's are fired as tree map changes.
 */
public class DefaultTreePlotModel<N, Row, Column> implements TreePlotModel<N, Row, Column> {

    private final TreeMapModel<N, Row, Column> treeMapModel;
    private final TreePlotSettings settings;
    private final Selection<N> highlighting = new SimpleSelection<N>();
    private final Filter<N> filter = new Filter<N>();
    private final Filter<N> search = new Filter<N>();
    /**
     * Both start empty and are filled by the constructor; one stays unselected when there are
     * fewer than two numeric or temporal fields.
     */
    private final SingleSelection<TreeMapField> xVariable = new SimpleSingleSelection<TreeMapField>();
    private final SingleSelection<TreeMapField> yVariable = new SimpleSingleSelection<TreeMapField>();

    /**
     * X and Y start as the first two numeric or temporal fields.
     */
    public DefaultTreePlotModel(TreeMapModel<N, Row, Column> treeMapModel) {
        this.treeMapModel = treeMapModel;
        settings = new TreePlotSettings(treeMapModel);
        // Fields are scanned in order: the first qualifying one goes to X, the second to Y, and
        // later ones are ignored. With a text field name followed by numeric fields sales, profit
        // and cost, X is sales, Y is profit and cost is left unused.
        for (TreeMapField field : treeMapModel.getFields()) {
            if (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType())) {
                if (xVariable.getSelected() == null) {
                    xVariable.setSelected(field);
                } else if (yVariable.getSelected() == null) {
                    yVariable.setSelected(field);
                }
            }
        }

        // Highlighting holds the probed node.
        treeMapModel.getProbing().addSingleSelectionListener(new SingleSelectionListener<N>() {
            public void selectionChanged(SingleSelectionEvent<N> e) {
                // Reads the probed node from the model rather than from the event and replaces the
                // whole highlighting set with it, or empties the set when probing is cleared.
                final N node = getProbing().getSelected();
                highlighting.setSelectedSet(node == null ? Collections.<N>emptySet() : Collections.singleton(node));
            }
        });

        // The plot's own size, colour and depth reach the views as changes of the tree map; only
        // the size moves nodes.
        final PropertyChangeListener settingsListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // Only a sizeField change is passed as a layout change; colourField and depth
                // changes are fired with both flags false.
                treeMapModel.fireTreeMapChanged(e.getPropertyName().equals("sizeField"), false);
            }
        };
        // The listener is registered for these three names only, so changes to other plot settings
        // are not forwarded.
        for (String name : new String[]{"sizeField", "colorField", "depth"}) {
            settings.addPropertyChangeListener(name, settingsListener);
        }
    }

    @Override
    public TreeMapModel<N, Row, Column> getTreeMapModel() {
        return treeMapModel;
    }

    @Override
    public TreePlotSettings getSettings() {
        return settings;
    }

    // Tree

    @Override
    public N getRoot() {
        return treeMapModel.getRoot();
    }

    @Override
    public N getParent(N node) {
        return treeMapModel.getParent(node);
    }

    @Override
    public List<N> getChildren(N node) {
        return treeMapModel.getChildren(node);
    }

    @Override
    public boolean isLeaf(N node) {
        return treeMapModel.isLeaf(node);
    }

    @Override
    public boolean isRoot(N node) {
        // Compares by identity with the root of the whole tree, not the current root, so a
        // drilled-in current root is not a root here.
        return node == getRoot();
    }

    @Override
    public Iterable<N> depthFirstIterator(N node) {
        return treeMapModel.depthFirstIterator(node);
    }

    @Override
    public N getCurrentRoot() {
        return treeMapModel.getCurrentRoot();
    }

    @Override
    public void setCurrentRoot(N node) {
        treeMapModel.setCurrentRoot(node);
    }

    // Interaction

    @Override
    public Selection<N> getSelection() {
        return treeMapModel.getSelection();
    }

    @Override
    public SingleSelection<N> getProbing() {
        return treeMapModel.getProbing();
    }

    @Override
    public Selection<N> getHighlighting() {
        return highlighting;
    }

    @Override
    public Filter<N> getFilter() {
        return filter;
    }

    @Override
    public Filter<N> getSearch() {
        return search;
    }

    @Override
    public SingleSelection<TreeMapField> getXVariable() {
        return xVariable;
    }

    @Override
    public SingleSelection<TreeMapField> getYVariable() {
        return yVariable;
    }

    // Values

    @Override
    public Object getAggregateValue(N node, TreeMapField field) {
        return treeMapModel.getAggregateValue(node, field);
    }

    @Override
    public String getStringValue(N node, TreeMapField field) {
        return treeMapModel.getStringValue(node, field);
    }

    /**
     * Summed here over the plot's size field, so the tree map's own size field and layout stay
     * as they are. Null, NaN and negative values count 0.
     */
    @Override
    public double getSize(N node) {
        // Walks the node's subtree in pre-order, the node included, and adds only leaf values, so
        // a leaf gives its own value and a group gives the sum of its leaves. For leaves 4, null
        // and -2 under one group, the group's size is 4.
        double size = 0;
        for (N leaf : depthFirstIterator(node)) {
            if (isLeaf(leaf)) {
                final Object value = getAggregateValue(leaf, settings.getSizeTreeMapField());
                if (value instanceof Number && ((Number) value).doubleValue() > 0) {
                    size += ((Number) value).doubleValue();
                }
            }
        }
        return size;
    }

    @Override
    public double getMaximumSize() {
        // Each leaf's size is its own value, so this is the largest leaf value over the whole
        // tree, ignoring the current root, and 0 without leaves.
        return getMaximumSize(getLeaves());
    }

    @Override
    public double getMaximumSize(N parent) {
        // Compares the summed subtree sizes of the parent's direct children, so a child group
        // counts all of its leaves.
        return getMaximumSize(getChildren(parent));
    }

    @Override
    public Double getNumericMin(TreeMapField field) {
        return getNumericLimit(field, getLeaves(), false);
    }

    @Override
    public Double getNumericMax(TreeMapField field) {
        return getNumericLimit(field, getLeaves(), true);
    }

    @Override
    public Double getNumericMin(TreeMapField field, N parent) {
        return getNumericLimit(field, getChildren(parent), false);
    }

    @Override
    public Double getNumericMax(TreeMapField field, N parent) {
        return getNumericLimit(field, getChildren(parent), true);
    }

    @Override
    public Color getColor(N node) {
        // Colour comes from the plot's colour field, which may differ from the tree map's own
        // colour field.
        return treeMapModel.getColor(node, settings.getColorField());
    }

    /**
     * A light spot at the upper left of the bubble fading into the node's colour.
     */
    @Override
    public Paint getPaint(N node, Shape shape, Rectangle bounds, boolean allowPaint) {
        final Color color = getColor(node);
        if (allowPaint) {
            // Centred on the bounds with a radius of half the longer side and the focus a third in
            // from the top left: bounds 0,0,90,60 give centre (45,30), radius 45 and focus
            // (30,20), the brighter colour at the focus fading to the node colour at the edge.
            return new RadialGradientPaint(
                    new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()), Math.max(bounds.width, bounds.height) / 2f,
                    new Point2D.Double(bounds.x + bounds.width / 3.0, bounds.y + bounds.height / 3.0),
                    new float[]{0f, 1f}, new Color[]{color.brighter(), color}, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        }
        return color;
    }

    // Helpers

    private List<N> getLeaves() {
        final List<N> leaves = new ArrayList<N>();
        for (N node : depthFirstIterator(getRoot())) {
            if (isLeaf(node)) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    private double getMaximumSize(List<N> nodes) {
        // Starting at 0 makes an empty list, or sizes that are all zero, give 0.
        double maximum = 0;
        for (N node : nodes) {
            maximum = Math.max(maximum, getSize(node));
        }
        return maximum;
    }

    /**
     * The smallest or largest value of the field over the nodes, dates as epoch milliseconds; null
     * without a field or values.
     */
    private Double getNumericLimit(TreeMapField field, List<N> nodes, boolean maximum) {
        Double limit = null;
        if (field != null) {
            for (N node : nodes) {
                final Object value = getAggregateValue(node, field);
                // Dates become milliseconds since the epoch, so they compare on the same scale as
                // numbers.
                final Double number = value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                        : value instanceof Date ? Double.valueOf(((Date) value).getTime()) : null;
                // Strict comparisons keep the first of equal values. For values 5, 2, 7 the
                // minimum goes from null to 5 to 2, and the maximum from null to 5 to 7.
                if (number != null && (limit == null || (maximum ? number > limit : number < limit))) {
                    limit = number;
                }
            }
        }
        return limit;
    }
}
