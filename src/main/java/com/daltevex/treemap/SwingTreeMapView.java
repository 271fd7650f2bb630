/*
 * Provides the Swing side of a tree map view. NativeComponent is the JComponent whose UI delegate,
 * BasicTreeMapUI by default, does the painting. The constructor sets antialiasing hints, a probing
 * tool tip, drill and zoom actions, and a resize listener that updates the model dimension and
 * then recomputes the x and y range models and axes. An overlay label is shown while no valid
 * license model is set. The capture methods paint the component or a tool tip into images, run
 * painting on the event dispatch thread and swap the tool tip's node for the duration.
 */
package com.daltevex.treemap;

import com.daltevex.helper.SwingHelper;
import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.license.LicenseModel;
import com.daltevex.plaf.TreeMapUI;
import com.daltevex.plaf.basic.BasicTreeMapUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Swing implementation of the tree map view.
 */
public class SwingTreeMapView<N, Row, Column> extends AbstractTreeMapView<JComponent, N, Row, Column> {

    /**
     * Not assigned anywhere in this class, so the constructor's setLicenseModel call receives
     * null.
     */
    private LicenseModel license;

    /**
     * Layered license panel, which appears only if no valid license is installed.
     * The layered panel is part of the component, but is not seen by the application.
     */
    private JPanel licensePanel;
    /**
     * Kept so that the listener can be removed together with the panel once a valid license is
     * set.
     */
    private ComponentAdapter licenseResizeListener;

    /**
     * Set by a field initializer, which runs after the superclass constructor, so the field is
     * null while that constructor runs.
     */
    private NativeComponent nativeComponent = new NativeComponent();

