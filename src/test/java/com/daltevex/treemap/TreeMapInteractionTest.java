/*
 * Drives the SwingTreeMap demo with mouse events dispatched straight to the view's component and
 * with actions taken from its action map, then checks probing, selection, the current root, zoom
 * ranges and pixels. The helpers demo, layout, paint, leaf, bounds and differs come from
 * SwingTreeMapTest. The last test starts with no model, then sets a four-row model that it groups,
 * drills into and resizes.
 */
package com.daltevex.treemap;

import static com.daltevex.treemap.SwingTreeMapTest.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Pointer, keys and tool tip on the tree map as SwingTreeMap.main builds it.
 */
public class TreeMapInteractionTest {

    private static void mouse(SwingTreeMap treeMap, int id, Point point) {
        JComponent c = (JComponent) treeMap.view.getNativeComponent();
        // A single BUTTON1 click with time and modifiers 0 that is not a popup trigger;
        // dispatchEvent delivers it to the listeners on the calling thread before returning.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, point.x, point.y, 1, false, MouseEvent.BUTTON1));
    }

    private static Point centre(Rectangle r) {
        // The centre is truncated to whole pixels.
        return new Point((int) r.getCenterX(), (int) r.getCenterY());
    }

    private static void action(SwingTreeMap treeMap, String name) {
        ((JComponent) treeMap.view.getNativeComponent()).getActionMap().get(name).actionPerformed(null);
    }

    @Test
    public void probingShowsTheToolTipAndExitClearsIt() {
        SwingTreeMap treeMap = demo();
        SwingTreeMapView view = (SwingTreeMapView) treeMap.view;
        Object hello = leaf(treeMap, "Hello");
        Rectangle bounds = bounds(treeMap, "Hello");
        mouse(treeMap, MouseEvent.MOUSE_MOVED, centre(bounds));
        // Moving over a tile makes it the probing selection.
        assertSame(hello, treeMap.getModel().getProbing().getSelected());
        Point location = view.getToolTip().getPopupLocation();
        assertEquals(view.getToolTipPreferredLocation(hello), location);
        // The tool tip's popup sits 16 pixels right of the pointer.
        assertEquals(centre(bounds).x + 16, location.x);
        // Three rows, painted on a light background
        BufferedImage toolTip = view.getToolTipImage(hello);
        // Taller than three rows of 12 pixels.
        assertTrue(toolTip.getHeight() > 3 * 12);
        Color painted = new Color(paint(treeMap).getRGB(location.x + toolTip.getWidth() - 4, location.y + 4));
        // A pixel inside the tool tip's top-right corner whose channels sum above 600 (an average
        // over 200 each) counts as light.
        assertTrue(painted.getRed() + painted.getGreen() + painted.getBlue() > 600);

        // Left of the node when there is no room on the right
        assertTrue(view.getToolTipPreferredLocation(leaf(treeMap, "TreeMap")).x < bounds(treeMap, "TreeMap").getCenterX());

        // Leaving the component clears both the probed node and the popup location.
        mouse(treeMap, MouseEvent.MOUSE_EXITED, new Point(-1, -1));
        assertNull(treeMap.getModel().getProbing().getSelected());
        assertNull(view.getToolTip().getPopupLocation());
    }

