package com.daltevex.treeplot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Mouse and keyboard of a tree plot view: moving probes the node under the pointer, leaving clears
 * the probing, a click selects the node under the pointer (or clears the selection) and a drag
 * selects the leaves in the rubber band. Every action of the view's ActionMap is bound to its
 * accelerator key. The model is read only when an event comes, so the view may have none yet.
 */
public class TreePlotController<N, Row, Column> {

    public TreePlotController(final TreePlotView<N, Row, Column> view) {
        final MouseAdapter mouseHandler = new MouseAdapter() {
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
                if (view.getModel() != null) {
                    final N node = view.getNode(e.getPoint());
                    view.getModel().getSelection().setSelectedSet(node == null ? Collections.<N>emptySet() : Collections.singleton(node));
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                view.startRubberband(e.getX(), e.getY());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                view.stretchRubberband(e.getX(), e.getY());
                if (view.getModel() != null) {
                    view.getModel().getSelection().setSelectedSet(new LinkedHashSet<N>(view.getNodes(view.getRubberbandScreen())));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                view.stopRubberband();
            }
        };
        view.addMouseListener(mouseHandler);
        view.addMouseMotionListener(mouseHandler);

        final ActionMap actionMap = view.getActionMap();
        for (Object key : actionMap.keys()) {
            view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) actionMap.get(key).getValue(Action.ACCELERATOR_KEY), key);
        }
    }
}
