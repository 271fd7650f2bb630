package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Painted tool tip: one row "Name: value" per field of the model for its node, next to the node and
 * inside the view.
 */
public class DefaultTreeMapToolTip<N, Row, Column> extends TreeMapToolTip<N, Row, Column> {

    private static final int PADDING = 3;
    // Distance from the pointer, or from the node centre, to the tool tip
    private static final int OFFSET = 16;
    private static final Color BACKGROUND = new Color(255, 255, 225, 230);
    private static final Color BORDER = Color.gray;

    private final TreeMapView<?, N, Row, Column> view;
    private final DefaultTreeMapTooltipRenderer renderer = new DefaultTreeMapTooltipRenderer();
    private final TreeMapPopup popup = new DefaultTreeMapPopup();
    private N node;
    private Point mousePosition;

    public DefaultTreeMapToolTip(TreeMapView<?, N, Row, Column> view) {
        this.view = view;
    }

    @Override
    public N getNode() {
        return node;
    }

    @Override
    public void setNode(N node) {
        this.node = node;
    }

    @Override
    public void showNode(N node) {
        this.node = node;
        Component owner = (Component) view.getNativeComponent();
        try {
            mousePosition = owner.getMousePosition();
        } catch (HeadlessException e) {
            mousePosition = null;
        }
        Point location = getPreferredLocation();
        if (location != null) {
            SwingUtilities.convertPointToScreen(location, owner);
            popup.showPopup(location.x, location.y, owner);
        } else {
            popup.hidePopup();
        }
    }

    @Override
    public Point getPopupLocation() {
        return popup.getLocation();
    }

    /**
     * Right of and below the pointer when it is over the node, else the node centre; on the left
     * when there is no room on the right, and raised when there is none below.
     */
    @Override
    public Point getPreferredLocation() {
        Rectangle bounds = node != null ? view.getScreenBounds(node) : null;
        if (bounds == null) {
            return null;
        }
        Point anchor = mousePosition != null && bounds.contains(mousePosition) ? mousePosition : new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
        Dimension size = getPreferredSize();
        Component owner = (Component) view.getNativeComponent();
        int x = anchor.x + OFFSET;
        if (x + size.width > owner.getWidth()) {
            x = anchor.x - OFFSET - size.width;
        }
        int y = Math.min(anchor.y + OFFSET, owner.getHeight() - size.height);
        return new Point(Math.max(0, x), Math.max(0, y));
    }

    /**
     * @return the size of the rows and the padding, null without a node
     */
    @Override
    public Dimension getPreferredSize() {
        if (node == null) {
            return null;
        }
        Dimension rows = renderer.paintRows(null, view.getModel(), node);
        return new Dimension(rows.width + 2 * PADDING, rows.height + 2 * PADDING);
    }

    @Override
    public ToolTipType getType() {
        return ToolTipType.Painted;
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintBackground((Graphics2D) g);
        paintText((Graphics2D) g);
    }

    @Override
    public void paintText(Graphics2D g) {
        Graphics2D textGraphics = (Graphics2D) g.create(PADDING, PADDING, getWidth() - 2 * PADDING, getHeight() - 2 * PADDING);
        renderer.paintRows(textGraphics, view.getModel(), node);
        textGraphics.dispose();
    }

    @Override
    public void paintBackground(Graphics2D g) {
        g.setColor(BACKGROUND);
        g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
        g.setColor(BORDER);
        g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
    }
}
