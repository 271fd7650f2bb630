/*
 * Paints the label into an image and checks two things: word wrapping follows the desired width,
 * and the outline effect uses the background colour at the effect's opacity.
 */
package com.daltevex.labeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class EnhancedJLabelTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts from a fresh label.
     */
    private final EnhancedJLabel label = new EnhancedJLabel();

    @Test
    public void wordWrapGrowsTallerWhenNarrower() {
        label.setText("one two three four five six seven");
        label.setRendering(EnhancedJLabel.Rendering.WordWrap);
        label.setDesiredSize(new Dimension(1000, 1000));
        Dimension wide = label.getPreferredSize();
        // A desired width of 60 forces the seven words onto more lines, so the label grows taller.
        label.setDesiredSize(new Dimension(60, 1000));
        Dimension narrow = label.getPreferredSize();
        assertEquals(60, narrow.width);
        assertTrue(narrow.height > wide.height);
        // A text that fits keeps its own width
        label.setText("one");
        assertTrue(label.getPreferredSize().width < 60);
    }

    @Test
    public void outlineIsDrawnInTheBackgroundColourAtTheEffectOpacity() {
        label.setText("Outline");
        label.setForeground(Color.BLACK);
        label.setBackground(Color.WHITE);
        // With no effect, no pixel is white, so the background colour is not filled behind the
        // text.
        assertEquals(0, whitePixels());
        label.setEffect(EnhancedJLabel.Effect.Outline);
        assertTrue(whitePixels() > 0);
        // At half opacity the outline is blended with what lies under it.
        label.setEffectOpacity(0.5f);
        // The outline at half opacity mixes white with the blue or black beneath it, so no pixel
        // stays pure white.
        assertEquals(0, whitePixels());
    }

    /**
     * Paints the label on blue and counts the white pixels.
     */
    private int whitePixels() {
        // The image takes its size from the label, so the label must be sized first; a zero-sized
        // BufferedImage throws.
        label.setSize(label.getPreferredSize());
        BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The blue fill means any white pixel can only come from the label's painting.
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        label.paint(g);
        g.dispose();
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The match is exact, so a colour blended even slightly away from white is not
                // counted.
                count += image.getRGB(x, y) == Color.WHITE.getRGB() ? 1 : 0;
            }
        }
        return count;
    }
}