    @Test
    public void clickAndDragSelect() {
        SwingTreeMap treeMap = demo();
        Rectangle hello = bounds(treeMap, "Hello"), world = bounds(treeMap, "World!");
        // A pixel one inside Hello's left edge, which changes once the tile is drawn as selected.
        int edge = paint(treeMap).getRGB(hello.x + 1, hello.y + 20);
        mouse(treeMap, MouseEvent.MOUSE_CLICKED, centre(hello));
        assertEquals(new HashSet<Object>(Arrays.asList(leaf(treeMap, "Hello"))), treeMap.getModel().getSelection().getSelectedSet());
        assertNotEquals(edge, paint(treeMap).getRGB(hello.x + 1, hello.y + 20));
        // A click at (700, 700), outside the 600x400 map, clears the selection.
        mouse(treeMap, MouseEvent.MOUSE_CLICKED, new Point(700, 700));
        assertEquals(0, treeMap.getModel().getSelection().getSelectedCount());

        mouse(treeMap, MouseEvent.MOUSE_PRESSED, centre(hello));
        // A press alone starts no rubber band.
        assertNull(treeMap.view.getRubberBand());
        mouse(treeMap, MouseEvent.MOUSE_DRAGGED, centre(world));
        Rectangle band = treeMap.view.getRubberBandScreen();
        // The band spans from the press point to the drag point, the union of the two zero-size
        // rectangles at the tile centres.
        assertEquals(new Rectangle(centre(hello)).union(new Rectangle(centre(world))), band);
        // The selection tracks the band while dragging: it equals the nodes the band covers.
        assertEquals(new HashSet<Object>(treeMap.view.getNodes(band)), treeMap.getModel().getSelection().getSelectedSet());
        assertTrue(treeMap.getModel().getSelection().isSelected(leaf(treeMap, "World!")));
        mouse(treeMap, MouseEvent.MOUSE_RELEASED, centre(world));
        // Release removes the band.
        assertNull(treeMap.view.getRubberBand());
    }

