package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * The painted popup: it keeps the location in its owner's coordinates, null while hidden, and the
 * owner's UI paints the tool tip there.
 */
public class DefaultTreeMapPopup implements TreeMapPopup {

    private Component owner;
    private Point location;

    @Override
    public void showPopup(int x, int y, Component owner) {
        this.owner = owner;
        location = new Point(x, y);
        SwingUtilities.convertPointFromScreen(location, owner);
        repaint();
    }

    @Override
    public void hidePopup() {
        location = null;
        repaint();
    }

    @Override
    public void repaint() {
        if (owner != null) {
            owner.repaint();
        }
    }

    @Override
    public Point getLocation() {
        return location;
    }
}
