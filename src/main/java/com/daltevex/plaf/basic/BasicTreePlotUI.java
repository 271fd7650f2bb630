package com.daltevex.plaf.basic;

import com.daltevex.plaf.TreePlotUI;
import com.daltevex.treemap.TreeMapToolTip;
import com.daltevex.treeplot.TreePlotRenderer;
import com.daltevex.treeplot.TreePlotView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Paints a tree plot view over the background that {@link ComponentUI#update} fills: the progressive
 * renderers, the renderers, both guides, the tool tips, the rubber band and the timing. It keeps no
 * state of the view, so it can be installed before the view's fields are set.
 */
public class BasicTreePlotUI extends TreePlotUI {

    private final CellRendererPane rendererPane = new CellRendererPane();

    @SuppressWarnings({"UnusedDeclaration"})
    public static ComponentUI createUI(JComponent c) {
        return new BasicTreePlotUI();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        final TreePlotView view = (TreePlotView) c;
        final long st = System.currentTimeMillis();
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(view.getRenderingHints());

        for (TreePlotRenderer renderer : (Iterable<TreePlotRenderer>) view.getProgressiveRenderers()) {
            renderer.paint(g2, view, null);
        }
        view.setDirty(false);
        for (TreePlotRenderer renderer : (Iterable<TreePlotRenderer>) view.getRenderers()) {
            renderer.paint(g2, view, null);
        }

        view.getXGuide().paint(g2, view);
        view.getYGuide().paint(g2, view);

        // Tool tips of the painted kind are drawn here, and all of them when printing. Without a
        // model they have neither a location nor a size.
        final TreeMapToolTip toolTip = view.getToolTip();
        if (toolTip != null && (view.isPaintingForPrint() || toolTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            paintToolTip(g2, view, toolTip, toolTip.getPopupLocation());
        }
        final TreeMapToolTip selectionToolTip = view.getSelectionToolTip();
        if (selectionToolTip != null && (view.isPaintingForPrint() || selectionToolTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            paintToolTip(g2, view, selectionToolTip, selectionToolTip.getPreferredLocation());
        }

        final Rectangle rubberband = view.getRubberbandScreen();
        if (rubberband != null) {
            final Stroke stroke = g2.getStroke();
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{10, 2, 2, 2}, 0));
            g2.draw(rubberband);
            g2.setStroke(stroke);
        }

        if (view.isShowTiming()) {
            g2.setColor(Color.red);
            g2.drawString(System.currentTimeMillis() - st + " milliseconds", 5, view.getHeight() - 5);
        }
    }

    private void paintToolTip(Graphics2D g, TreePlotView view, TreeMapToolTip toolTip, Point location) {
        final Dimension size = toolTip.getPreferredSize();
        if (location != null && size != null) {
            rendererPane.paintComponent(g, toolTip, view, location.x, location.y, size.width, size.height);
        }
    }
}
