/*
 * Draws a three-pixel outline around the screen bounds of each selected node in blue, then around
 * the probed node in white, so the probed outline lies on top where the two overlap.
 */
package com.daltevex.treemap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.concurrent.FutureTask;

/**
 * Outlines the selected nodes and the probed node.
 */
public class SelectionTreeMapRenderer implements TreeMapRenderer {

    private static final Color SELECTION = Color.blue;
    private static final Color PROBING = Color.white;
    private static final Stroke STROKE = new BasicStroke(3);

    @Override
    public void paint(Graphics2D g, TreeMapView view, FutureTask task) {
        TreeMapModel model = view.getModel();
        if (model == null) {
            return;
        }
        // The caller's stroke is saved and put back at the end, so layers painted later keep their
        // own stroke width.
        Stroke saved = g.getStroke();
        g.setStroke(STROKE);
        g.setColor(SELECTION);
        for (Object node : model.getSelection().getSelectedSet()) {
            outline(g, view, node);
        }
        g.setColor(PROBING);
        outline(g, view, model.getProbing().getSelected());
        g.setStroke(saved);
    }

    /**
     * Skips a null node, as when nothing is probed, and a node whose screen bounds are null.
     */
    private static void outline(Graphics2D g, TreeMapView view, Object node) {
        Rectangle r = node != null ? view.getScreenBounds(node) : null;
        if (r != null) {
            g.draw(r);
        }
    }
}
