package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Bound to Page Up. Halves the visible extents of both range models about their centres.
 */
class ZoomInAction extends AbstractAction {

    private final TreeMapView view;
    private final double factor;

    public ZoomInAction(TreeMapView view) {
        this(view, "Zoom In", KeyEvent.VK_PAGE_UP, 0.5);
    }

    /**
     * @param factor what the visible extents are multiplied by
     */
    protected ZoomInAction(TreeMapView view, String name, int keyCode, double factor) {
        super(name);
        this.view = view;
        this.factor = factor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        zoom(view.getXRangeModel());
        zoom(view.getYRangeModel());
    }

    private void zoom(MutableBoundedInterval range) {
        double extent = range.getExtent() * factor;
        range.setValue(range.getValue() + (range.getExtent() - extent) / 2, extent);
    }
}
