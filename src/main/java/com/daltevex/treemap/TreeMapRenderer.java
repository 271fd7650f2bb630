package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * Paints one layer of a tree map view.
 */
public interface TreeMapRenderer {

    /**
     * @param task the background task painting, or null; stop when it is cancelled
     */
    void paint(Graphics2D g, TreeMapView view, FutureTask task);
}
