/*
 * Keeps the model a view shows and turns its events into redraws: model, selection and axis
 * changes mark the view dirty and repaint, probing only updates the tool tip and repaints, and a
 * change of the settings' dimension refits the ranges. Two range models drive two screen
 * transforms whose world coordinates are those of the model's rectangles, so hit tests and the
 * rubber band convert through them. The rubber band is held in world coordinates, and
 * startRubberBand has to come before stretchRubberBand.
 */
package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.transform.MutableOneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;
import com.daltevex.transform.SimpleOneDScreenTransform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the tree map views: the model and its listeners, the range models and their axes, the
 * renderers, the rubber band and the hit tests. The constructor leaves the native component alone,
 * because subclasses create it afterwards.
 */
public abstract class AbstractTreeMapView<C, N, Row, Column> implements TreeMapView<C, N, Row, Column> {

    protected TreeMapModel<N, Row, Column> _model;
    /**
     * Both ranges start empty; updateSize fits them once a model is set.
     */
    protected MutableBoundedInterval _xRangeModel = new SimpleBoundedInterval(0, 0, 0, 0);
    protected MutableBoundedInterval _yRangeModel = new SimpleBoundedInterval(0, 0, 0, 0);
    /**
     * Screen size 0 until updateSize gives the axis the component's size.
     */
    protected MutableOneDScreenTransform _xCoordinateAxis = new SimpleOneDScreenTransform(_xRangeModel, 0);
    // World y grows upwards on the screen.
    protected MutableOneDScreenTransform _yCoordinateAxis = new SimpleOneDScreenTransform(_yRangeModel, 0, true, false);
    protected RenderingHints _renderingHints;
    protected TreeMapToolTip<N, Row, Column> probingToolTip;
    protected TreeMapToolTip<N, Row, Column> selectionToolTip;
    protected boolean _showTiming;
    protected Progressive _progressive = Progressive.Enabled;

    /**
     * Exposed through isUpdateModelDimension; setting it triggers no update by itself.
     */
    private boolean updateModelDimension = true;
    /**
     * Volatile so a write on one thread is seen by a later read on another without a lock; it
     * starts true, so the view begins marked dirty.
     */
    private volatile boolean dirty = true;

    /**
     * The getters hand out these lists themselves, so callers add or remove renderers in place;
     * the progressive and post lists each start with one renderer.
     */
    private final List<TreeMapRenderer> preRenderers = new ArrayList<TreeMapRenderer>();
    private final List<TreeMapRenderer> preProgressiveRenderers = new ArrayList<TreeMapRenderer>();
    private final List<TreeMapRenderer> progressiveRenderers = new ArrayList<TreeMapRenderer>(Collections.singletonList(new TileTreeMapRenderer()));
    private final List<TreeMapRenderer> postRenderers = new ArrayList<TreeMapRenderer>(Collections.singletonList(new SelectionTreeMapRenderer()));

    // Rubber band, in world coordinates: the corner where it started, and the band once stretched.
    private Point2D rubberBandStart;
    /**
     * Null whenever no band is stretched; getRubberBandScreen then returns null too.
     */
    private Rectangle2D rubberBand;

    // Listeners

    private final TreeMapListener modelListener = new TreeMapListener() {
        // Table changes and tree changes are treated alike: mark dirty and repaint.
        public void tableModelChanged() {
            changed();
        }

        public void treeMapChanged(TreeMapEvent e) {
            changed();
        }
    };

