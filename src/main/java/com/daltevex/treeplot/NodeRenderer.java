/*
 * Paints a single node from its screen bounds and shape.
 */
package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface NodeRenderer<N, Row, Column> {

    void paintNode(Graphics2D g, TreePlotView<N, Row, Column> view, N node, Rectangle bounds, Shape shape, boolean allowPaint);
}
