/*
 * Checks that a SwingTreeMap built from a five-row table (Name, Value, Strength) lays out, paints
 * and responds to its setters, judging each result by node bounds or by pixels of an offscreen
 * image. demo builds the map and lays it out at 600x400. layout resizes the component and drains
 * the event queue, and paint renders the component into a BufferedImage of the same size. leaf,
 * bounds and differs find a leaf by its first field, give its screen rectangle, and compare two
 * images over an area. TreeMapInteractionTest imports these helpers statically, and each test
 * starts from a fresh demo.
 */
package com.daltevex.treemap;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The tree map as SwingTreeMap.main builds it, painted headless.
 */
public class SwingTreeMapTest {

    static SwingTreeMap demo() {
        // DefaultTableModel reports Object.class for every column, so this array, indexed by
        // column, gives the tree map an Integer Value and a Double Strength to size and colour by.
        final Class[] classes = {String.class, Integer.class, Double.class};
        Object[][] rows = {{"Hello", 12, 3d}, {"from", 11, 4d}, {"the", 9, 5d}, {"TreeMap", 8, 6d}, {"World!", 7, 7d}};
        SwingTreeMap treeMap = new SwingTreeMap(new DefaultTableModel(rows, new Object[]{"Name", "Value", "Strength"}) {
            @Override
            public Class getColumnClass(int column) {
                return classes[column];
            }
        });
        treeMap.setSizeByName("Value");
        // Colours by column index 2, which is Strength.
        treeMap.setColor(2);
        treeMap.setBackgroundByName("Name");
        // With no arguments no label fields are set, as the first test confirms.
        treeMap.setLabels();
        // Laid out before returning, so every test can take screen bounds and paint straight away.
        layout(treeMap, 600, 400);
        return treeMap;
    }