    private final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        public void selectionChanged(SelectionEvent<N> e) {
            changed();
        }
    };

    private final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {
        public void selectionChanged(SingleSelectionEvent<N> e) {
            // Probing repaints without setting the dirty flag, unlike changed().
            probingToolTip.showNode(_model.getProbing().getSelected());
            repaint(0);
        }
    };

    /**
     * The ranges follow the settings' dimension as they follow a resize.
     */
    private final PropertyChangeListener dimensionListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            // A new dimension changes the world extent, so the ranges and axes are refitted.
            updateSize();
        }
    };

    public AbstractTreeMapView() {
        // One listener serves both axes; a transform fires when its range model or screen size
        // changes, and each time the view is marked dirty.
        ScreenTransformListener axisListener = new ScreenTransformListener() {
            public void transformChanged(ScreenTransformEvent e) {
                changed();
            }
        };
        _xCoordinateAxis.addScreenTransformListener(axisListener);
        _yCoordinateAxis.addScreenTransformListener(axisListener);
    }

    /**
     * Dirty is set before the repaint is requested, so the repaint sees it.
     */
    private void changed() {
        setDirty(true);
        repaint(0);
    }

    /**
     * Fits the range models and the axes to the model dimension and the component size.
     */
    protected abstract void updateSize();

    /**
     * Sets the model dimension to the component size, when allowed.
     */
    public abstract void updateModelDimension();

    protected abstract void repaint(long delay);

    // Model

    public TreeMapModel<N, Row, Column> getModel() {
        return _model;
    }

    public void setModel(TreeMapModel<N, Row, Column> model) {
        // Detaching the old model's listeners stops it from repainting this view after the switch;
        // the dimension listener was added under its property name, so it is removed under the
        // same name.
        if (_model != null) {
            _model.removeListener(modelListener);
            _model.getSelection().removeSelectionListener(selectionListener);
            _model.getProbing().removeSingleSelectionListener(probingListener);
            _model.getSettings().removePropertyChangeListener("dimension", dimensionListener);
        }
        _model = model;
        if (_model != null) {
            _model.addListener(modelListener);
            _model.getSelection().addSelectionListener(selectionListener);
            _model.getProbing().addSingleSelectionListener(probingListener);
            _model.getSettings().addPropertyChangeListener("dimension", dimensionListener);
        }
        // The model dimension is set first so that updateSize fits the ranges to it; both run even
        // when the new model is null.
        updateModelDimension();
        updateSize();
        changed();
    }

    public boolean isUpdateModelDimension() {
        return updateModelDimension;
    }

    public void setUpdateModelDimension(boolean updateModelDimension) {
        this.updateModelDimension = updateModelDimension;
    }

    // Painting

    public RenderingHints getRenderingHints() {
        return _renderingHints;
    }

    public List<TreeMapRenderer> getPreRenderers() {
        return preRenderers;
    }

    public List<TreeMapRenderer> getPreProgressiveRenderers() {
        return preProgressiveRenderers;
    }

    public List<TreeMapRenderer> getProgressiveRenderers() {
        return progressiveRenderers;
    }

    public List<TreeMapRenderer> getPostRenderers() {
        return postRenderers;
    }

    public Progressive getProgressive() {
        return _progressive;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isShowTiming() {
        return _showTiming;
    }

    public TreeMapToolTip<N, Row, Column> getToolTip() {
        return probingToolTip;
    }

    public TreeMapToolTip<N, Row, Column> getSelectionToolTip() {
        return selectionToolTip;
    }

    // Rubber band

    public Rectangle2D getRubberBand() {
        return rubberBand;
    }

    public Rectangle getRubberBandScreen() {
        return rubberBand != null ? toScreen(rubberBand) : null;
    }

    /**
     * Keeps the corner; the band appears when it is stretched.
     */
    public void startRubberBand(int x, int y) {
        // Only the corner is kept, in world coordinates; no band exists until the first stretch.
        rubberBandStart = toWorld(x, y);
    }

    public void stretchRubberBand(int x, int y) {
        // A new rectangle on each drag; setFrameFromDiagonal orders the corners, so dragging up or
        // left works as well. Needs the corner stored by startRubberBand.
        rubberBand = new Rectangle2D.Double();
        rubberBand.setFrameFromDiagonal(rubberBandStart, toWorld(x, y));
        repaint(0);
    }

    public void stopRubberBand() {
        rubberBandStart = null;
        rubberBand = null;
        repaint(0);
    }

    // Hit tests

    /**
     * @return the node's rectangle on the screen, or null when it is not laid out
     */
    public Rectangle getScreenBounds(N node) {
        // The model answers null for nodes it has not laid out, such as zero-size ones.
        Rectangle2D rectangle = _model.getRectangle(node);
        return rectangle != null ? toScreen(rectangle) : null;
    }

    /**
     * @return the leaf of the current root under the point, or null
     */
    public N getNode(Point point) {
        // The point becomes a 1×1 rectangle; when several leaves touch it, the first in
        // depth-first order wins.
        List<N> nodes = getNodes(new Rectangle(point.x, point.y, 1, 1));
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * @return the leaves of the current root that the rectangle touches
     */
    public List<N> getNodes(Rectangle rectangle) {
        List<N> nodes = new ArrayList<N>();
        // Walks the whole subtree of the current root on every call, asking the model for each
        // leaf's rectangle, so every query is one pass over the tree.
        for (N node : _model.depthFirstIterator(_model.getCurrentRoot())) {
            if (_model.isLeaf(node)) {
                Rectangle bounds = getScreenBounds(node);
                // Leaves without a rectangle are skipped; Rectangle.intersects needs shared
                // interior, so rectangles that only meet along an edge do not count.
                if (bounds != null && bounds.intersects(rectangle)) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    public MutableBoundedInterval getXRangeModel() {
        return _xRangeModel;
    }

    public MutableBoundedInterval getYRangeModel() {
        return _yRangeModel;
    }

    private Point2D toWorld(int x, int y) {
        // Each coordinate goes through its own axis, so y comes back upside down relative to the
        // screen.
        return new Point2D.Double(_xCoordinateAxis.screenToWorld(x), _yCoordinateAxis.screenToWorld(y));
    }

    /**
     * The corners are normalised, since the y axis turns world y upside down.
     */
    private Rectangle toScreen(Rectangle2D world) {
        // Starts as a 0×0 rectangle at the min corner, then add stretches it to the max corner.
        // Example: y range 0 .. 100 on 200 pixels maps world y 10 .. 30 to screen 180 and 140,
        // giving y 140 and height 40.
        Rectangle screen = new Rectangle(new Point(_xCoordinateAxis.worldToScreen(world.getMinX()), _yCoordinateAxis.worldToScreen(world.getMinY())));
        screen.add(new Point(_xCoordinateAxis.worldToScreen(world.getMaxX()), _yCoordinateAxis.worldToScreen(world.getMaxY())));
        return screen;
    }
}
