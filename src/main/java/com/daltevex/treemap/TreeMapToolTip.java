package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Tool tip that shows the values of one node.
 */
public abstract class TreeMapToolTip<N, Row, Column> extends JComponent {

    public enum ToolTipType {
        Painted, Lightweight, Heavyweight
    }

    public abstract N getNode();

    /**
     * Only stores the node.
     */
    public abstract void setNode(N node);

    /**
     * Stores the node and shows or hides the popup for it.
     */
    public abstract void showNode(N node);

    /**
     * @return where the popup is shown, in the view's coordinates, or null
     */
    public abstract Point getPopupLocation();

    /**
     * @return where the tool tip goes for its node, in the view's coordinates, or null
     */
    public abstract Point getPreferredLocation();

    public abstract ToolTipType getType();

    public abstract void paintText(Graphics2D g);

    public abstract void paintBackground(Graphics2D g);
}
