package com.daltevex.plaf.synth;

import com.daltevex.plaf.basic.BasicTreePlotUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.synth.ColorType;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;
import javax.swing.plaf.synth.SynthStyle;

/**
 * Tree plot UI for a Synth look and feel: the background is filled and painted with the look and
 * feel's panel style.
 */
public class SynthTreePlotUI extends BasicTreePlotUI {

    @SuppressWarnings({"UnusedDeclaration"})
    public static ComponentUI createUI(JComponent c) {
        return new SynthTreePlotUI();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        final SynthStyle style = SynthLookAndFeel.getStyle(c, Region.PANEL);
        final SynthContext context = new SynthContext(c, Region.PANEL, style, SynthConstants.ENABLED);
        if (c.isOpaque()) {
            g.setColor(style.getColor(context, ColorType.BACKGROUND));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        // A style bound to the region only (Nimbus binds its panel style to JPanel) may have no
        // painter.
        final SynthPainter painter = style.getPainter(context);
        if (painter != null) {
            painter.paintPanelBackground(context, g, 0, 0, c.getWidth(), c.getHeight());
        }
        paint(g, c);
    }
}
