/*
 * Notified when the table data or the tree map changes.
 */
package com.daltevex.treemap;

import java.util.EventListener;

public interface TreeMapListener extends EventListener {

    void tableModelChanged();

    void treeMapChanged(TreeMapEvent e);
}
