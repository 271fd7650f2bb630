/*
 * Paints non-leaf nodes only. With grouping off, it outlines them in the node colour, and a
 * highlighted node also gets a faint fill. With grouping on, it fills them with the model's paint,
 * the same way leaves are filled.
 */
package com.daltevex.treeplot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class ParentNodeRenderer<N, Row, Column> implements NodeRenderer<N, Row, Column> {

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N, Row, Column> view, N node, Rectangle bounds, Shape shape, boolean allowPaint) {
        if (!view.getModel().isLeaf(node)) {
            if (!view.getModel().getSettings().getGroupBy()) {

                g.setColor(view.getModel().getColor(node));
                if (shape != null) {
                    if (view.getModel().getHighlighting().isSelected(node)) {
                        Composite tempComposite = g.getComposite();
                        // The fill is drawn at 10% opacity, and the composite is restored before
                        // the outline, so the outline is drawn at the colour's full strength.
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .1f));
                        g.fill(shape);
                        g.setComposite(tempComposite);
                        g.draw(shape);
                    }
                    else {
                        g.draw(shape);
                    }
                }
            }
            else {
                try {
                    if (shape != null && !view.getModel().getFilter().isFiltered(node)) {
                        Paint tileColoringPaint = view.getModel().getPaint(node, shape, bounds, allowPaint);
                        if (tileColoringPaint != null) {
                            g.setPaint(tileColoringPaint);
                            g.fill(shape);
                        }
                    }
                }
                catch (NoClassDefFoundError e) {
                    // If building the paint raises NoClassDefFoundError, the shape is filled with
                    // the plain node colour instead.
                    g.setColor(view.getModel().getColor(node));
                    g.fill(shape);
                }
            }
        }
    }
}
