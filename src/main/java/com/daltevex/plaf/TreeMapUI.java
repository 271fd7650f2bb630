package com.daltevex.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look and feel delegate of the tree map view.
 */
public abstract class TreeMapUI extends ComponentUI {
}
