/*
 * Walks the model's tree from the current root and passes every node that has a screen shape to
 * one NodeRenderer. The FutureTask is checked for cancellation at the start of each level, so a
 * background paint can stop early.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.FutureTask;

public class NodesTreePlotRenderer<N, Row, Column> implements TreePlotRenderer<N, Row, Column> {

    private final NodeRenderer nodeRenderer;

    public NodesTreePlotRenderer(NodeRenderer nodeRenderer) {
        this.nodeRenderer = nodeRenderer;
    }

    @Override
    public void paint(final Graphics2D g, TreePlotView<N, Row, Column> view, FutureTask futureTask) {
        if (futureTask != null && futureTask.isCancelled()) {
            return; // stop if cancelled
        }
        TreePlotModel<N, Row, Column> model = view.getModel();

        if (model != null) {
            N root = model.getCurrentRoot();

            if (root != null) {
                // allowPaint is false when printing or when drawing to Batik SVG graphics; the
                // class is compared by name, so no Batik class has to be loaded.
                boolean allowPaint = !view.isPaintingForPrint() && !"org.apache.batik.svggen.SVGGraphics2D".equals(g.getClass().getCanonicalName());

                // The current root itself is painted only when it is not the model's true root and
                // grouping is off.
                if (!model.isRoot(root) && !view.getModel().getSettings().getGroupBy()) {
                    Rectangle bounds = view.getScreenBounds(root);
                    Shape shape = view.getScreenShape(root);
                    if (shape != null) {
                        nodeRenderer.paintNode(g, view, root, bounds, shape, allowPaint);
                    }
                }

                paintDescendants(g, model, view, root, 1, futureTask, allowPaint);
            }
        }
    }

    private void paintDescendants(Graphics2D g, TreePlotModel<N, Row, Column> model, TreePlotView<N, Row, Column> view, N parent, int depth, FutureTask futureTask, boolean allowPaint) {
        if (futureTask != null && futureTask.isCancelled()) {
            return; // stop if cancelled
        }
        // The depth setting decides whether this level is shown; if it is not, no deeper level is
        // visited either.
        if (model.getSettings().getDepth().display(depth)) {

            // Paint children
            for (N node : model.getChildren(parent)) {
                Rectangle bounds = view.getScreenBounds(node);
                Shape shape = view.getScreenShape(node);

                if (shape != null) {
                    nodeRenderer.paintNode(g, view, node, bounds, shape, allowPaint);
                }
            }

            // Recurse into the children's descendants
            if (!view.getModel().getSettings().getGroupBy()) {
                depth++;
                for (N node : model.getChildren(parent)) {
                    paintDescendants(g, model, view, node, depth, futureTask, allowPaint);
                }
            }
        }
    }
}
