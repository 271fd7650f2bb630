/*
 * Shows a tooltip for the node under the mouse in a tree plot view, inside a popup whose kind
 * depends on the tooltip type. showNode drives the flow: it drops nodes that have no rendered
 * shape, records the mouse position, works out the preferred location and size, and then shows or
 * hides the popup. The renderer is called twice with the same width and constants: once with null
 * graphics to measure the size, and once to paint the content inside the insets. While
 * redispatching is on, mouse events on the tooltip are converted to view coordinates and sent on
 * to the view.
 */
package com.daltevex.treeplot;

import com.daltevex.treemap.DefaultTreeMapPopup;
import com.daltevex.treemap.JideTreeMapPopup;
import com.daltevex.treemap.TreeMapPopup;
import com.daltevex.treemap.TreeMapToolTip;
import com.jidesoft.popup.JidePopup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

/**
 * Default tool tip, it uses {@code ToolTipTreePlotRenderer} to render the tooltip.
 *
 */
public class DefaultTreePlotToolTip<N, Row, Column> extends TreeMapToolTip<N, Row, Column> {

    /**
     * Used both to measure the tooltip (drawToolTip in getPreferredSize) and to paint its content
     * (paintText), so a replacement must keep the two consistent.
     */
    private ToolTipTreePlotRenderer renderer = new ToolTipTreePlotRenderer();

    private TreePlotView<N, Row, Column> view;
    /**
     * The node being shown, where null means no tooltip. paintComponent, setNode and showNode all
     * synchronize on this object, so the node cannot change partway through a paint.
     */
    private N node;
    /**
     * Cached by getBorder and rebuilt only when the settings return a different Color instance.
     */
    private LineBorder lineBorder;
    /**
     * View-relative mouse position captured in showNode; when it is null, placement falls back to
     * the centre of the node's shape.
     */
    private Point mousePosition;

    private ToolTipType type = ToolTipType.Painted;
    /**
     * Created lazily by getPopup and cleared by setType, so the next getPopup builds the kind that
     * matches the new type.
     */
    private TreeMapPopup popup;
    /**
     * Starts false so that the constructor's setRedispatchMouseEvent(true) actually registers the
     * listeners.
     */
    private boolean redispatchMouseEvent = false;
    private transient MouseRedispatcher mouseRedispatcher = new MouseRedispatcher();

    /**
     * Width of tooltip
     */
    private int preferredWidth = 230;

    public DefaultTreePlotToolTip(TreePlotView<N, Row, Column> view) {
        this.view = view;
        setOpaque(true);
        setRedispatchMouseEvent(true);

        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Acts only when the state changes, adding or removing the same redispatcher for all three
     * listener kinds, so repeated calls cannot register duplicate listeners.
     */
    public void setRedispatchMouseEvent(boolean enabled) {
        if (redispatchMouseEvent != enabled) {
            redispatchMouseEvent = enabled;
            if (enabled) {
                addMouseListener(mouseRedispatcher);
                addMouseMotionListener(mouseRedispatcher);
                addMouseWheelListener(mouseRedispatcher);
            } else {
                removeMouseListener(mouseRedispatcher);
                removeMouseMotionListener(mouseRedispatcher);
                removeMouseWheelListener(mouseRedispatcher);
            }
        }
    }

    @Override
    public synchronized void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        paintBackground(g2d);
        super.paintComponent(g);
        paintText(g2d);
    }

