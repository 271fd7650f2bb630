package com.daltevex.treeplot;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.concurrent.FutureTask;

/**
 * Draws the grid: a line at each tick of the view's guides, in the settings' grid colour and
 * thickness. Draws nothing without a model.
 */
public class GridTreePlotRenderer implements TreePlotRenderer {

    @Override
    public void paint(Graphics2D g, TreePlotView view, FutureTask futureTask) {
        if (view.getModel() != null) {
            final TreePlotSettings settings = view.getModel().getSettings();
            final Stroke stroke = g.getStroke();
            g.setColor(settings.getGridColor());
            g.setStroke(new BasicStroke(settings.getGridThickness()));
            for (double tick : view.getXGuide().getTicks()) {
                final int x = view.getXCoordinateAxis().worldToScreen(tick);
                g.drawLine(x, 0, x, view.getHeight());
            }
            for (double tick : view.getYGuide().getTicks()) {
                final int y = view.getYCoordinateAxis().worldToScreen(tick);
                g.drawLine(0, y, view.getWidth(), y);
            }
            g.setStroke(stroke);
        }
    }
}
