/*
 * Tests a TreePlot, which plots tree map nodes as bubbles: leaves at their X and Y, sized by a
 * size field and coloured by a colour field, and groups in place of their leaves when grouping is
 * on. view builds a TreePlot over a six-column table with a TreePlotView subclass. That view
 * answers getMousePosition from the mouse field, claims to be shown at the screen origin, and
 * counts repaint requests in repaints instead of queuing them. paint renders a 400x300 image and
 * centre samples a node's colour, so each test can compare pixels. The tests also cover pointer
 * and key handling, filtering and depth, look-and-feel UI selection, range padding and tool tip
 * wrapping.
 */
package com.daltevex.treeplot;

import com.daltevex.plaf.basic.BasicTreePlotUI;
import com.daltevex.plaf.synth.SynthTreePlotUI;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapToolTip;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TreePlotTest {

    // Three leaves: a and b in G1 and c in G2, each with X equal to Y; sizes 100, 25 and 4, and C
    // values 0, 50 and 100.
    private static final Object[][] ROWS = {
            {"a", "G1", 10.0, 10.0, 100.0, 0.0}, {"b", "G1", 20.0, 20.0, 25.0, 50.0}, {"c", "G2", 30.0, 30.0, 4.0, 100.0}};

    /**
     * Answers the drill actions' getMousePosition.
     */
    private Point mouse;

    /**
     * Counts the view's repaint requests.
     */
    private int repaints;

    /**
     * A 400x300 view of a TreePlot of the table (Name, Group, X, Y, Size, C). It shows as being at
     * the screen origin, so the painted tool tip gets a location.
     */
    private TreePlotView view(Object[][] rows) throws Exception {
        final DefaultTableModel table = new DefaultTableModel(rows, new Object[]{"Name", "Group", "X", "Y", "Size", "C"}) {
            public Class<?> getColumnClass(int column) {
                // Name and Group are strings and the remaining four columns are doubles.
                return column < 2 ? String.class : Double.class;
            }
        };
        // createTreePlotView is overridden so the plot builds the instrumented view that getView
        // returns.
        final TreePlotView view = new TreePlot(table) {
            protected TreePlotView createTreePlotView() {
                return new TreePlotView() {
                    public Point getMousePosition() {
                        // Null until a test sets mouse, as the drill test does.
                        return mouse;
                    }

                    public boolean isShowing() {
                        return true;
                    }

                    public Point getLocationOnScreen() {
                        return new Point();
                    }

                    // Component.repaint() with no arguments also ends up here, so every request is
                    // counted and none reaches the repaint manager.
                    public void repaint(long tm, int x, int y, int width, int height) {
                        repaints++;
                    }
                };
            }
        }.getView();
        // Matches the 400x300 image that paint draws into.
        view.setSize(400, 300);
        // The resize reaches the axes through the event queue.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return view;
    }

    private static TreeMapField field(TreePlotView view, String name) {
        return view.getModel().getTreeMapModel().getField(name);
    }

    private static List leaves(TreePlotView view) {
        // Leaves in depth-first order from the root; the tests take indexes 0, 1 and 2 as rows a,
        // b and c.
        final List leaves = new ArrayList();
        for (Object node : view.getModel().depthFirstIterator(view.getModel().getRoot())) {
            if (view.getModel().isLeaf(node)) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    private static BufferedImage paint(TreePlotView view) {
        final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    private static int centre(BufferedImage image, TreePlotView view, Object node) {
        final Rectangle bounds = view.getScreenBounds(node);
        // The colour at the centre of a node's screen bounds, truncated to whole pixels.
        return image.getRGB((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    private void dispatch(TreePlotView view, int id, Point p) {
        // Delivered synchronously to the view's listeners.
        view.dispatchEvent(new MouseEvent(view, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    private static Point centre(TreePlotView view, Object node) {
        final Rectangle bounds = view.getScreenBounds(node);
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    @Test
    public void leavesAreBubblesAtXYSizedAndColouredOnAGrid() throws Exception {
        final TreePlotView view = view(ROWS);
        final List leaves = leaves(view);
        final int x = view.getXCoordinateAxis().worldToScreen(10.0), y = view.getYCoordinateAxis().worldToScreen(10.0);
        // Without a size field a leaf is a 7x7 square centred on its screen point, from x - 3 to x
        // + 3.
        assertEquals(new Rectangle(x - 3, y - 3, 7, 7), view.getScreenBounds(leaves.get(0)));
        BufferedImage image = paint(view);
        // Without a colour field, b and c are filled alike.
        assertEquals(centre(image, view, leaves.get(1)), centre(image, view, leaves.get(2)));
        final double tick = view.getXGuide().getTicks()[1];
        // Grid lines are drawn at the guide's ticks: row 100 at the second tick's screen x shows
        // the grid colour.
        assertEquals(view.getModel().getSettings().getGridColor().getRGB(), image.getRGB(view.getXCoordinateAxis().worldToScreen(tick), 100));

        final TreePlotView sized = view(ROWS);
        sized.getModel().getSettings().setSizeField(field(sized, "Size"));
        sized.getModel().getSettings().setColorField(field(sized, "C"));
        assertEquals(25.0, sized.getScreenShape(leaves(sized).get(0)).getBounds2D().getWidth(), 1e-9);
        // Size 100 gives width 25 and size 25 gives width 12.5: a width ratio of 2 for a size
        // ratio of 4, so bubble area follows size.
        assertEquals(12.5, sized.getScreenShape(leaves(sized).get(1)).getBounds2D().getWidth(), 1e-9);
        image = paint(sized);
        // C values 50 and 100 give b and c different fills.
        assertNotEquals(centre(image, sized, leaves(sized).get(1)), centre(image, sized, leaves(sized).get(2)));
    }

    @Test
    public void groupByPlotsTheCurrentRootsChildren() throws Exception {
        final TreePlotView view = view(ROWS);
        view.getModel().getTreeMapModel().getSettings().setGroupByFields(field(view, "Group"));
        view.getModel().getSettings().setGroupBy(true);
        final Object g1 = view.getModel().getChildren(view.getModel().getRoot()).get(0);
        // G1 is plotted at 15, midway between a's 10 and b's 20 on both axes.
        assertEquals(new Point(view.getXCoordinateAxis().worldToScreen(15.0), view.getYCoordinateAxis().worldToScreen(15.0)), centre(view, g1));
        // While grouped, leaves get no shape.
        assertNull(view.getScreenShape(leaves(view).get(0)));
        // Group X values 15 and 30 span 15, and 5% of that (0.75) pads the minimum down to 14.25.
        assertEquals(14.25, view.getXRangeModel().getMinimum(), 1e-9);
    }

    @Test
    public void pointerProbesClickSelectsDragSelectsTheRubberband() throws Exception {
        final TreePlotView view = view(ROWS);
        final TreePlotModel model = view.getModel();
        final List leaves = leaves(view);
        // Taken as the background colour of an empty spot.
        final int background = paint(view).getRGB(250, 250);
        dispatch(view, MouseEvent.MOUSE_MOVED, centre(view, leaves.get(0)));
        assertSame(leaves.get(0), model.getProbing().getSelected());
        assertTrue(model.getHighlighting().isSelected(leaves.get(0)));
        assertSame(leaves.get(0), view.getToolTip().getNode());
        final Point tip = view.getToolTip().getPopupLocation();
        // The tool tip is painted into the view because the view claims to be showing at the
        // origin.
        assertNotEquals(background, paint(view).getRGB(tip.x + 10, tip.y + 10));
        dispatch(view, MouseEvent.MOUSE_EXITED, new Point());
        assertNull(model.getProbing().getSelected());
        assertNull(view.getToolTip().getPopupLocation());

        dispatch(view, MouseEvent.MOUSE_CLICKED, centre(view, leaves.get(1)));
        assertEquals(Collections.singleton(leaves.get(1)), model.getSelection().getSelectedSet());
        // The bottom-right corner has no bubble, so clicking there clears the selection.
        dispatch(view, MouseEvent.MOUSE_CLICKED, new Point(399, 299));
        assertEquals(0, model.getSelection().getSelectedCount());

        dispatch(view, MouseEvent.MOUSE_PRESSED, new Point(0, 299));
        dispatch(view, MouseEvent.MOUSE_DRAGGED, new Point(250, 100));
        // The band from the bottom-left corner to (250, 100) covers a and b but not c.
        assertEquals(new HashSet(Arrays.asList(leaves.get(0), leaves.get(1))), model.getSelection().getSelectedSet());
        dispatch(view, MouseEvent.MOUSE_RELEASED, new Point(250, 100));
        assertNull(view.getRubberbandScreen());
    }

    @Test
    public void downDrillsIntoTheGroupUnderThePointerUpOut() throws Exception {
        final TreePlotView view = view(ROWS);
        final TreePlotModel model = view.getModel();
        model.getTreeMapModel().getSettings().setGroupByFields(field(view, "Group"));
        model.getSettings().setGroupBy(true);
        final Object g1 = model.getChildren(model.getRoot()).get(0);
        assertEquals("drillDown", view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)));
        // drillDown reads the pointer from getMousePosition, so the test places it on G1's centre.
        mouse = centre(view, g1);
        view.getActionMap().get("drillDown").actionPerformed(null);
        assertSame(g1, model.getCurrentRoot());
        // Inside G1 the X values 10 and 20 span 10, padded by 0.5 to a minimum of 9.5.
        assertEquals(9.5, view.getXRangeModel().getMinimum(), 1e-9);
        assertNotNull(view.getScreenShape(model.getChildren(g1).get(0)));
        view.getActionMap().get("drillUp").actionPerformed(null);
        assertSame(model.getRoot(), model.getCurrentRoot());
        // Drilling up restores the root's padded range.
        assertEquals(14.25, view.getXRangeModel().getMinimum(), 1e-9);
    }

    @Test
    public void filteredLeavesAndThoseBelowTheDepthAreNotDrawn() throws Exception {
        final TreePlotView view = view(ROWS);
        final List leaves = leaves(view);
        // A white grid keeps grid lines from altering the background samples.
        view.getModel().getSettings().setGridColor(Color.WHITE);
        final int background = Color.WHITE.getRGB();
        view.getModel().getFilter().setFilteredSet(Collections.singleton(leaves.get(1)));
        BufferedImage image = paint(view);
        // The filtered leaf b is not drawn, so its centre shows the background.
        assertEquals(background, centre(image, view, leaves.get(1)));
        assertNotEquals(background, centre(image, view, leaves.get(2)));

        view.getModel().getTreeMapModel().getSettings().setGroupByFields(field(view, "Group"));
        view.getModel().getSettings().setDepth(new TreePlotSettings.Depth(1));
        // Under grouping, leaves sit below depth 1 and are not drawn.
        assertEquals(background, centre(paint(view), view, leaves(view).get(1)));
        view.getModel().getSettings().setDepth(new TreePlotSettings.Depth(2));
        assertNotEquals(background, centre(paint(view), view, leaves(view).get(1)));
    }

    public static class RegisteredUI extends BasicTreePlotUI {
        /**
         * UIManager calls this static createUI reflectively on the class registered under
         * "TreePlotUI".
         */
        public static ComponentUI createUI(JComponent c) {
            return new RegisteredUI();
        }
    }

    @Test
    public void synthUnderNimbusARegisteredUIWinsAndNoModelIsNeeded() throws Exception {
        final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NimbusLookAndFeel());
        try {
            final TreePlotView view = view(ROWS);
            assertTrue(view.getUI() instanceof SynthTreePlotUI);
            // Under Nimbus the Synth UI fills the empty spot with opaque white (RGB -1).
            assertEquals(-1, paint(view).getRGB(250, 250));
        } finally {
            // Restores the previous look and feel so later tests are not affected.
            UIManager.setLookAndFeel(lookAndFeel);
        }
        UIManager.put("TreePlotUI", RegisteredUI.class.getName());
        try {
            // A TreePlot built without a table has no model.
            final TreePlotView view = new TreePlot().getView();
            assertTrue(view.getUI() instanceof RegisteredUI);
            // Without a model only the background and the axes are drawn.
            paint(view);
        } finally {
            // Putting null removes the registration, so later views get the default UI.
            UIManager.put("TreePlotUI", null);
        }
    }

    @Test
    public void rangesArePaddedAndNodesWithoutSizeOrValuesHaveNoShape() throws Exception {
        final TreePlotView view = view(new Object[][]{
                {"a", "G", 10.0, 5.0, 10.0, 0.0}, {"b", "G", 30.0, 5.0, 0.0, 0.0}, {"c", "G", 20.0, 5.0, -1.0, 0.0},
                {"d", "G", null, 5.0, 10.0, 0.0}, {"e", "G", 20.0, null, 10.0, 0.0}});
        // X values 10 to 30 span 20, padded by 1 on each side to 9 and 31.
        assertEquals(9.0, view.getXRangeModel().getMinimum(), 1e-9);
        assertEquals(31.0, view.getXRangeModel().getMaximum(), 1e-9);
        assertEquals(3.95, view.getYRangeModel().getMinimum(), 1e-9);
        // All Y values are 5, and the range is widened to 3.95 and 6.05.
        assertEquals(6.05, view.getYRangeModel().getMaximum(), 1e-9);
        view.getModel().getSettings().setSizeField(field(view, "Size"));
        final List leaves = leaves(view);
        assertNotNull(view.getScreenShape(leaves.get(0)));
        for (Object leaf : leaves.subList(1, 5)) {
            // b (size 0), c (size -1), d (null X) and e (null Y) all have no shape.
            assertNull(view.getScreenShape(leaf));
        }
    }

    @Test
    public void sizeColourAndDepthSetLateReachTheShownPlotLongValuesWrap() throws Exception {
        final String name = "A name of sixty characters that is far too long for one row";
        final TreePlotView view = view(new Object[][]{{name, "G1", 10.0, 10.0, 100.0, 0.0}, ROWS[1], ROWS[2]});
        final List leaves = leaves(view);
        // Painted first, so the settings below change an already shown plot.
        paint(view);
        view.getModel().getSettings().setSizeField(field(view, "Size"));
        // A size field set after painting still sizes the bubbles: size 100 gives width 25.
        assertEquals(25.0, view.getScreenShape(leaves.get(0)).getBounds2D().getWidth(), 1e-9);
        repaints = 0;
        view.getModel().getSettings().setColorField(field(view, "C"));
        // Changing the colour field requests exactly one repaint.
        assertEquals(1, repaints);
        view.getModel().getSettings().setDepth(new TreePlotSettings.Depth(0));
        // Changing the depth requests one more.
        assertEquals(2, repaints);

        // The long value takes more rows than the short one
        final TreeMapToolTip toolTip = view.getToolTip();
        toolTip.setNode(leaves.get(1));
        final int height = toolTip.getPreferredSize().height;
        toolTip.setNode(leaves.get(0));
        // The long name wraps onto more rows, making the tool tip taller than b's.
        assertTrue(toolTip.getPreferredSize().height > height);
    }
}
