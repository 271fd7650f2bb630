package com.daltevex.treeplot;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * Paints one layer of a tree plot view.
 */
public interface TreePlotRenderer<N, Row, Column> {

    /**
     * @param futureTask the rendering task, null when painting synchronously
     */
    void paint(Graphics2D g, TreePlotView<N, Row, Column> view, FutureTask futureTask);
}
