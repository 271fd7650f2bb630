/*
 * Swing action, bound to the unmodified Down arrow, that clears the probing selection and drills
 * into the node under the mouse. For an inner node it zooms the view to the x and y range models'
 * minimum and maximum and makes that node the current root; a leaf resets the current root to the
 * tree root.
 */
package com.daltevex.treeplot;

import com.daltevex.interval.BoundedInterval;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

class DrillDownAction<N, Row, Column> extends AbstractAction {

    private final TreePlotView<N,Row,Column> view;

    public DrillDownAction(TreePlotView<N,Row,Column> view) {
        super("Drill Down");
        this.view = view;

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TreePlotModel<N, Row, Column> model = view.getModel();
        model.getProbing().clearSelection();
        // Swing returns null when the pointer is outside the view, so a key press then only clears
        // the selection.
        final Point mousePosition = view.getMousePosition();
        if (mousePosition != null) {
            final N node = view.getNode(mousePosition);
            if (node != null) {
                // Drilling on a leaf goes back to the whole tree rather than into the leaf itself.
                if (model.isLeaf(node)) {
                    // zoom out?
                    final BoundedInterval xRangeModel = view.getXRangeModel();
                    final BoundedInterval yRangeModel = view.getYRangeModel();
                    // The zoom to the range models' full minimum and maximum runs before the root
                    // change in both branches.
                    view.zoom(
                            xRangeModel.getMinimum(), xRangeModel.getMaximum(),
                            yRangeModel.getMinimum(), yRangeModel.getMaximum());

                    model.setCurrentRoot(model.getRoot());
                } else {
                    final BoundedInterval xRangeModel = view.getXRangeModel();
                    final BoundedInterval yRangeModel = view.getYRangeModel();
                    view.zoom(
                            xRangeModel.getMinimum(), xRangeModel.getMaximum(),
                            yRangeModel.getMinimum(), yRangeModel.getMaximum());

                    model.setCurrentRoot(node);
                }
            }
        }
    }

}
