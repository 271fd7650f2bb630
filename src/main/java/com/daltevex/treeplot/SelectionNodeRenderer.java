/*
 * Outlines leaves, or every node when grouping is on, whose bounds have a positive width and
 * height. A highlighted node gets a 2-pixel stroke in the probing colour. A selected node gets a
 * 1-pixel stroke in the selection colour, drawn second so that it sits on top. Both outlines use
 * the view's rendered shape rather than the shape passed in.
 */
package com.daltevex.treeplot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class SelectionNodeRenderer<N, Row, Column> implements NodeRenderer<N, Row, Column> {

    private final Color defaultColor = new Color(177, 218, 227);
    private final Color translucentColor = new Color(177, 218, 227, 240);

    @Override
    public void paintNode(Graphics2D g, TreePlotView<N, Row, Column> view, N node, Rectangle bounds, Shape shape, boolean allowPaint) {
        TreePlotModel<N, Row, Column> model = view.getModel();

        if (model.isLeaf(node) || model.getSettings().getGroupBy()) {
            if (bounds != null && bounds.width > 0 && bounds.height > 0) {

                // Mouse-over highlighting
                if (model.getHighlighting().isSelected(node)) {
                    g.setPaint(view.getModel().getSettings().getProbingColor());
                    // The stroke is saved and restored so the wider outline does not carry over to
                    // the renderers that paint after this one.
                    Stroke tempStroke = g.getStroke();
                    g.setStroke(new BasicStroke(2));
                    g.draw(view.getRenderedShape(node));
                    g.setStroke(tempStroke);
                }

                // Selection highlighting
                if (model.getSelection().isSelected(node)) {
                    g.setPaint(view.getModel().getSettings().getSelectionColor());
                    Stroke tempStroke = g.getStroke();
                    g.setStroke(new BasicStroke(1));
                    g.draw(view.getRenderedShape(node));
                    g.setStroke(tempStroke);
                }
            }
        }
    }
}
