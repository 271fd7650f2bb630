/*
 * Makes the parent of the model's current root the new current root when the action fires, and
 * does nothing without a model or when the current root has no parent.
 */
package com.daltevex.treemap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Bound to the Up arrow. The parent of the current root becomes the current root.
 */
class DrillUpAction extends AbstractAction {

    private final TreeMapView view;

    public DrillUpAction(TreeMapView view) {
        super("Drill Up");
        this.view = view;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeMapModel model = view.getModel();
        Object parent = model != null ? model.getParent(model.getCurrentRoot()) : null;
        if (parent != null) {
            // As in the drill-down action, the probed node is cleared before the current root
            // changes.
            model.getProbing().clearSelection();
            model.setCurrentRoot(parent);
        }
    }
}