    @Override
    public void paintText(Graphics2D g) {
        Insets insets = getInsets();
        // The child graphics is translated and clipped to the insets; with the fixed 2-pixel
        // insets, a 200x100 tooltip gives a 196x96 area whose origin is at (2,2).
        Graphics2D g2d = (Graphics2D) g.create(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Uses the same width and constants (30, 7) that getPreferredSize passes to drawToolTip,
        // so the painted layout fills the measured size.
        getRenderer().paint(g2d, view, node, getPreferredWidth(), 30, 7, null);
        g2d.dispose();
    }

    @Override
    public void paintBackground(Graphics2D g) {
        if (isOpaque()) {
            Color background;
            // An explicitly set background that is not a UIResource takes precedence; otherwise
            // the model settings' tooltip background is used.
            if (getBackground() != null && !(getBackground() instanceof UIResource)) {
                background = getBackground();
            } else {
                background = view.getModel().getSettings().getTooltipBackground();
            }

            if (background != null) {

                final Insets insets = getInsets();

                int x = insets.left;
                int y = insets.top;
                final int w = getWidth() - insets.left - insets.right;
                final int h = getHeight() - insets.top - insets.bottom;

                // The bottom colour is the background with 50 less alpha, clamped at 0: alpha 255
                // becomes 205, and alpha 30 becomes 0.
                final Color fadedBackground = new Color(background.getRed(), background.getGreen(), background.getBlue(), Math.max(0, background.getAlpha() - 50));
                g.setPaint(new GradientPaint(x, y, background, 0, h, fadedBackground));
                g.fill(new RoundRectangle2D.Double(x, y, w, h, 10, 10));
                Color borderColor = getBorderColor();
                if (borderColor != null) {
                    g.setPaint(borderColor);
                    // The stroke is as wide as the left inset, and the outline is offset by half
                    // of it so the whole stroke stays inside the component; for a 200x100
                    // component, the rectangle starts at (1,1) and measures 198x98.
                    g.setStroke(new BasicStroke(insets.left));
                    g.draw(new RoundRectangle2D.Double(insets.left / 2f, insets.left / 2f, getWidth() - insets.left, getHeight() - insets.left, 10, 10));
                }
            }
        }
    }

    /**
     * The probing colour with alpha forced to 127, or null when no probing colour is set, in which
     * case paintBackground draws no outline.
     */
    protected Color getBorderColor() {
        Color color = view.getModel().getSettings().getProbingColor();
        if (color != null) {
            return new Color(color.getRed(), color.getGreen(), color.getBlue(), 127);
        }
        else {
            return null;
        }
    }

    @Override
     public Border getBorder() {
        Border border = super.getBorder();
        if (border == null || border instanceof BorderUIResource || border.getClass().getName().equals("javax.swing.plaf.synth.SynthBorder")) {
            Color color = view.getModel().getSettings().getDefaultFieldSettings().getBorderColor();
            if (color != null) {
                if (lineBorder == null || lineBorder.getLineColor() != color) {
                    lineBorder = new LineBorder(color, 1);
                }
                return lineBorder;
            }
        }
        return border;
    }

    /**
     * Always 2 pixels on every side, whatever the border; the paint and size calculations depend
     * on these values.
     */
    public Insets getInsets() {
        return new Insets(2, 2, 2, 2);
    }

    protected TreePlotView<N, Row, Column> getView() {
        return view;
    }

    public ToolTipTreePlotRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ToolTipTreePlotRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public N getNode() {
        return node;
    }

    @Override
    public synchronized void setNode(N node) {
        if (this.node != node) {
            this.node = node;
        }
    }

    @Override
    public synchronized void showNode(N node) {
        // A node with no rendered shape is treated as null, so the tooltip hides instead of
        // pointing at nothing.
        node = node != null && view.getRenderedShape(node) != null ? node : null;
        // Nothing happens when the same node is shown again, so the popup does not follow the
        // mouse within one node.
        if (this.node != node) {
            setNode(node);
            if (node != null) {
                TreePlotView<N, Row, Column> view = getView();
                // If reading the mouse position fails, it is set to null and getPreferredLocation
                // then uses the centre of the node's shape.
                try {
                    this.mousePosition = view.getMousePosition();
                }
                catch (ClassCastException e) {
                    mousePosition = null;
                }
                catch (HeadlessException e) {
                    mousePosition = null;
                } catch (RuntimeException e) {
                    mousePosition = null;
                }

                Point location = getPreferredLocation();
                Dimension size = getPreferredSize();
                // getLocationOnScreen needs the view to be showing; the location relative to the
                // view is added to the view's screen origin.
                if (location != null && size != null && view.isShowing()) {
                    Point screenLocation = view.getLocationOnScreen();

                    if (getPopup() != null) {
                        showPopup(screenLocation.x + location.x, screenLocation.y + location.y);
                    }
                }
            } else {
                hidePopup();
            }
            if (popup != null) {
                popup.repaint();
            }

        }
    }

    @Override
    public Point getPopupLocation() {
        if (popup != null) {
            return popup.getLocation();
        }
        else {
            return null;
        }
    }

    @Override
    public Point getPreferredLocation() {
        return getPreferredLocation(mousePosition);
    }

    /**
     * The default is 30 to the right of and 7 below the point. If it would overflow on the right,
     * it flips left: with view width 800, w 200 and x 700, since 700 > 570, x becomes 700 - 260 =
     * 440. If it would overflow at the bottom, y is clamped: with height 600 and h 100, y becomes
     * 493.
     */
    public Point getPreferredLocation(Point mousePosition) {
        Point point = null;
        if (view.getModel() != null && node != null) {
            if (mousePosition == null) {
                Shape shape = view.getRenderedShape(node);
                if (shape == null) {
                    return null;
                }
                mousePosition = new Point((int) shape.getBounds().getCenterX(), (int) shape.getBounds().getCenterY());
            }
            int x = mousePosition.x;
            int y = mousePosition.y;

            if (mousePosition != null) {
                Dimension dimension = getPreferredSize();
                if (dimension != null) {
                    int w = dimension.width;
                    int h = dimension.height;
                    final Rectangle rectangle = new Rectangle(x + 30, y + 7, w, h);

                    if (x > view.getWidth() - 30 - w) {
                        rectangle.x = x - (60 + w);
                    }
                    if (y > view.getHeight() - h - 7) {
                        rectangle.y = view.getHeight() - h - 7;
                    }
                    point = new Point(rectangle.x, rectangle.y);
                }
            }
        }
        return point;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = null;
        TreePlotModel<N, Row, Column> model = view.getModel();
        if (model != null && node != null) {
            // A measuring pass with null graphics; a 230x80 result gives a preferred size of
            // 235x85 (plus 1 and the 2-pixel insets on each side).
            final Rectangle rectangle = getRenderer().drawToolTip(null, view, model, node, getPreferredWidth(), 30, 7);
            if (rectangle != null) {
                Insets insets = getInsets();
                preferredSize = new Dimension(rectangle.width + 1 + insets.left + insets.right, rectangle.height + 1 + insets.top
                        + insets.bottom);
            }
        }
        return preferredSize;
    }

    @Override
    public ToolTipType getType() {
        return type;
    }

    public void setType(ToolTipType type) {
        if (this.type != type) {
            this.type = type;
            popup = null;
        }
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public TreeMapPopup getPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        return popup;
    }

    protected void showPopup(int x, int y) {
        TreeMapPopup popup = getPopup();
        if (popup != null) {
            popup.showPopup(x, y, getView());
        }
    }

    protected void hidePopup() {
        // Goes through getPopup, so hiding can create a popup that has never been shown.
        TreeMapPopup popup = getPopup();
        if (popup != null) {
            popup.hidePopup();
        }
    }

    protected TreeMapPopup createPopup() {
        // The heavyweight and lightweight kinds both embed this component in the popup's content
        // pane; the heavyweight one is non-transient and moves with its owner, while the
        // lightweight one ignores moves. The painted kind returns a DefaultTreeMapPopup without
        // adding this component to it.
        switch (type) {
            case Heavyweight: {
                JideTreeMapPopup popup = new JideTreeMapPopup();
                popup.putClientProperty("windowOpaque", Boolean.FALSE);
                popup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
                popup.setOpaque(false);
                popup.setFocusable(false);
                popup.setTransient(false);
                popup.setKeepPreviousSize(false);
                popup.setDefaultMoveOperation(JidePopup.MOVE_ON_MOVED);
                popup.setPopupBorder(BorderFactory.createEmptyBorder());
                popup.getContentPane().setLayout(new BorderLayout());
                popup.getContentPane().add(this);
                return popup;
            }
            case Lightweight: {
                JideTreeMapPopup popup = new JideTreeMapPopup();
                popup.putClientProperty("windowOpaque", Boolean.FALSE);
                popup.setPopupType(JidePopup.LIGHT_WEIGHT_POPUP);
                popup.setOpaque(false);
                popup.setFocusable(false);
                popup.setKeepPreviousSize(false);
                popup.setDefaultMoveOperation(JidePopup.DO_NOTHING_ON_MOVED);
                popup.setPopupBorder(BorderFactory.createEmptyBorder());
                popup.getContentPane().setLayout(new BorderLayout());
                popup.getContentPane().add(this);
                return popup;
            }
            case Painted:
                return new DefaultTreeMapPopup();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Forwards every mouse, motion and wheel event to the view, so pointing at the tooltip still
     * drives the view's own mouse handling.
     */
    protected class MouseRedispatcher implements MouseListener, MouseMotionListener, MouseWheelListener {

        // MouseListener
        @Override
        public void mouseEntered(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            dispatchToView(e);
        }

        // MouseMotionListener
        @Override
        public void mouseMoved(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            dispatchToView(e);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            dispatchToView(e);
        }

        private void dispatchToView(MouseEvent event) {
            // convertMouseEvent rewrites the point from the source component's coordinates into
            // the view's before dispatching it to the view.
            getView().dispatchEvent(SwingUtilities.convertMouseEvent(event.getComponent(), event, getView()));
        }
    }
}