    public SwingTreeMapView() {
        // Starts from an empty map, so only the two antialiasing hints below are set.
        _renderingHints = new RenderingHints(new HashMap());
        _renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        _renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        probingToolTip = new DefaultTreeMapToolTip<N, Row, Column>(this);
        selectionToolTip = null;

        // Input bindings find the drill and zoom actions under these action map keys; no input map
        // entries are made here.
        nativeComponent.getActionMap().put("drillDown", new DrillDownAction(this));
        nativeComponent.getActionMap().put("drillUp", new DrillUpAction(this));
        nativeComponent.getActionMap().put("zoomIn", new ZoomInAction(this));
        nativeComponent.getActionMap().put("zoomOut", new ZoomOutAction(this));

        nativeComponent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The model dimension is updated first so that updateSize reads the new size.
                updateModelDimension();
                updateSize();
            }
        });

        // The license field is null here, so the unregistered label is installed; a later call
        // with a valid model removes it.
        setLicenseModel(license);
    }

    protected void updateSize() {
        // Without a model or a model dimension the model size counts as 0x0, so the component size
        // alone decides the ranges.
        Dimension dimension = _model != null && _model.getSettings().getDimension() != null ? _model.getSettings().getDimension() : new Dimension(0, 0);
        double modelWidth, modelHeight;
        int screenWidth, screenHeight;
        if (nativeComponent != null) {
            final Dimension componentSize = nativeComponent.getSize();
            // Each model extent is the larger of the model dimension and the component size,
            // clamped at zero.
            modelWidth = Math.max(0, Math.max(dimension.getWidth(), componentSize.getWidth()));
            modelHeight = Math.max(0, Math.max(dimension.getHeight(), componentSize.getHeight()));
            screenWidth = Math.max(0, componentSize.width);
            screenHeight = Math.max(0, componentSize.height);
        } else {
            modelWidth = Math.max(0, dimension.getWidth());
            modelHeight = Math.max(0, dimension.getHeight());
            screenWidth = screenHeight = 0;
        }
        _xRangeModel.setMinMax(0, modelWidth);
        _yRangeModel.setMinMax(0, modelHeight);
        _xRangeModel.setMaximumExtent(screenWidth);
        _yRangeModel.setMaximumExtent(screenHeight);
        // Example: model 800x600 and component 400x300 give an x value of 0 with extent 400 and a
        // y value of 600 - 300 = 300 with extent 300. This places the y window at the upper end of
        // its range.
        _xRangeModel.setValue(0, _xRangeModel.getMaximumExtent());
        _yRangeModel.setValue(modelHeight - _yRangeModel.getMaximumExtent(), _yRangeModel.getMaximumExtent());

        _xCoordinateAxis.setScreenSize(screenWidth);
        _yCoordinateAxis.setScreenSize(screenHeight);
    }

    public void updateModelDimension() {
        // Update model dimension when visualization starts and component size changes
        if (_model != null && isUpdateModelDimension() && !_model.getSettings().getDimensionFixed()) {
            Dimension size = nativeComponent.getSize();
            _model.getSettings().setDimension(size);
        }
    }

    @Override
    public void setLicenseModel(LicenseModel licenseModel) {
        // verify() is called again below to build the label text, which is then the name of the
        // returned state.
        if (licenseModel == null || licenseModel.verify() != LicenseModel.State.Valid) {
            // No access
            final EnhancedJLabel label = new EnhancedJLabel();
            label.setEffect(EnhancedJLabel.Effect.Outline);
            final String text;
            if (licenseModel == null) {
                text = "Unregistered version";
            } else {
                text = licenseModel.verify().toString();
            }
            label.setText(text);
            // Black at alpha 63 of 255 keeps the text faint over the map.
            label.setForeground(new Color(0, 0, 0, 63));
            label.setBackground(new Color(255, 255, 255));
            label.setEffectOpacity(0.2f);

            licensePanel = new JPanel() {
                @Override
                public void paint(Graphics g) {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    super.paint(g2);
                }
            };
            licensePanel.setOpaque(false);
            licensePanel.setLayout(new OverlayLayout(licensePanel));
            licensePanel.add(label);

            label.setFont(label.getFont().deriveFont(Font.BOLD, 32f));

            // Added with the MODAL_LAYER constant as constraint and at index 0, so it comes first
            // among the children.
            nativeComponent.add(licensePanel, JLayeredPane.MODAL_LAYER, 0);
            licenseResizeListener = new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Repositions the panel with SwingHelper.centerBottom on every resize of the
                    // component.
                    SwingHelper.centerBottom(nativeComponent, licensePanel);
                }
            };
            nativeComponent.addComponentListener(licenseResizeListener);
        } else {
            // remove license panel and listener
            if (licensePanel != null) {
                nativeComponent.removeComponentListener(licenseResizeListener);
                nativeComponent.remove(licensePanel);
                licensePanel = null;
                licenseResizeListener = null;
            }
        }
    }

    /**
     * Returns an image of the component for screen capture.
     *
     * @return Image to screen capture.
     */
    public BufferedImage getImage() {
        // invokeAndWait with an empty task returns only after the event queue has handled
        // everything posted before it.
        if (!SwingUtilities.isEventDispatchThread()) {
            // wait for pending events on the event dispatch thread
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // The image size comes from the model dimension, not from the component size; a missing or
        // non-positive dimension gives null.
        Dimension boundary = getModel().getSettings().getDimension();
        final int width = (boundary != null ? boundary.width : -1);
        final int height = (boundary != null ? boundary.height : -1);
        if (width <= 0 || height <= 0) {
            return null;
        }

        // RGB without alpha, cleared to white, so translucent parts of the painting blend over
        // white.
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.white);
        graphics.clearRect(0, 0, width, height);

        getModel().waitUntilReady();

        final TreeMapToolTip tooltip = getToolTip();
        // Painting may change the tool tip's node, so the current node is saved before painting
        // starts.
        final Object savedNode = tooltip != null ? tooltip.getNode() : null;

        try {
            Runnable paint = new Runnable() {
                @Override
                public void run() {
                    // paint runs the component's UI delegate, so the UI's layers and buffer logic
                    // apply to the capture too.
                    nativeComponent.paint(graphics);
                }
            };
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(paint);
            } else {
                paint.run();
            }
        } catch (InterruptedException e) {
            // Failures are printed, and the image is returned with whatever was painted.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Restore previous tool tip object
        if (tooltip != null) {
            tooltip.setNode(savedNode);
        }

        graphics.dispose();
        return image;
    }

    /**
     * Returns an image of the tool tip for screen capture.
     *
     * @return Image representing the tooltip
     */
    public synchronized BufferedImage getToolTipImage(N node) {
        // Synchronized on the view, like getToolTipPreferredLocation, so the temporary node swaps
        // of these two methods cannot interleave.
        final TreeMapToolTip toolTip = getToolTip();
        final Object savedNode = toolTip.getNode();
        toolTip.setNode(node);
        // The tool tip is sized to its preferred size for the given node; a zero width or height
        // makes the method return null.
        toolTip.setSize(toolTip.getPreferredSize());

        if (toolTip.getWidth() > 0 && toolTip.getHeight() > 0) {
            final BufferedImage image = new BufferedImage(toolTip.getWidth(), toolTip.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // Text is painted into a second transparent image and then composited over the painted
            // background.
            final BufferedImage textImage = new BufferedImage(toolTip.getWidth(), toolTip.getHeight(), BufferedImage.TYPE_INT_ARGB);
            final Graphics2D imageGraphics = image.createGraphics();
            final Graphics2D textGraphics = textImage.createGraphics();

            // Only the background graphics gets these hints; the text graphics keeps its defaults.
            imageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        toolTip.paintBackground(imageGraphics);
                        toolTip.paintText(textGraphics);
                        imageGraphics.drawImage(textImage, 0, 0, null);
                    }
                };
                // Tool tip painting runs on the event dispatch thread, waiting for it when called
                // from elsewhere.
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeAndWait(runnable);
                } else {
                    runnable.run();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            imageGraphics.dispose();
            textGraphics.dispose();

            // Restore previous tool tip object
            toolTip.setNode(savedNode);
            return image;
        } else {
            // Restore previous tool tip object
            toolTip.setNode(savedNode);
            return null;
        }
    }

    /**
     * Returns the preferred location of the tool tip for the given node.
     *
     * @return Preferred tool tip location.
     */
    public synchronized Point getToolTipPreferredLocation(N node) {
        // Swaps in the given node just long enough to ask for the location, then puts back the
        // previous node.
        final TreeMapToolTip toolTip = getToolTip();
        final Object savedNode = toolTip.getNode();
        toolTip.setNode(node);
        Point ret = toolTip.getPreferredLocation();
        // Restore previous tool tip object
        toolTip.setNode(savedNode);
        return ret;
    }

    public void waitUntilReady() {
        // Waits first for the model, then for the component to receive a positive size.
        if (_model != null) {
            _model.waitUntilReady();
        }

        // Polls every 50 ms with no upper limit until the component has been given a positive
        // size, or until the thread is interrupted, which returns with the interrupt kept.
        while (nativeComponent.getWidth() <= 0 || nativeComponent.getHeight() <= 0) {   // Component is not rendered
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Sleep one more to make sure it is ready
        try {
            // An extra 50 ms pause; if it is interrupted, the interrupt flag is restored as well.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The repaint makes the timing label appear or disappear at once.
     */
    public void setShowTiming(boolean showTiming) {
        _showTiming = showTiming;
        nativeComponent.repaint();
    }

    public void setProgressive(TreeMapView.Progressive progressive) {
        // The event and the repaint happen only on a real change, and the repaint lets the UI pick
        // up the new mode.
        if (_progressive != progressive) {
            TreeMapView.Progressive old = _progressive;
            _progressive = progressive;
            nativeComponent.firePropertyChange("progressive", old, _progressive);
            nativeComponent.repaint();
        }
    }

    @Override
    public JComponent getNativeComponent() {
        return nativeComponent;
    }

    public Color getBackground() {
        return nativeComponent.getBackground();
    }

    public Dimension getSize() {
        return nativeComponent.getSize();
    }

    protected void repaint(long delay) {
        // Null while the superclass constructor runs, because the field initializer has not run
        // yet.
        if (nativeComponent != null) {
            nativeComponent.repaint(delay);
        }
    }

    public final class NativeComponent extends JComponent {

        /**
         * Key under which UIManager is asked for the delegate class.
         */
        public static final String uiClassID = "TreeMapUI";

        public SwingTreeMapView<N, Row, Column> getTreeMapView() {
            return SwingTreeMapView.this;
        }

        /**
         * Public and typed to TreeMapUI, while JComponent.setUI is protected and takes any
         * ComponentUI.
         */
        public void setUI(TreeMapUI ui) {
            super.setUI(ui);
        }

        public NativeComponent() {
            // Installs the UI delegate at once, so the component can paint as soon as it exists.
            updateUI();
        }

        @Override
        public void updateUI() {
            // A delegate registered under TreeMapUI in UIManager takes precedence; otherwise a new
            // BasicTreeMapUI is installed on each call.
            if (UIManager.get(getUIClassID()) != null) {
                setUI((TreeMapUI) UIManager.getUI(this));
            } else {
                setUI(new BasicTreeMapUI());
            }
        }

        public TreeMapUI getUI() {
            return (TreeMapUI) ui;
        }

        @Override
        public String getUIClassID() {
            return uiClassID;
        }

        @Override
        public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
