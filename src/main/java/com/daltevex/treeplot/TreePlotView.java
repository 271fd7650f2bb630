/*
 * Swing component that plots tree nodes as circles on two numeric or date axes chosen by the
 * model's x and y variables, with circle area following the size field. Listeners attached in
 * setModel react to model changes by recomputing the padded axis ranges, setting the dirty flag,
 * clearing the per-node shape cache or just repainting, depending on what changed. Shapes are
 * computed lazily in getScreenShape through the two screen transforms, which the resize listener
 * keeps matched to the component size. getNode, getNodes and the rubberband methods use those
 * shapes for hit testing. setModel must be called before anything that reads the model, since
 * those paths dereference it without a null check.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.helper.LookAndFeelHelper;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.plaf.TreePlotUI;
import com.daltevex.plaf.basic.BasicTreePlotUI;
import com.daltevex.plaf.synth.SynthTreePlotUI;
import com.daltevex.plot.guide.Guide;
import com.daltevex.plot.guide.XNumberOneDScreenTransformAxisGuide;
import com.daltevex.plot.guide.YNumberOneDScreenTransformAxisGuide;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.transform.MutableOneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;
import com.daltevex.transform.SimpleOneDScreenTransform;
import com.daltevex.treemap.TreeMapEvent;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapListener;
import com.daltevex.treemap.TreeMapToolTip;
import com.daltevex.utils.TypeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * View whose painting is delegated to a TreePlotUI chosen in updateUI; the delegate reads the
 * renderer lists, dirty flag, guides and rendering hints exposed here.
 */
public class TreePlotView<N, Row, Column> extends JComponent {

    // Constants
    // =========

    public static final String uiClassID = "TreePlotUI";

    /**
     * Private Members
     */
    private boolean showTiming = false;
    /**
     * Background used until setModel replaces it with the background from the model's settings.
     */
    final Color defaultBackground = new Color(220, 220, 220);

    /**
     * Model
     */
    protected TreePlotModel<N, Row, Column> model;
    /**
     * World-space ranges for the two axes; refreshXRange and refreshYRange set both bounds and
     * visible part, and zoom moves only the visible part.
     */
    private final MutableBoundedInterval xRange;
    private final MutableBoundedInterval yRange;
    /**
     * Transforms between world values and pixels, built over xRange and yRange; any change they
     * report clears the shape cache through the listeners added in the constructor.
     */
    protected final MutableOneDScreenTransform xCoordinateAxis;
    protected final MutableOneDScreenTransform yCoordinateAxis;

    /**
     * Renderer
     */
    private final List<TreePlotRenderer> progressiveRenderers;
    /**
     * Progressive renderers get the grid, parent and leaf node layers and are tied to the dirty
     * flag; plain renderers get the selection overlay and only trigger a repaint when added.
     */
    private final List<TreePlotRenderer> renderers;

    /**
     * Default Tooltip Renderer
     */
    private TreePlotTooltipRenderer<N, Row, Column> tooltipRenderer;

    /**
     * Tooltip attached to the mouse pointer.
     */
    private TreeMapToolTip toolTip = null;

    /**
     * Tooltip attached to the selection.
     */
    private TreeMapToolTip selectionToolTip = null;

    /**
     * Rubberband rectangle in world coordinates.
     */
    private Rectangle2D rubberband;

    /**
     * Whether the progressive rendering has to be redone.
     */
    private boolean dirty = true;

    /**
     * Guide for the x-axis.
     */
    private Guide xGuide;

    /**
     * Guide for the y-axis.
     */
    private Guide yGuide;

    /**
     * Antialiasing and other settings for the graphics object.
     */
    private RenderingHints renderingHints;

    /**
     * Cached screen shapes of the nodes.
     */
    protected final Map<N, Shape> shapes = new HashMap<N, Shape>();

    /*
    * Listener
    */
    private final TreeMapListener treeMapListener = new TreeMapListener() {
        // Intentionally empty: table changes alone do not affect ranges or shapes here.
        public void tableModelChanged() {
        }

        public void treeMapChanged(TreeMapEvent e) {
            // Layout or grouping changes can move every node, so both axis ranges are recomputed
            // from the new data.
            if (e.isLayoutChanged() || e.isGroupByChanged()) {
                refreshXRange();
                refreshYRange();
            }

            // Cached shapes are only discarded when positions may have moved; any other tree map
            // change keeps them and just repaints.
            if (e.isGroupByChanged() || e.isLayoutChanged()) {
                setDirtyShapes();
            } else {
                repaint();
            }
        }
    };