    @Test
    public void drillDownIntoGroupsAndUp() {
        SwingTreeMap treeMap = demo();
        TreeMapModel model = treeMap.getModel();
        JComponent c = (JComponent) treeMap.view.getNativeComponent();
        // The Down key is bound to drillDown for the whole focused window.
        assertEquals("drillDown", c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)));

        // A leaf is no group
        mouse(treeMap, MouseEvent.MOUSE_MOVED, centre(bounds(treeMap, "Hello")));
        // drillDown acts on the probed node; a leaf has no children, so the current root stays at
        // the root.
        action(treeMap, "drillDown");
        assertSame(model.getRoot(), model.getCurrentRoot());

        // Grouping by Name puts each leaf under its own group, so Hello's parent is a group to
        // drill into.
        model.getSettings().setGroupByFields(model.getField(0));
        Object hello = leaf(treeMap, "Hello");
        mouse(treeMap, MouseEvent.MOUSE_MOVED, centre(bounds(treeMap, "Hello")));
        action(treeMap, "drillDown");
        assertSame(model.getParent(hello), model.getCurrentRoot());
        // Inside Hello's group only Hello is shown, filling the whole 600x400 area.
        assertEquals(Arrays.asList(hello), treeMap.view.getNodes(new Rectangle(0, 0, 600, 400)));

        action(treeMap, "drillUp");
        assertSame(model.getRoot(), model.getCurrentRoot());
        action(treeMap, "drillUp");
        // At the root a further drillUp leaves the current root unchanged.
        assertSame(model.getRoot(), model.getCurrentRoot());
    }

    @Test
    public void pageUpAndDownZoomAboutTheCentre() {
        SwingTreeMap treeMap = demo();
        JComponent c = (JComponent) treeMap.view.getNativeComponent();
        assertEquals("zoomIn", c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0)));
        Rectangle hello = bounds(treeMap, "Hello");
        action(treeMap, "zoomIn");
        // Zooming in halves the extent about the centre: x extent 600 becomes 300, starting at
        // (600 - 300) / 2 = 150, and y 400 becomes 200 from 100.
        assertEquals(150, treeMap.view.getXRangeModel().getValue(), 0);
        assertEquals(300, treeMap.view.getXRangeModel().getExtent(), 0);
        assertEquals(100, treeMap.view.getYRangeModel().getValue(), 0);
        // Doubling the scale doubles Hello's width, within 2 pixels of rounding.
        assertEquals(2 * hello.width, bounds(treeMap, "Hello").width, 2);

        action(treeMap, "zoomOut");
        action(treeMap, "zoomOut");
        assertEquals(0, treeMap.view.getXRangeModel().getValue(), 0);
        assertEquals(600, treeMap.view.getXRangeModel().getExtent(), 0);
        // After the two zoomOut calls the full range is shown and Hello's bounds match the
        // unzoomed layout exactly.
        assertEquals(hello, bounds(treeMap, "Hello"));
    }

    @Test
    public void noModelAnInvalidLabelOneBackgroundTextPerAreaAndASetDimension() {
        // No model yet: painting, the mouse and the keys do nothing
        SwingTreeMap treeMap = new SwingTreeMap();
        layout(treeMap, 500, 400);
        BufferedImage empty = paint(treeMap);
        // Each event is dispatched with no model set; the test only requires that none throws.
        for (int id : new int[]{MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_EXITED}) {
            mouse(treeMap, id, new Point(10, 10));
        }
        action(treeMap, "drillDown");
        action(treeMap, "drillUp");

        final Class[] classes = {String.class, String.class, Integer.class, Double.class};
        Object[][] rows = {{"Apple", "Fruit", 30, 1d}, {"Pear", "Fruit", 10, null}, {"Leek", "Veg", 20, 0.5}, {"Kale", "Veg", 10, 2d}};
        // Pear has a null Change, which is tested further down.
        treeMap.setModel(new DefaultTreeMapModel(new com.daltevex.molap.dataframe.DefaultDataFrame(new DefaultTableModel(rows, new Object[]{"Name", "Kind", "Weight", "Change"}) {
            @Override
            public Class getColumnClass(int column) {
                return classes[column];
            }
        })));
        TreeMapModel model = treeMap.getModel();
        treeMap.setLabels();
        BufferedImage plain = paint(treeMap);
        // With a model set, Apple's tile area differs from the empty painting.
        assertTrue(differs(empty, plain, bounds(treeMap, "Apple")));
        // An invalid label draws nothing
        treeMap.setLabels(7);
        // Label column 7 lies beyond the four columns, and the whole 500x400 painting stays
        // unchanged.
        assertFalse(differs(plain, paint(treeMap), new Rectangle(0, 0, 500, 400)));

        // Grouped, the groups get the background text and their leaves none
        model.getSettings().setGroupByFields(model.getField("Kind"));
        plain = paint(treeMap);
        treeMap.setBackgroundByName("Name");
        // Leaves get no background text while grouped, so Name changes nothing.
        assertFalse(differs(plain, paint(treeMap), new Rectangle(0, 0, 500, 400)));
        treeMap.setBackgroundByName("Kind");
        // Kind is the grouping field, so the group tiles get its text.
        assertTrue(differs(plain, paint(treeMap), new Rectangle(0, 0, 500, 400)));
        // Within a group its leaves do, and the group no longer
        model.setCurrentRoot(model.getParent(leaf(treeMap, "Pear")));
        treeMap.setBackgroundByName("none");
        plain = paint(treeMap);
        treeMap.setBackgroundByName("Change");
        BufferedImage change = paint(treeMap);
        // Apple has a Change of 1 and gets the background text.
        assertTrue(differs(plain, change, bounds(treeMap, "Apple")));
        // Pear's null Change draws no text.
        assertFalse(differs(plain, change, bounds(treeMap, "Pear")));

        // A dimension set in the settings sets the ranges, the window at the top
        model.getSettings().setDimensionFixed(true);
        model.getSettings().setDimension(new Dimension(1000, 800));
        assertEquals(1000, treeMap.view.getXRangeModel().getMaximum(), 0);
        assertEquals(800, treeMap.view.getYRangeModel().getMaximum(), 0);
        // Apple's top edge stays at 0, so the window is at the top of the 1000x800 world.
        assertEquals(0, bounds(treeMap, "Apple").y);
    }
}
