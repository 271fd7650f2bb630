/*
 * Paints a tooltip for one node of a tree plot as a stack of field rows, one row for each valid
 * tooltip field that yields a renderer component. drawToolTip makes two passes over the fields:
 * the first sums the preferred heights of the styled components, and the second paints each row
 * downward, optionally with a "name: " label before the value. The label component is static, so
 * every instance of this class shares it and restyles it before each use. When the Graphics2D is
 * null, nothing is painted, but the same bounds are still worked out and returned.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.DefaultTreeMapTooltipRenderer;
import com.daltevex.treemap.TreeMapField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.Future;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Renders the tooltip of a node of a tree plot.
 *
 * @param <N> Node type
 */
public class ToolTipTreePlotRenderer<N, Row, Column> {

    /**
     * Paints the label and value components into the view without adding them to a component
     * hierarchy.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Static, so it is shared by all instances; drawToolTip resets its font, colours, icon and
     * text before each use.
     */
    private final static JLabel tooltipLabel = new JLabel();

    /**
     * Sets the border on the shared label, so each new instance applies it again.
     */
    public ToolTipTreePlotRenderer() {
        tooltipLabel.setBorder(DefaultTreeMapTooltipRenderer.DEFAULT_BORDER);
    }

    public void paint(Graphics2D g, TreePlotView<N, Row, Column> treePlotView, N motionNode, int width, int offsetX, int offsetY, Future future) {
        final TreePlotModel<N, Row, Column> model = treePlotView.getModel();

        // Draws only when a node is hovered and the view holds a rendered shape for it.
        if ((motionNode != null) && (treePlotView.getRenderedShape(motionNode) != null)) {
            drawToolTip(g, treePlotView, model, motionNode, width, offsetX, offsetY);
        }
    }

    /**
     * Returns bounds at origin (0,0) with the given width and the summed row height, or null when
     * there are no fields or no row has any height.
     */
    public Rectangle drawToolTip(final Graphics2D g, TreePlotView<N, Row, Column> treePlotView, TreePlotModel<N, Row, Column> model, N node, int width, int offsetX, int offsetY) {
        final TreeMapField[] fields = model.getSettings().getToolTipTreeMapFields();
        if (fields != null) {
            int tooltipHeight = 0;
            // First pass: measures only, so the rows can later be clipped against the total
            // height.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].isValid()) {
                    final Component renderer = treePlotView.getTooltipRenderer().getTooltipRendererComponent(treePlotView, fields[i], node, new Dimension(width, 1000));
                    if (renderer != null) {
                        renderer.setFont(treePlotView.getModel().getSettings().getFieldSettings(fields[i]).getTooltipFont().deriveFont(Font.BOLD));
                        renderer.setForeground(treePlotView.getModel().getSettings().getFieldSettings(fields[i]).getTooltipForeground());
                        // A null background keeps the renderer from painting its own fill behind
                        // the text.
                        renderer.setBackground(null);
                        tooltipHeight += renderer.getPreferredSize().height;
                    }
                }
            }

            final Rectangle tooltipBounds = new Rectangle(0, 0, width, tooltipHeight);
            // With a total height of 0 there is nothing to paint, and the method falls through to
            // return null.
            if (tooltipHeight > 0) {
                int y = tooltipBounds.y;
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].isValid()) {
                        // The component is requested and styled again because the first pass only
                        // measured it.
                        final Component renderer = treePlotView.getTooltipRenderer().getTooltipRendererComponent(treePlotView, fields[i], node, new Dimension(width, 1000));
                        if (renderer != null) {
                            Font tooltipValueFont = treePlotView.getModel().getSettings().getFieldSettings(fields[i]).getTooltipFont();
                            int hgap = 2;
                            renderer.setFont(tooltipValueFont.deriveFont(Font.BOLD));
                            renderer.setForeground(treePlotView.getModel().getSettings().getFieldSettings(fields[i]).getTooltipForeground());
                            renderer.setBackground(null);
                            Dimension rendererSize = renderer.getPreferredSize();

                            // Stops at the first row whose bottom would pass the measured height,
                            // so no row is painted outside the returned bounds.
                            if (y + rendererSize.height > tooltipBounds.y + tooltipBounds.height) {
                                break;
                            }

                            int x = tooltipBounds.x + hgap;
                            // Keeps hgap pixels on the left and one on the right. With width 200,
                            // x is 2 and availableWidth is 197.
                            int availableWidth = tooltipBounds.width - hgap - 1;

                            // The label part is painted only when the field's settings ask for it;
                            // otherwise the value gets the full available width.
                            if (model.getSettings().getFieldSettings(fields[i]).getShowLabel()) {

                                tooltipLabel.setFont(tooltipValueFont);
                                tooltipLabel.setForeground(treePlotView.getModel().getSettings().getFieldSettings(fields[i]).getTooltipForeground());
                                tooltipLabel.setBackground(null);
                                tooltipLabel.setIcon(null);
                                tooltipLabel.setText(fields[i].getName() + ": ");
                                Dimension tooltipLabelSize = tooltipLabel.getPreferredSize();
                                // The label gives up width so the value keeps its preferred width.
                                // With availableWidth 100, a value of 70 and a label of 45, the label
                                // shrinks to 30. If the value is 100 or wider, the label shrinks
                                // to 0.
                                if (tooltipLabelSize.width + rendererSize.width > availableWidth) {
                                    tooltipLabelSize.width = Math.max(0, availableWidth - rendererSize.width);
                                }
                                Rectangle nameRect = new Rectangle(x, y, tooltipLabelSize.width, tooltipLabelSize.height);
                                // A null graphics context still runs the layout, which allows
                                // measuring without painting.
                                if (g != null) {
                                    rendererPane.paintComponent(g, tooltipLabel, treePlotView, nameRect);
                                }

                                // Moves the value past the label, which may have been shrunk to
                                // zero width.
                                x += tooltipLabelSize.width;
                                availableWidth -= tooltipLabelSize.width;
                            }

                            // The value takes all the width left after the label, whatever its
                            // preferred width.
                            Rectangle valueRect = new Rectangle(x, y, availableWidth, rendererSize.height);
                            if (g != null) {
                                rendererPane.paintComponent(g, renderer, treePlotView, valueRect.x, valueRect.y, valueRect.width, valueRect.height);
                            }

                            // Rows are stacked with no gap between them, each as tall as its own
                            // preferred height.
                            y += rendererSize.height;
                        }
                    }
                }

                return tooltipBounds;
            }
        }

        return null;
    }

}
