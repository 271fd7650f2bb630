package com.daltevex.helper;

import java.awt.Dimension;

import javax.swing.JComponent;

public class SwingHelper {

    /**
     * Gives the child its preferred size, centred horizontally at the bottom edge of the parent.
     */
    public static void centerBottom(JComponent parent, JComponent child) {
        Dimension size = child.getPreferredSize();
        child.setBounds((parent.getWidth() - size.width) / 2, parent.getHeight() - size.height, size.width, size.height);
    }
}
