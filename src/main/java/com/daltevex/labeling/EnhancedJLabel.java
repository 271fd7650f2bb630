package com.daltevex.labeling;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A label that can draw an effect under its text and wrap its text into lines.
 */
public class EnhancedJLabel extends JLabel {

    /**
     * What is drawn under the text, in the background colour at the effect opacity.
     */
    public enum Effect {
        None, Glow, Outline
    }

    /**
     * Truncate is JLabel's own painting; WordWrap breaks the text into lines that fit the width.
     */
    public enum Rendering {
        Truncate, WordWrap
    }

    private Effect effect = Effect.None;
    private Rendering rendering = Rendering.Truncate;
    private float effectOpacity = 1f;
    private Dimension desiredSize;

    public void setEffect(Effect effect) {
        this.effect = effect;
        repaint();
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
        repaint();
    }

    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
        repaint();
    }

    /**
     * With word wrap, the preferred size is this width, or the text's own when it is narrower, and
     * the height of the wrapped lines.
     */
    public void setDesiredSize(Dimension desiredSize) {
        this.desiredSize = desiredSize;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (rendering != Rendering.WordWrap || desiredSize == null) {
            return super.getPreferredSize();
        }
        Insets insets = getInsets();
        FontMetrics fm = getFontMetrics(getFont());
        int lines = wrap(fm, desiredSize.width - insets.left - insets.right).size();
        return new Dimension(Math.min(desiredSize.width, super.getPreferredSize().width), insets.top + insets.bottom + lines * fm.getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (effect == Effect.None && rendering == Rendering.Truncate) {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        if (isOpaque()) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.setFont(getFont());
        FontMetrics fm = g2.getFontMetrics();
        Insets insets = getInsets();
        Rectangle bounds = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        List<String> lines;
        if (rendering == Rendering.Truncate) {
            // The effect goes where JLabel puts the (clipped) text.
            Rectangle textBounds = new Rectangle();
            lines = Collections.singletonList(SwingUtilities.layoutCompoundLabel(this, fm, getText(), getIcon(),
                    getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(),
                    bounds, new Rectangle(), textBounds, getIconTextGap()));
            bounds = textBounds;
        } else {
            lines = wrap(fm, bounds.width);
        }
        if (effect != Effect.None) {
            paintEffect(g2, lines, bounds, fm);
        }
        if (rendering == Rendering.Truncate) {
            ui.paint(g2, this);
        } else {
            g2.setColor(getForeground());
            drawLines(g2, lines, bounds, fm, 0, 0);
        }
        g2.dispose();
    }

    /**
     * Draws the lines, shifted in every direction, in the background colour into an image, then
     * the image at the effect opacity. Glow spreads 2 px with fading strength, Outline 1 px.
     */
    private void paintEffect(Graphics2D g, List<String> lines, Rectangle bounds, FontMetrics fm) {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageGraphics = image.createGraphics();
        imageGraphics.setRenderingHints(g.getRenderingHints());
        imageGraphics.setFont(getFont());
        imageGraphics.setColor(getBackground());
        int radius = 1;
        if (effect == Effect.Glow) {
            radius = 2;
            // Overlapping shifts add up near the text and thin out at the rim.
            imageGraphics.setComposite(AlphaComposite.SrcOver.derive(0.3f));
        }
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                drawLines(imageGraphics, lines, bounds, fm, dx, dy);
            }
        }
        imageGraphics.dispose();
        Composite composite = g.getComposite();
        g.setComposite(AlphaComposite.SrcOver.derive(effectOpacity));
        g.drawImage(image, 0, 0, null);
        g.setComposite(composite);
    }

    /**
     * Draws the lines vertically centred in the bounds, each aligned horizontally, shifted by dx, dy.
     */
    private void drawLines(Graphics2D g, List<String> lines, Rectangle bounds, FontMetrics fm, int dx, int dy) {
        int y = bounds.y + (bounds.height - lines.size() * fm.getHeight()) / 2 + fm.getAscent();
        int alignment = getHorizontalAlignment();
        for (String line : lines) {
            int space = bounds.width - fm.stringWidth(line);
            int x = bounds.x + (alignment == SwingConstants.CENTER ? space / 2
                    : alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING ? space : 0);
            g.drawString(line, x + dx, y + dy);
            y += fm.getHeight();
        }
    }

    /**
     * @return the text broken at spaces into lines no wider than width (a longer word keeps a line
     * of its own)
     */
    private List<String> wrap(FontMetrics fm, int width) {
        List<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : getText().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (line.isEmpty() || fm.stringWidth(longer) <= width) {
                line = longer;
            } else {
                lines.add(line);
                line = word;
            }
        }
        lines.add(line);
        return lines;
    }
}