    final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {
        public void selectionChanged(SingleSelectionEvent<N> e) {
            // The tooltip follows the probed node; the getter is checked, then the field is used,
            // which is the same object.
            if (getToolTip() != null) {
                final N node = getModel().getProbing().getSelected();
                toolTip.showNode(node);
            }
            repaint();
        }
    };

    final SelectionListener<N> highlightingListener = new SelectionListener<N>() {
        public void selectionChanged(SelectionEvent<N> e) {
            repaint();
        }
    };

    final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        public void selectionChanged(SelectionEvent<N> e) {
            if (getSelectionToolTip() != null) {
                // The selection tooltip shows a node only when exactly one is selected;
                // toArray()[0] then picks that sole element, and any other count passes null
                // instead.
                if (getModel().getSelection() != null && getModel().getSelection().getSelectedCount() == 1) {
                    final Object node = getModel().getSelection().getSelectedSet().toArray()[0];
                    selectionToolTip.showNode(node);
                } else {
                    selectionToolTip.showNode(null);
                }
            }
            repaint();
        }
    };

    private final FilterListener<N> filterListener = new FilterListener<N>() {
        public void filterChanged(FilterEvent e) {
            // Filter and search changes repaint within 10 ms, letting Swing coalesce bursts of
            // filter events into one paint.
            repaint(10L);
        }
    };

    private final SingleSelectionListener<TreeMapField> xVariableListener = new SingleSelectionListener<TreeMapField>() {
        public void selectionChanged(SingleSelectionEvent<TreeMapField> e) {
            // Only the x range depends on the x variable; refreshXRange also sets the dirty flag
            // when it finds a min and max.
            refreshXRange();
        }
    };

    private final SingleSelectionListener<TreeMapField> yVariableListener = new SingleSelectionListener<TreeMapField>() {
        public void selectionChanged(SingleSelectionEvent<TreeMapField> e) {
            refreshYRange();
        }
    };

    private final PropertyChangeListener groupByListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Grouping switches between whole-model and current-root statistics, so both ranges
            // are recomputed before the dirty flag is set and a repaint is requested.
            refreshXRange();
            refreshYRange();
            setDirty(true);
            repaint();
        }
    };

    private final PropertyChangeListener dirtyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Size and color field changes only set the dirty flag; no repaint is requested and
            // cached shapes are kept.
            setDirty(true);
        }
    };

    final PropertyChangeListener backgroundListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Keeps the component background in step with the settings' background property.
            setBackground(model.getSettings().getBackground());
        }
    };

    final PropertyChangeListener gridListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            repaint();
        }
    };

    // Constructors
    // ============


    public TreePlotView() {
        // Runs before the final fields below are assigned, so anything the UI installation reaches
        // through this object still sees them as null.
        updateUI();

        progressiveRenderers = new ArrayList<TreePlotRenderer>();
        renderers = new ArrayList<TreePlotRenderer>();
        tooltipRenderer = new DefaultTreePlotTooltipRenderer<N, Row, Column>();
        setBackground(defaultBackground);
        setOpaque(true);
        // A component that has not been laid out yet has zero size; the transforms start from it
        // and the resize listener below supplies real sizes later.
        Dimension size = getSize();
        // Placeholder ranges until setModel calls refreshXRange and refreshYRange.
        xRange = new SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0);
        yRange = new SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0);
        xCoordinateAxis = new SimpleOneDScreenTransform(xRange, size.width);
        yCoordinateAxis = new SimpleOneDScreenTransform(yRange, size.height, true, false);
        xGuide = new XNumberOneDScreenTransformAxisGuide(xCoordinateAxis);
        yGuide = new YNumberOneDScreenTransformAxisGuide(Guide.Type.Left, yCoordinateAxis);

        // Shapes are cached in screen pixels, so any change of a transform invalidates every
        // cached shape.
        xCoordinateAxis.addScreenTransformListener(new ScreenTransformListener() {
            public void transformChanged(ScreenTransformEvent e) {
                setDirtyShapes();
            }
        });

        yCoordinateAxis.addScreenTransformListener(new ScreenTransformListener() {
            public void transformChanged(ScreenTransformEvent e) {
                setDirtyShapes();
            }
        });

        // A resize pushes the new width and height into the transforms, which in turn clear the
        // shape cache through the listeners above.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                Dimension size = getSize();
                xCoordinateAxis.setScreenSize(size.width);
                yCoordinateAxis.setScreenSize(size.height);
            }
        });

        toolTip = new DefaultTreePlotToolTip<N, Row, Column>(this);
        // With no selection tooltip, selectionListener skips the tooltip update and only repaints.
        selectionToolTip = null; // NOTE: No selection tooltip by default

        // Progressive layers are stored in this order: grid, parent nodes, then leaf nodes; the
        // selection layer goes into the separate renderer list.
        addProgressiveRenderer(new GridTreePlotRenderer());
        addProgressiveRenderer(new NodesTreePlotRenderer<N, Row, Column>(new ParentNodeRenderer<N, Row, Column>()));
        addProgressiveRenderer(new NodesTreePlotRenderer<N, Row, Column>(new LeafNodeRenderer<N, Row, Column>()));
        addRenderer(new NodesTreePlotRenderer<N, Row, Column>(new SelectionNodeRenderer<N, Row, Column>()));
        // Drill actions are registered by name in the action map; key or mouse bindings must refer
        // to these names.
        getActionMap().put("drillDown", new DrillDownAction<N, Row, Column>(this));
        getActionMap().put("drillUp", new DrillUpAction<N, Row, Column>(this));

        // Text and shape antialiasing are on by default; setRenderingHints replaces this whole
        // object.
        this.renderingHints = new RenderingHints(new HashMap());
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    // JComponent General Methods
    // ==========================


    public void setUI(TreePlotUI ui) {
        super.setUI(ui);
    }

    @Override
    public void updateUI() {
        // A UI class registered for TreePlotUI in UIManager wins; otherwise the Synth or Basic
        // delegate is picked from the current look and feel.
        if (UIManager.get(getUIClassID()) != null) {
            setUI((TreePlotUI) UIManager.getUI(this));
        } else if (LookAndFeelHelper.isSynth()) {
            setUI(new SynthTreePlotUI());
        } else {
            setUI(new BasicTreePlotUI());
        }
    }

    /**
     * Cast is valid because updateUI and setUI only ever install TreePlotUI instances.
     */
    public TreePlotUI getUI() {
        return (TreePlotUI) ui;
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    // TreePlotView Methods
    // ====================


    public boolean isShowTiming() {
        return showTiming;
    }

    public void setShowTiming(boolean showTiming) {
        // A repaint is requested so the delegate can show or hide timing output.
        this.showTiming = showTiming;
        repaint();
    }

    // Tree Map Model Methods
    // ======================


    public void setModel(TreePlotModel<N, Row, Column> model) {
        // Every listener added below is removed from the old model first, so the old model stops
        // driving this view; the two lists must stay in step when a listener is added.
        if (this.model != null) {
            this.model.getSettings().removePropertyChangeListener("background", backgroundListener);
            this.model.getTreeMapModel().removeListener(treeMapListener);

            this.model.getSelection().removeSelectionListener(selectionListener);
            this.model.getProbing().removeSingleSelectionListener(probingListener);
            this.model.getHighlighting().removeSelectionListener(highlightingListener);
            this.model.getFilter().removeFilterListener(filterListener);
            this.model.getSearch().removeFilterListener(filterListener);
            this.model.getXVariable().removeSingleSelectionListener(xVariableListener);
            this.model.getYVariable().removeSingleSelectionListener(yVariableListener);
            this.model.getSettings().removePropertyChangeListener("sizeField", dirtyListener);
            this.model.getSettings().removePropertyChangeListener("colorField", dirtyListener);
            this.model.getSettings().removePropertyChangeListener("gridColor", gridListener);
            this.model.getSettings().removePropertyChangeListener("gridThickness", gridListener);
            this.model.getSettings().removePropertyChangeListener("groupBy", groupByListener);
        }

        this.model = model;
        // A null model fails here, after the old model's listeners were already removed and the
        // field reassigned.
        model.getSettings().addPropertyChangeListener("background", backgroundListener);
        setBackground(model.getSettings().getBackground());

        model.getTreeMapModel().addListener(treeMapListener);

        model.getSelection().addSelectionListener(selectionListener);
        model.getProbing().addSingleSelectionListener(probingListener);
        model.getHighlighting().addSelectionListener(highlightingListener);
        model.getFilter().addFilterListener(filterListener);
        model.getSearch().addFilterListener(filterListener);
        model.getXVariable().addSingleSelectionListener(xVariableListener);
        model.getYVariable().addSingleSelectionListener(yVariableListener);
        model.getSettings().addPropertyChangeListener("sizeField", dirtyListener);
        model.getSettings().addPropertyChangeListener("colorField", dirtyListener);
        model.getSettings().addPropertyChangeListener("gridColor", gridListener);
        model.getSettings().addPropertyChangeListener("gridThickness", gridListener);
        model.getSettings().addPropertyChangeListener("groupBy", groupByListener);

        // Ranges are computed last, once the new model and its listeners are in place.
        refreshXRange();
        refreshYRange();
    }

    public TreePlotModel<N, Row, Column> getModel() {
        return model;
    }

    public MutableBoundedInterval getXRangeModel() {
        return xRange;
    }

    public MutableBoundedInterval getYRangeModel() {
        return yRange;
    }

    public MutableOneDScreenTransform getXCoordinateAxis() {
        return xCoordinateAxis;
    }

    public MutableOneDScreenTransform getYCoordinateAxis() {
        return yCoordinateAxis;
    }

    public void zoom(double x1, double x2, double y1, double y2) {
        // Sets the visible window as start and extent; zoom(2, 5, 0, 10) shows x from 2 with
        // extent 3 and y from 0 with extent 10.
        getXRangeModel().setValue(x1, x2 - x1);
        getYRangeModel().setValue(y1, y2 - y1);
    }

    public void addProgressiveRenderer(TreePlotRenderer renderer) {
        progressiveRenderers.add(renderer);
        // Sets the dirty flag without a repaint; the constructor relies on the repaint from later
        // steps or the first paint.
        setDirty(true);
    }

    public void addRenderer(TreePlotRenderer renderer) {
        renderers.add(renderer);
        repaint();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Clears the cached screen shapes and requests a repaint so getScreenShape rebuilds them from
     * the current transforms.
     */
    public void setDirtyShapes() {
        dirty = true;
        shapes.clear();
        repaint();
    }

    public Guide getXGuide() {
        return xGuide;
    }

    public Guide getYGuide() {
        return yGuide;
    }

    private void refreshXRange() {
        Double min;
        Double max;
        // With grouping on, min and max are taken over the current root only; otherwise over the
        // whole model.
        if (model.getSettings().getGroupBy()) {
            min = model.getNumericMin(model.getXVariable().getSelected(), model.getCurrentRoot());
            max = model.getNumericMax(model.getXVariable().getSelected(), model.getCurrentRoot());
        } else {
            min = model.getNumericMin(model.getXVariable().getSelected());
            max = model.getNumericMax(model.getXVariable().getSelected());
        }
        // If either bound is null the range is left as it was and the dirty flag untouched.
        if (min != null && max != null) {
            final double span = max - min;
            final double ep;
            // Pads by 5 % of the span on each side, or by 1.05 when all values are equal: 10..30
            // becomes 9..31, and 4..4 becomes 2.95..5.05.
            if (span <= 0) {
                ep = 1.05;
            } else {
                ep = span * 0.05;
            }
            min -= ep;
            max += ep;
            xRange.setMinMax(min, max);
            // The visible window is reset to the whole padded range, discarding any zoom.
            xRange.setValue(min, max - min);
            setDirty(true);
        }
    }

    private void refreshYRange() {
        Double min;
        Double max;
        // Same steps as refreshXRange, applied to the y variable and yRange.
        if (model.getSettings().getGroupBy()) {
            min = model.getNumericMin(model.getYVariable().getSelected(), model.getCurrentRoot());
            max = model.getNumericMax(model.getYVariable().getSelected(), model.getCurrentRoot());
        } else {
            min = model.getNumericMin(model.getYVariable().getSelected());
            max = model.getNumericMax(model.getYVariable().getSelected());
        }
        if (min != null && max != null) {
            final double span = max - min;
            final double ep;
            // Same padding rule as the x axis: 5 % of the span, or 1.05 for a zero span.
            if (span <= 0) {
                ep = 1.05;
            } else {
                ep = span * 0.05;
            }
            min -= ep;
            max += ep;
            yRange.setMinMax(min, max);
            // Resets the y visible window to the full padded range, discarding any zoom.
            yRange.setValue(min, max - min);
            setDirty(true);
        }
    }

    public float getZoomFactor() {
        // Ratio of full range to visible extent, taking the smaller axis: full 10 with extent 5 on
        // x and full 10 with extent 10 on y gives 1.0.
        return (float) Math.min(
                (xRange.getMaximum() - xRange.getMinimum()) / xRange.getExtent(),
                (yRange.getMaximum() - yRange.getMinimum()) / yRange.getExtent());
    }

    // Shape Methods
    // =============


    public Shape getScreenShape(N node) {
        // Shapes are cached per node in screen pixels; a null result is stored too, but
        // HashMap.get cannot tell it from a missing key, so such nodes are recomputed on every
        // call.
        Shape shape;
        shape = shapes.get(node);
        if (shape == null) {
            TreeMapField xField = model.getXVariable().getSelected();
            TreeMapField yField = model.getYVariable().getSelected();

            // Both axis fields must exist, be valid, and be numeric or temporal; otherwise no node
            // gets a shape.
            if (xField != null && yField != null &&
                    xField.isValid() && (TypeUtils.isNumericType(xField.getType()) || TypeUtils.isTemporalType(xField.getType())) &&
                    yField.isValid() && (TypeUtils.isNumericType(yField.getType()) || TypeUtils.isTemporalType(yField.getType()))) {
                // Without grouping only leaves are plotted; with grouping only direct children of
                // the current root, each standing for its aggregated subtree.
                if ((model.isLeaf(node) && !model.getSettings().getGroupBy()) || (model.getSettings().getGroupBy() && model.getParent(node) == model.getCurrentRoot())) {
                    final Object xValue = model.getAggregateValue(node, xField);
                    final Object yValue = model.getAggregateValue(node, yField);

                    final Number xNumber;
                    if (xValue instanceof Number) {
                        xNumber = (Number) xValue;
                    } else if (xValue instanceof Date) {
                        // Dates are plotted by their millisecond time value, so temporal axes
                        // share the numeric transform.
                        xNumber = ((Date) xValue).getTime();
                    } else {
                        xNumber = null;
                    }

                    final Number yNumber;
                    if (yValue instanceof Number) {
                        yNumber = (Number) yValue;
                    } else if (yValue instanceof Date) {
                        yNumber = ((Date) yValue).getTime();
                    } else {
                        yNumber = null;
                    }

                    // A node whose aggregate value is neither Number nor Date on either axis gets
                    // no shape and cannot be hit.
                    if (xNumber != null && yNumber != null) {

                        // Map from world to screen coordinates.
                        final int x = xCoordinateAxis.worldToScreen(xNumber.doubleValue());
                        final int y = yCoordinateAxis.worldToScreen(yNumber.doubleValue());

                        final Rectangle2D rect;
                        // With a valid size field, circle area follows the node's size; sizes that
                        // are zero, negative, NaN or infinite give no shape.
                        if (model.getSettings().getSizeTreeMapField().isValid()) {
                            final double valueSize = model.getSize(node);
                            if (!Double.isInfinite(valueSize) && !Double.isNaN(valueSize) && valueSize > 0) {
                                double min;
                                double max;
                                // Sizes are scaled against the largest size in the current root
                                // when grouping, else in the whole model, always from 0.
                                if (model.getSettings().getGroupBy()) {
                                    min = 0;
                                    max = model.getMaximumSize(model.getCurrentRoot());
                                } else {
                                    min = 0;
                                    max = model.getMaximumSize();
                                }
                                if (max - min > 0) {
                                    // Radii from area: value 25 with max 100 gives ratio
                                    // sqrt(25/π)/sqrt(100/π) = 0.5, so a 12.5 px diameter at zoom
                                    // 1 and 25 px at zoom 2.
                                    final double maxDiameter = Math.sqrt(max / Math.PI);
                                    final double sizeDiameter = Math.sqrt(valueSize / Math.PI);
                                    if (sizeDiameter > 0 && !Double.isInfinite(sizeDiameter) && !Double.isNaN(sizeDiameter)) {
                                        final double diameter = sizeDiameter / maxDiameter * 25.0 * getZoomFactor();
                                        rect = new Rectangle2D.Double(x - diameter / 2.0, y - diameter / 2.0, diameter, diameter);
                                    } else {
                                        rect = null;
                                    }
                                } else {
                                    // A maximum size of zero or less leaves nothing to scale by,
                                    // so a fixed 7 by 7 box centered on the point is used.
                                    rect = new Rectangle(x - 3, y - 3, 7, 7);
                                }
                            } else {
                                rect = null;
                            }
                        } else {
                            // Without a size field every node gets the same 7 by 7 box, from x−3
                            // to x+3 around its point.
                            rect = new Rectangle(x - 3, y - 3, 7, 7);
                        }

                        if (rect != null) {
                            // The circle is inscribed in the computed box.
                            shape = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
                        } else {
                            shape = null;
                        }
                    } else {
                        shape = null;
                    }

                } else {
                    shape = null;
                }
            } else {
                shape = null;
            }

            // Cached until setDirtyShapes clears the map.
            shapes.put(node, shape);
        }

        return shape;
    }

    /**
     * Rendered shape and hit-test shape are the same screen shape.
     */
    public Shape getRenderedShape(N node) {
        return getScreenShape(node);
    }

    public Rectangle getScreenBounds(N node) {
        // Null when the node has no shape, such as an unplotted leaf or a non-numeric value.
        final Shape shape = getScreenShape(node);
        if (shape != null) {
            return shape.getBounds();
        } else {
            return null;
        }
    }

    // Interaction Methods
    // ===================


    public N getNode(Point point) {
        // Searches in four passes, each depth-first from the current root with the first hit
        // returned: leaves by exact shape, non-leaves by exact shape, then leaves and non-leaves
        // by bounds grown 2 px per side, so a leaf always wins over a parent at the same point.
        if (model != null && point != null) {
            final N root = model.getCurrentRoot();
            if (root != null) {

                // if this is a leaf, return it
                for (final N node : model.depthFirstIterator(root)) {
                    if (model.isLeaf(node)) {
                        final Shape shape = getScreenShape(node);
                        if (shape != null) {
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }

                // If not leaf, go depth-first and return the first containing node
                for (final N node : model.depthFirstIterator(root)) {
                    if (!model.isLeaf(node)) {
                        Shape shape = getScreenShape(node);
                        if (shape != null) {
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }

                // if this is a leaf, return it
                for (final N node : model.depthFirstIterator(root)) {
                    if (model.isLeaf(node)) {
                        // getBounds on the circle returns a new Rectangle, so growing it here
                        // leaves the cached shape untouched; bounds 20,20,10,10 become
                        // 18,18,14,14.
                        final Rectangle shape = getScreenBounds(node);
                        if (shape != null) {
                            shape.setRect(shape.x - 2, shape.y - 2, shape.width + 4, shape.height + 4);  // add a border around the shape for easier mouse targeting
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }

                // If not leaf, go depth-first and return the first containing node
                for (final N node : model.depthFirstIterator(root)) {
                    if (!model.isLeaf(node)) {
                        final Rectangle shape = getScreenBounds(node);
                        if (shape != null) {
                            shape.setRect(shape.x - 2, shape.y - 2, shape.width + 4, shape.height + 4);  // add a border around the shape for easier mouse targeting
                            if (shape.contains(point.getX(), point.getY())) {
                                return node;
                            }
                        }
                    }
                }

                // If we don't find anything in our tree, return null
                return null;

            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Returns the nodes at a given rectangle. The resulting list is either empty or contains all leaf nodes that intersect with the
     * specified rectangle.
     */
    public List<N> getNodes(Rectangle r) {
        // Returns null for a null model or rectangle; otherwise a list, possibly empty, of leaves
        // whose shape intersects r.
        if (model != null && r != null) {
            final List<N> nodeSet = new ArrayList<N>();

            N root = model.getCurrentRoot();

            // The root itself is checked first because collectNodes only visits children.
            final Shape shape = getScreenShape(root);
            if (shape != null) {
                if (shape.intersects(r)) {
                    if (model.isLeaf(root)) {
                        nodeSet.add(root);
                    }
                }
            }

            collectNodes(root, r, nodeSet);
            return nodeSet;
        } else {
            return null;
        }
    }

    /**
     * Recurses into every child even when the child's own shape misses r, since a parent's circle
     * need not enclose its descendants' circles.
     */
    private N collectNodes(N p, Rectangle r, List<N> nodes) {

        for (N child : model.getChildren(p)) {
            Shape s = getScreenShape(child);
            if (s != null) {
                if (s.intersects(r)) {
                    if (model.isLeaf(child)) {
                        nodes.add(child);
                    }
                }
            }
            collectNodes(child, r, nodes);
        }
        return p;
    }

    /**
     * Start rubberband.
     */
    public void startRubberband(int x, int y) {
        // The rubberband is kept in world coordinates so it stays over the same data when the
        // transforms change.
        double worldX = getXCoordinateAxis().screenToWorld(x);
        double worldY = getYCoordinateAxis().screenToWorld(y);
        rubberband = new Rectangle2D.Double(worldX, worldY, 0, 0);
        repaint();
    }

    /**
     * Stretch rubberband.
     */
    public void stretchRubberband(int x, int y) {
        if (rubberband != null) {
            final double worldX = getXCoordinateAxis().screenToWorld(x);
            final double worldY = getYCoordinateAxis().screenToWorld(y);
            // The anchor corner stays fixed, so width and height go negative when dragging left or
            // up; getRubberbandScreen sorts the corners.
            rubberband.setRect(rubberband.getX(), rubberband.getY(), worldX - rubberband.getX(), worldY - rubberband.getY());
            repaint();
        }
    }

    /**
     * Stop rubberband.
     */
    public void stopRubberband() {
        if (rubberband != null) {
            // The repaint is requested only when a rubberband existed, so repeated calls do
            // nothing.
            rubberband = null;
            repaint();
        }
    }

    public Rectangle2D getRubberband() {
        return rubberband;
    }

    /**
     * Returns the rubberband in screen coordinates
     *
     * @return rubberband in screen coordinates
     */
    public Rectangle getRubberbandScreen() {
        if (rubberband != null) {
            // With a negative width or height, getMaxX or getMaxY lies below the min, and a y
            // transform may also flip order, so the corners are swapped: screen x 80 and 30 yield
            // a rectangle from 30 with width 50.
            int x1 = getXCoordinateAxis().worldToScreen(rubberband.getMinX());
            int y1 = getYCoordinateAxis().worldToScreen(rubberband.getMinY());
            int x2 = getXCoordinateAxis().worldToScreen(rubberband.getMaxX());
            int y2 = getYCoordinateAxis().worldToScreen(rubberband.getMaxY());
            if (x1 > x2) {
                final int h = x1;
                x1 = x2;
                x2 = h;
            }
            if (y1 > y2) {
                final int h = y1;
                y1 = y2;
                y2 = h;
            }
            return new Rectangle(x1, y1, x2 - x1, y2 - y1);
        } else {
            return null;
        }
    }

    // Getters and Setters
    // ===================


    public List<TreePlotRenderer> getProgressiveRenderers() {
        // Returns the live list; adding to it directly does not set the dirty flag as
        // addProgressiveRenderer does.
        return progressiveRenderers;
    }

    public List<TreePlotRenderer> getRenderers() {
        return renderers;
    }

    public TreePlotTooltipRenderer<N, Row, Column> getTooltipRenderer() {
        return tooltipRenderer;
    }

    public TreeMapToolTip<N, Row, Column> getToolTip() {
        return toolTip;
    }


    public void setToolTip(TreeMapToolTip<N, Row, Column> toolTip) {
        // Compared by identity; setting the same tooltip again skips the repaint.
        if (this.toolTip != toolTip) {
            this.toolTip = toolTip;
            repaint();
        }
    }

    public TreeMapToolTip<N, Row, Column> getSelectionToolTip() {
        return selectionToolTip;
    }


    public void setSelectionToolTip(TreeMapToolTip<N, Row, Column> selectionToolTip) {
        if (this.selectionToolTip != selectionToolTip) {
            this.selectionToolTip = selectionToolTip;
            repaint();
        }
    }

    /**
     * Borrows the pointer tooltip: sets the node, reads its preferred location, then restores the
     * previous node; the tooltip must not be null.
     */
    public synchronized Point getToolTipPreferredLocation(N node) {
        final TreeMapToolTip toolTip = getToolTip();
        Object savedNode = toolTip.getNode();
        toolTip.setNode(node);
        final Point p = toolTip.getPreferredLocation();
        toolTip.setNode(savedNode);
        return p;
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public void setRenderingHints(RenderingHints renderingHints) {
        // Replaces the hints object wholesale, including the default antialiasing settings.
        this.renderingHints = renderingHints;
        repaint();
    }
}
