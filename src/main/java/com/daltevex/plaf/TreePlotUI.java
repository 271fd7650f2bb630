package com.daltevex.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look and feel delegate of the tree plot view.
 */
public abstract class TreePlotUI extends ComponentUI {
}
