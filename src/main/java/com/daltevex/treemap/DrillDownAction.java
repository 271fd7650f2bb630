package com.daltevex.treemap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Bound to the Down arrow. The current root's child on the way to the probed node, which is the
 * one under the pointer, becomes the current root if it is a group.
 */
class DrillDownAction extends AbstractAction {

    private final TreeMapView view;

    public DrillDownAction(TreeMapView view) {
        super("Drill Down");
        this.view = view;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeMapModel model = view.getModel();
        Object node = model != null ? model.getProbing().getSelected() : null;
        while (node != null && model.getParent(node) != model.getCurrentRoot()) {
            node = model.getParent(node);
        }
        if (node != null && !model.isLeaf(node)) {
            // The probed node moves with the new layout.
            model.getProbing().clearSelection();
            model.setCurrentRoot(node);
        }
    }
}
