package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

/**
 * Shows a tool tip at a screen location.
 */
public interface TreeMapPopup {

    void showPopup(int x, int y, Component owner);

    void hidePopup();

    void repaint();

    Point getLocation();
}