    /**
     * Resizes the tree map and lets the resize listeners run (validate needs a peer).
     */
    static void layout(SwingTreeMap treeMap, int width, int height) {
        treeMap.getNativeComponent().setSize(width, height);
        // invokeAndWait returns only after every event queued before it has run. It throws an
        // Error if called on the event dispatch thread, so the tests must call it from another
        // thread.
        treeMap.getNativeComponent().doLayout();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception e) {
            // The checked InterruptedException or InvocationTargetException becomes a test
            // failure.
            throw new AssertionError(e);
        }
    }

    static BufferedImage paint(SwingTreeMap treeMap) {
        JComponent c = treeMap.getNativeComponent();
        // The image matches the component size, so a component that was never laid out (width or
        // height 0) makes the BufferedImage constructor throw.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // paint rather than paintComponent, so child components such as the overlay panel land in
        // the image too.
        c.paint(g);
        g.dispose();
        return image;
    }

    static Object leaf(SwingTreeMap treeMap, String name) {
        TreeMapModel model = treeMap.getModel();
        // Walks from the model root, not the current root, so leaves are found after drilling
        // down; the first leaf whose field 0 matches wins.
        for (Object node : model.depthFirstIterator(model.getRoot())) {
            if (model.isLeaf(node) && model.getStringValue(node, model.getField(0)).equals(name)) {
                return node;
            }
        }
        throw new AssertionError(name);
    }

    static Rectangle bounds(SwingTreeMap treeMap, String name) {
        return treeMap.view.getScreenBounds(leaf(treeMap, name));
    }

    /**
     * Stops at the first differing pixel; an empty area returns false, and an area outside either
     * image makes getRGB throw.
     */
    static boolean differs(BufferedImage a, BufferedImage b, Rectangle area) {
        for (int x = area.x; x < area.getMaxX(); x++) {
            for (int y = area.y; y < area.getMaxY(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JLabel overlay(SwingTreeMap treeMap) {
        // Takes the first child of the view's component as the overlay panel and its first child
        // as the label; doLayout gives the label its bounds.
        JPanel panel = (JPanel) ((JComponent) treeMap.view.getNativeComponent()).getComponent(0);
        panel.doLayout();
        return (JLabel) panel.getComponent(0);
    }

    @Test
    public void demoShowsFiveTilesAndTheOverlay() {
        SwingTreeMap treeMap = demo();
        JLabel label = overlay(treeMap);
        BufferedImage image = paint(treeMap);
        Rectangle hello = bounds(treeMap, "Hello"), world = bounds(treeMap, "World!");
        assertEquals(5, treeMap.view.getNodes(new Rectangle(0, 0, 600, 400)).size());
        // Tile area follows Value: Hello 12 against World! 7 gives about 1.714, within 0.05.
        assertEquals(12 / 7d, hello.width * hello.height / (double) (world.width * world.height), 0.05);
        // Coloured by Strength, no labels
        assertNotEquals(image.getRGB(hello.x + 5, (int) hello.getMaxY() - 5), image.getRGB(world.x + 5, (int) world.getMaxY() - 5));
        assertEquals(0, treeMap.getModel().getSettings().getLabelFields().length);
        // The overlay at the bottom centre
        assertEquals("Unregistered version", label.getText());
        Rectangle panel = label.getParent().getBounds();
        // The panel's bottom edge sits on the 400-pixel bottom and its centre on x 300, half of
        // 600.
        assertEquals(400, panel.getMaxY(), 0);
        assertEquals(300, panel.getCenterX(), 1);
        label.setVisible(false);
        // Hiding the label changes the panel's pixels, so the overlay is painted over the tiles.
        assertTrue(differs(image, paint(treeMap), panel));
    }

    @Test
    public void settersChangeWhatIsDrawn() {
        SwingTreeMap treeMap = demo();
        BufferedImage before = paint(treeMap);
        Rectangle hello = bounds(treeMap, "Hello");
        // A strip at the top-left of Hello where label text appears, and a 4-pixel band across its
        // vertical centre.
        Rectangle top = new Rectangle(hello.x + 2, hello.y + 2, 40, 14);
        Rectangle middle = new Rectangle(hello.x, (int) hello.getCenterY() - 2, hello.width, 4);

        treeMap.setLabels(0);
        BufferedImage labelled = paint(treeMap);
        assertTrue(differs(before, labelled, top));
        treeMap.setBackgroundByName("none");
        assertTrue(differs(labelled, paint(treeMap), middle));
        treeMap.setColor(0);
        // Colouring by column 0 (Name) changes the pixel near Hello's bottom-right corner.
        assertNotEquals(before.getRGB((int) hello.getMaxX() - 5, (int) hello.getMaxY() - 5), paint(treeMap).getRGB((int) hello.getMaxX() - 5, (int) hello.getMaxY() - 5));
        treeMap.setSizeByName("Strength");
        // Hello's Strength 3 against its Value 12 gives it a different tile.
        assertNotEquals(hello, bounds(treeMap, "Hello"));
    }

    @Test
    public void licenseKeyIsRefusedForLaterTreeMaps() {
        SwingTreeMap before = demo();
        try {
            // The key is set statically, so it reaches every tree map built afterwards.
            SwingTreeMap.setLicenseKey("someone", "12345");
            assertEquals("Invalid", overlay(demo()).getText());
            // The key is read when a tree map is built
            assertEquals("Unregistered version", overlay(before).getText());
        } finally {
            // Resets the shared static license state so later tests again see the unregistered
            // overlay.
            AbstractTreeMap.licenseModel = null;
        }
    }

    @Test
    public void resizingResizesTheModelUnlessFixed() {
        SwingTreeMap treeMap = demo();
        TreeMapSettings settings = treeMap.getModel().getSettings();
        assertEquals(new Dimension(600, 400), settings.getDimension());
        layout(treeMap, 300, 200);
        // Without a fixed dimension the settings follow the component size.
        assertEquals(new Dimension(300, 200), settings.getDimension());
        assertEquals(5, treeMap.view.getNodes(new Rectangle(0, 0, 300, 200)).size());
        assertTrue(bounds(treeMap, "Hello").getMaxX() <= 300);

        settings.setDimensionFixed(true);
        layout(treeMap, 500, 500);
        // Once fixed, a resize leaves the settings' dimension at 300x200.
        assertEquals(new Dimension(300, 200), settings.getDimension());
    }

    @Test
    public void imageTimingAndProgressive() {
        SwingTreeMap treeMap = demo();
        SwingTreeMapView view = (SwingTreeMapView) treeMap.view;
        BufferedImage image = view.getImage();
        assertEquals(600, image.getWidth());
        BufferedImage before = paint(treeMap);
        // The view's image matches the painted component except in the bottom 20 rows; the timing
        // text checked next lands at y 385 to 395.
        assertFalse(differs(before, image, new Rectangle(0, 0, 600, 380)));

        view.setShowTiming(true);
        // Timing text appears near the bottom-left corner.
        assertTrue(differs(before, paint(treeMap), new Rectangle(5, 385, 60, 10)));
        view.setShowTiming(false);
        // Headless, the disabled and the enabled kinds both paint synchronously
        view.setProgressive(TreeMapView.Progressive.Disabled);
        assertFalse(differs(before, paint(treeMap), new Rectangle(0, 0, 600, 400)));
    }
}
