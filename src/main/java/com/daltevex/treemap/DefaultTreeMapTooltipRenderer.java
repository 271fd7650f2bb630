package com.daltevex.treemap;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The label that draws the tool tip rows of a node, one "Name: value" per field of its model.
 */
public class DefaultTreeMapTooltipRenderer extends JLabel {

    public static final Border DEFAULT_BORDER = new EmptyBorder(1, 3, 1, 3);

    public DefaultTreeMapTooltipRenderer() {
        setBorder(DEFAULT_BORDER);
    }

    /**
     * Draws the rows down from the top left of the graphics.
     *
     * @param g the graphics, or null to measure only
     * @return the size of the rows
     */
    public Dimension paintRows(Graphics2D g, TreeMapModel model, Object node) {
        Dimension rows = new Dimension();
        for (TreeMapField field : model.getFields()) {
            setText(field.getName() + ": " + model.getStringValue(node, field));
            Dimension size = getPreferredSize();
            if (g != null) {
                setSize(size);
                Graphics2D rg = (Graphics2D) g.create(0, rows.height, size.width, size.height);
                paint(rg);
                rg.dispose();
            }
            rows.width = Math.max(rows.width, size.width);
            rows.height += size.height;
        }
        return rows;
    }
}
