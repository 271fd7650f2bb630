/*
 * Fills the shape of a leaf node with the model's paint, but only when the leaf is not filtered
 * and its bounds overlap the visible area of the view.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class LeafNodeRenderer<N, Row, Column> implements NodeRenderer<N, Row, Column> {

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N, Row, Column> view, N node, Rectangle bounds, Shape shape, boolean allowPaint) {
        // The visible area is the view's own rectangle at the origin; bounds must not be null
        // whenever the node is a leaf with a shape, because intersects dereferences it.
        if (view.getModel().isLeaf(node) && shape != null && new Rectangle(0, 0, view.getWidth(), view.getHeight()).intersects(bounds)) {
            try {
                if (!view.getModel().getFilter().isFiltered(node)) {
                    Paint coloringPaint = view.getModel().getPaint(node, shape, bounds, allowPaint);
                    if (coloringPaint != null) {
                        g.setPaint(coloringPaint);
                        g.fill(shape);
                    }
                }
            }
            catch (NoClassDefFoundError e) {
                // If building the paint raises NoClassDefFoundError, the shape is filled with the
                // model's plain node colour instead.
                g.setColor(view.getModel().getColor(node));
                g.fill(shape);
            }
        }
    }
}
