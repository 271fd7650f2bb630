/*
 * Swing action, bound to the unmodified Up arrow, that clears the probing selection and moves up
 * one level. Unless the current root is already the tree root, it zooms the view to the range
 * models' minimum and maximum and makes the current root's parent the new root.
 */
package com.daltevex.treeplot;

import com.daltevex.interval.BoundedInterval;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

class DrillUpAction<N, Row, Column> extends AbstractAction {

    private final TreePlotView<N,Row,Column> view;

    public DrillUpAction(TreePlotView<N,Row,Column> view) {
        super("Drill Up");
        this.view = view;

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TreePlotModel<N, Row, Column> model = view.getModel();
        model.getProbing().clearSelection();

        // At the tree root only the selection is cleared, so getParent is never asked for the
        // root's parent.
        if (!model.isRoot(model.getCurrentRoot())) {
            final BoundedInterval xRangeModel = view.getXRangeModel();
            final BoundedInterval yRangeModel = view.getYRangeModel();
            view.zoom(
                    xRangeModel.getMinimum(), xRangeModel.getMaximum(),
                    yRangeModel.getMinimum(), yRangeModel.getMaximum());

            model.setCurrentRoot(model.getParent(model.getCurrentRoot()));
        }
    }

}
