/*
 * Paints a tree map component in layers: pre-renderers, then the progressive renderers, then
 * post-renderers, painted tool tips, a dashed rubber band and an optional timing label. The
 * progressive layer is drawn straight onto the screen graphics, or, in progressive mode, into an
 * off-screen translucent buffer that is reused until the view turns dirty or the component changes
 * size. A dirty view starts a new frame, which either runs inside paint or is submitted as a
 * FutureTask to this UI's executor. The frame clears renderTask and requests a repaint when it
 * ends, and the next paint copies the buffer to the screen. In Iterative mode a timer repaints
 * every 50 ms while a background frame runs, so partial results appear.
 */
package com.daltevex.plaf.basic;

import com.daltevex.plaf.TreeMapUI;
import com.daltevex.treemap.SwingTreeMapView;
import com.daltevex.treemap.TreeMapRenderer;
import com.daltevex.treemap.TreeMapToolTip;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.utils.ConcurrentUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class BasicTreeMapUI extends TreeMapUI {

    /**
     * Chooses where the next frame runs: true submits it to the executor, false runs it inside
     * paint. It starts true, and each finished frame sets it again, to true when that frame took
     * 50 ms or more.
     */
    private boolean fastPaint = true;
    private final CellRendererPane rendererPane;

    @SuppressWarnings({"UnusedDeclaration"})
    public static ComponentUI createUI(JComponent c) {
        return new BasicTreeMapUI();
    }

    /**
     * Executor that background frames are submitted to; each UI made by createUI has its own.
     */
    private final ExecutorService executor = ConcurrentUtils.newFixedThreadPool(getClass().getSimpleName(), 0, 1);
    /**
     * Frame that is queued or running in the background, or null. It is set by paint and cleared
     * by the frame itself on the executor thread, hence volatile.
     */
    private volatile FutureTask renderTask;

    /**
     * Fires repaints while an Iterative background frame runs. Both paint and the finishing frame
     * cancel it and set it to null.
     */
    Timer repaintTimer;

    /**
     * Progressive rendering is turned off entirely when the java.version property starts with 1.5.
     */
    private final boolean progressiveEnabled = !System.getProperty("java.version").startsWith("1.5");

    /**
     * Off-screen image holding the last progressive frame. It is replaced, and the view marked
     * dirty, whenever its size differs from the component's.
     */
    private BufferedImage buffer;

    public BasicTreeMapUI() {
        rendererPane = new CellRendererPane();
    }

    /**
     * The component must be the NativeComponent of a SwingTreeMapView, otherwise the cast fails.
     */
    @Override
    public void paint(final Graphics g, final JComponent c) {
        final TreeMapView<?, ?, ?, ?> view = ((SwingTreeMapView.NativeComponent) c).getTreeMapView();

        // Start of the interval shown by the timing label at the end.
        long startTime = System.currentTimeMillis();

        final Graphics2D g2 = (Graphics2D) g;
        if (view.getRenderingHints() != null) {
            g2.setRenderingHints(view.getRenderingHints());
        }
        final Dimension dimension = ((JComponent) view.getNativeComponent()).getSize();

        // pre-renderers
        for (TreeMapRenderer renderer : view.getPreRenderers()) {
            renderer.paint(g2, view, null);
        }

        boolean printing = false;
        try {
            printing = ((JComponent) view.getNativeComponent()).isPaintingForPrint();
        } catch (NoSuchMethodError e) {
            // not available on older runtimes, ignore
        }
        // Drawing goes straight to the screen graphics when progressive mode is Disabled, when
        // printing, when progressiveEnabled is false, and in a headless environment, where the
        // buffer's screen device lookup is not used.
        if (view.getProgressive() == TreeMapView.Progressive.Disabled || printing || !progressiveEnabled || GraphicsEnvironment.isHeadless()) {
            // Progressive rendering disabled
            for (TreeMapRenderer renderer : view.getProgressiveRenderers()) {
                renderer.paint(g2, view, null);
            }
        } else {
            // Progressive rendering enabled
            // The background frame clears renderTask, so each check reads it once.
            FutureTask task = renderTask;
            if (task != null) {
                // A finished frame is joined so that an exception it threw is printed. A cancelled
                // frame raises CancellationException, which is ignored.
                if (task.isDone()) {
                    try {
                        task.get();
                    } catch (CancellationException e) {
                        // do nothing
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: after the component grows from 400x300 to 500x300 the widths differ, so a
            // new 500x300 buffer is made and the dirty flag forces a fresh frame into it.
            if (buffer == null || buffer.getWidth() != dimension.width || buffer.getHeight() != dimension.height) {
                buffer = GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice()
                        .getDefaultConfiguration()
                        .createCompatibleImage(dimension.width, dimension.height, Transparency.TRANSLUCENT);
                view.setDirty(true);
            }
            if (view.isDirty()) {
                task = renderTask;
                // cancel(false) does not interrupt a running frame; it only marks the task done.
                // The dirty flag stays set, so a later paint that finds the task done starts the
                // new frame.
                if (task != null && !task.isDone()) {
                    task.cancel(false);
                } else {
                    // Cleared before the frame starts, so changes made while it runs set the flag
                    // again and cause one more frame.
                    view.setDirty(false);

                    final Graphics2D bufferGraphics = buffer.createGraphics();
                    // The CLEAR rule resets every pixel to fully transparent, so nothing from the
                    // previous frame shows through where the new frame paints nothing.
                    bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));
                    bufferGraphics.fill(new Rectangle2D.Double(0, 0, buffer.getWidth(),
                            buffer.getHeight()));
                    bufferGraphics.dispose();


                    // The frame keeps drawing into this image even if a later paint replaces
                    // buffer after a resize.
                    final BufferedImage image = buffer;
                    Callable frame = new Callable() {
                        public Void renderFrame() throws Exception {
                            Graphics2D imageGraphics = image.createGraphics();
                            imageGraphics.setRenderingHints(((Graphics2D) g).getRenderingHints());
                            imageGraphics.setBackground(((JComponent) view.getNativeComponent()).getBackground());
                            imageGraphics.setFont(((JComponent) view.getNativeComponent()).getFont());
                            imageGraphics.setClip(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
                            long startTime = System.currentTimeMillis();
                            try {
                                for (TreeMapRenderer renderer : view.getProgressiveRenderers()) {
                                    // Renderers receive renderTask as read at this moment. A frame
                                    // run inside paint gets no new task of its own.
                                    renderer.paint(imageGraphics, view, renderTask);
                                }
                            } finally {
                                imageGraphics.dispose();
                                // In Iterative mode the timer only lives while a background frame is
                                // in progress, also one that fails. It stops before renderTask is
                                // cleared, so it is never a timer that a following paint started.
                                if (view.getProgressive() == TreeMapView.Progressive.Iterative && repaintTimer != null) {
                                    repaintTimer.cancel();
                                    repaintTimer = null;
                                }
                            }
                            long endTime = System.currentTimeMillis();
                            // slow frames move the next rendering to the background thread
                            fastPaint = endTime - startTime > 49;

                            // Clearing the task lets the next paint see the frame as finished and
                            // start another one if the view is dirty.
                            renderTask = null;

                            ((JComponent) view.getNativeComponent()).repaint();
                            return null;
                        }

                        @Override
                        public Object call() throws Exception {
                            return renderFrame();
                        }
                    };
                    // A frame run here fills the buffer before paint continues. Its closing
                    // repaint call only queues another paint, which just copies the buffer unless
                    // the view turned dirty again.
                    if (view.getProgressive() == TreeMapView.Progressive.Disabled || !fastPaint) {
                        try {
                            frame.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The FutureTask wrapper lets paint test isDone and cancel the frame. It
                        // is assigned before submit, so the renderers inside the frame receive it.
                        renderTask = new FutureTask(frame);
                        executor.submit(renderTask);

                        if (view.getProgressive() == TreeMapView.Progressive.Iterative) {
                            // A timer left from an earlier frame is stopped first, so at most one
                            // repaint timer runs.
                            if (repaintTimer != null) {
                                repaintTimer.cancel();
                                repaintTimer = null;
                            }
                            assert repaintTimer == null;

                            repaintTimer = new Timer();

                            // Repaints every 50 ms, first after 50 ms, so the partly drawn buffer
                            // is shown. JComponent.repaint only queues a request and may be called
                            // from the timer thread.
                            repaintTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    ((JComponent) view.getNativeComponent()).repaint();
                                }
                            }, 50, 50);
                        }
                    }
                }
            }

            task = renderTask;
            // && binds tighter than ||, so pre-progressive renderers paint when a background frame
            // is still running or the view is still dirty. They end up under the buffer copy drawn
            // next.
            if (task != null && !task.isDone() || view.isDirty()) {
                // pre-progressive-renderers
                for (TreeMapRenderer renderer : view.getPreProgressiveRenderers()) {
                    renderer.paint(g2, view, null);
                }

            }
            // The buffer is translucent, so earlier layers show wherever the frame left pixels
            // clear.
            g2.drawImage(buffer, 0, 0, null);
        }

        // post-renderers
        for (TreeMapRenderer renderer : view.getPostRenderers()) {
            renderer.paint(g2, view, null);
        }

        TreeMapToolTip probingToolTip = view.getToolTip();
        // Tool tips are painted into the component only when printing or when their type is
        // Painted.
        if (probingToolTip != null && (printing || probingToolTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            Point location = probingToolTip.getPopupLocation();
            Dimension size = probingToolTip.getPreferredSize();
            if (location != null && size != null) {
                // CellRendererPane paints the tool tip component at the given bounds without
                // adding it to the visible hierarchy.
                rendererPane.paintComponent(g2, probingToolTip, (Container) view.getNativeComponent(),
                        location.x, location.y, size.width, size.height);
            }
        }

        TreeMapToolTip selectionToolTip = view.getSelectionToolTip();
        if (selectionToolTip != null && (printing || selectionToolTip.getType() == TreeMapToolTip.ToolTipType.Painted)) {
            // The selection tip is placed at its preferred location, while the probing tip above
            // uses its popup location.
            Point location = selectionToolTip.getPreferredLocation();
            Dimension size = selectionToolTip.getPreferredSize();
            if (location != null && size != null) {
                rendererPane.paintComponent(g2, selectionToolTip, (Container) view.getNativeComponent(),
                        location.x, location.y, size.width, size.height);
            }
        }

        if (view.getRubberBand() != null) {
            g2.setColor(Color.black);
            float[] dash = {10, 2, 2, 2};
            // The stroke is 1 px wide with butt caps and miter limit 10. The dash array draws 10
            // px on, 2 off, 2 on, 2 off, then repeats.
            BasicStroke dashes = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
            Stroke savedStroke = g2.getStroke();

            g2.setStroke(dashes);
            // The rubber band is drawn in screen coordinates.
            g2.draw(view.getRubberBandScreen());
            g2.setStroke(savedStroke);
        }

        if (view.isShowTiming()) {
            g2.setColor(Color.red);
            // The elapsed time covers this paint call only, not a background frame. The text sits
            // 5 px from the left and bottom edges.
            g2.drawString(System.currentTimeMillis() - startTime + " milliseconds", 5, ((JComponent) view.getNativeComponent()).getSize().height - 5);
        }

    }
}
