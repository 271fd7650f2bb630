package com.daltevex.treemap;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

/**
 * Mouse and keys on the view's native component: moving probes the leaf under the pointer,
 * clicking selects it, dragging selects the leaves in the rubber band, and the actions of the
 * component's action map answer their accelerator keys. The model is read only when an event
 * comes, so the view may have none yet.
 */
public class DefaultTreeMapController<C, N, Row, Column> extends MouseInputAdapter implements TreeMapController<C, N, Row, Column> {

    private final TreeMapView<C, N, Row, Column> view;

    public DefaultTreeMapController(TreeMapView<C, N, Row, Column> view) {
        this.view = view;
        JComponent component = (JComponent) view.getNativeComponent();
        component.addMouseListener(this);
        component.addMouseMotionListener(this);

        ActionMap actionMap = component.getActionMap();
        InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        for (Object key : actionMap.keys()) {
            inputMap.put((KeyStroke) actionMap.get(key).getValue(Action.ACCELERATOR_KEY), key);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (view.getModel() != null) {
            view.getModel().getProbing().setSelected(view.getNode(e.getPoint()));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (view.getModel() != null) {
            view.getModel().getProbing().clearSelection();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (view.getModel() == null) {
            return;
        }
        N node = view.getNode(e.getPoint());
        if (node != null) {
            view.getModel().getSelection().setSelectedSet(Collections.singleton(node));
        } else {
            view.getModel().getSelection().clearSelection();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        view.startRubberBand(e.getX(), e.getY());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        view.stretchRubberBand(e.getX(), e.getY());
        if (view.getModel() != null) {
            view.getModel().getSelection().setSelectedSet(new LinkedHashSet<N>(view.getNodes(view.getRubberBandScreen())));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        view.stopRubberBand();
    }
}
