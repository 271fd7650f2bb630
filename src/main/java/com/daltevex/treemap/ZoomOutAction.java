package com.daltevex.treemap;

import java.awt.event.KeyEvent;

/**
 * Bound to Page Down. Doubles the visible extents of both range models about their centres, within
 * their maximum extents.
 */
class ZoomOutAction extends ZoomInAction {

    public ZoomOutAction(TreeMapView view) {
        super(view, "Zoom Out", KeyEvent.VK_PAGE_DOWN, 2);
    }
}
