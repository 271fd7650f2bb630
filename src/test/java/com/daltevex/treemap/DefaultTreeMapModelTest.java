/*
 * Checks the tree map model built over a five-row table whose Value column sums to 47. Without
 * grouping, the root's children are the rows; grouping by Group makes groups A, B and C, with the
 * rows beneath them. The tests cover squarified-style layout areas, aggregates (means, a shared
 * value or null), colours from a numeric scale or from distinct values, and the events fired on
 * changes. Rectangles are read only after sizeAndLayOut has set a size field and a dimension and
 * called waitUntilReady. Each test gets a new table and model.
 */
package com.daltevex.treemap;

import com.daltevex.molap.dataframe.DefaultDataFrame;

import org.junit.Test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DefaultTreeMapModelTest {

    private static final double EPSILON = 1e-6;

    private final DefaultTableModel table = new DefaultTableModel(new Object[][]{
            {"A", "a", 12, new Date(1000)}, {"B", "b", 11, new Date(5000)}, {"A", "c", 9, new Date(3000)},
            {"C", "d", 8, new Date(7000)}, {"B", "b", 7, new Date(9000)}}, new Object[]{"Group", "Name", "Value", "Date"}) {
        @Override
        public Class<?> getColumnClass(int column) {
            // The column index picks the class: Value is Integer and so numeric, and Date is
            // temporal.
            return new Class<?>[]{String.class, String.class, Integer.class, Date.class}[column];
        }
    };

    private final DefaultTreeMapModel<Object, Integer, Integer> model = new DefaultTreeMapModel<Object, Integer, Integer>(new DefaultDataFrame(table));

    private final List<String> events = new ArrayList<String>();

    /**
     * Sizing by Value and setting a 600 by 600 dimension give the layout what it needs;
     * waitUntilReady is called before any rectangle is read.
     */
    private void sizeAndLayOut() {
        model.getSettings().setSizeField(model.getField("Value"));
        model.getSettings().setDimension(new Dimension(600, 600));
        model.waitUntilReady();
    }

    @Test
    public void layoutFillsTheDimensionWithAreasProportionalToSize() {
        sizeAndLayOut();
        List<Object> leaves = model.getChildren(model.getRoot());
        // With no grouping, all five rows hang directly under the root.
        assertEquals(5, leaves.size());
        // The bounds are widened by EPSILON on each side so that floating-point edges still count
        // as inside.
        Rectangle2D bounds = new Rectangle2D.Double(-EPSILON, -EPSILON, 600 + 2 * EPSILON, 600 + 2 * EPSILON);
        for (Object leaf : leaves) {
            Rectangle2D r = model.getRectangle(leaf);
            assertTrue(bounds.contains(r));
            // Each area is its share of 360000: the row worth 12 gets 360000 / 47 × 12 ≈ 91915.
            assertEquals(600 * 600 / 47.0 * model.getSize(leaf), r.getWidth() * r.getHeight(), EPSILON);
            for (Object other : leaves) {
                Rectangle2D overlap = r.createIntersection(model.getRectangle(other));
                // Two rectangles may share an edge, but any overlap must have an area below
                // EPSILON.
                assertTrue(other == leaf || overlap.isEmpty() || overlap.getWidth() * overlap.getHeight() < EPSILON);
            }
        }
    }

    @Test
    public void groupByGivesOneChildPerDistinctValue() {
        model.getSettings().setGroupByFields(model.getField("Group"));
        model.getSettings().setSizeField(model.getField("Value"));
        Object root = model.getRoot();
        List<Object> groups = model.getChildren(root);
        // Three distinct Group values give three groups, with A first and B second.
        assertEquals(3, groups.size());
        Object a = groups.get(0);
        assertEquals("A", model.getStringValue(a, model.getField(0)));
        assertEquals("B", model.getStringValue(groups.get(1), model.getField(0)));
        assertFalse(model.isLeaf(a));
        // Group A holds the rows worth 12 and 9, so its size is 21.
        assertEquals(21, model.getSize(a), 0);
        List<Object> leaves = model.getChildren(a);
        assertEquals(2, leaves.size());
        assertTrue(model.isLeaf(leaves.get(0)));
        // A's rows are "a" then "c", in table order.
        assertEquals("c", model.getStringValue(leaves.get(1), model.getField("Name")));
        assertEquals(a, model.getParent(leaves.get(0)));
        // The root has no parent.
        assertNull(model.getParent(root));

        List<Object> preOrder = new ArrayList<Object>();
        for (Object node : model.depthFirstIterator(root)) {
            preOrder.add(node);
        }
        // Pre-order visits the root, its 3 groups and the 5 rows, 9 nodes in all, and each group
        // comes right before its own rows.
        assertEquals(9, preOrder.size());
        assertEquals(root, preOrder.get(0));
        assertEquals(a, preOrder.get(1));
        assertEquals(leaves.get(0), preOrder.get(2));
    }

    @Test
    public void groupAggregatesMeansOrTheSharedValue() {
        model.getSettings().setGroupByFields(model.getField("Group"));
        Object a = model.getChildren(model.getRoot()).get(0);
        Object b = model.getChildren(model.getRoot()).get(1);
        // The mean of 12 and 9 is 10.5.
        assertEquals(10.5, model.getAggregateValue(a, model.getField("Value")));
        // Dates are averaged too: the mean of 1000 and 3000 milliseconds is 2000.
        assertEquals(new Date(2000), model.getAggregateValue(a, model.getField("Date")));
        // Both of B's rows have the name "b", so the group takes that shared value.
        assertEquals("b", model.getAggregateValue(b, model.getField("Name")));
        // A's names differ ("a" and "c"), so the aggregate is null and its string form is empty.
        assertNull(model.getAggregateValue(a, model.getField("Name")));
        assertEquals("", model.getStringValue(a, model.getField("Name")));
        // An unknown name gives TreeMapField.INVALID, not null.
        assertEquals(TreeMapField.INVALID, model.getField("Missing"));
    }

    @Test
    public void colorsFollowTheScaleThePaletteOrGrey() {
        List<Object> leaves = model.getChildren(model.getRoot());
        model.getSettings().setColorField(model.getField("Value"));
        // On the Value scale, the highest value, 12, gets one end colour and the lowest, 7, the
        // other.
        assertEquals(new Color(40, 160, 60), model.getColor(leaves.get(0)));
        assertEquals(new Color(200, 40, 40), model.getColor(leaves.get(4)));

        TreeMapField name = model.getField("Name");
        // Rows 1 and 4 share the name "b", so the Name field colours them alike, while "a"
        // differs.
        assertEquals(model.getColor(leaves.get(1), name), model.getColor(leaves.get(4), name));
        assertNotEquals(model.getColor(leaves.get(0), name), model.getColor(leaves.get(1), name));
        // With an invalid field, the colour is grey.
        assertEquals(Color.GRAY, model.getColor(leaves.get(0), TreeMapField.INVALID));
    }

    @Test
    public void changesFireEventsAndLayOutAgain() {
        sizeAndLayOut();
        model.addListener(new TreeMapListener() {
            public void tableModelChanged() {
                events.add("table");
            }

            public void treeMapChanged(TreeMapEvent e) {
                events.add("layout " + e.isLayoutChanged() + " groupBy " + e.isGroupByChanged());
            }
        });
        // The first event has both flags false, because a colour change needs no new layout.
        model.getSettings().setColorField(model.getField("Value"));
        // The same 600 by 600 dimension is set again and fires nothing, nor does the second
        // identical setGroupByFields call below.
        model.getSettings().setDimension(new Dimension(600, 600));
        model.getSettings().setGroupByFields(model.getField("Group"));
        model.getSettings().setGroupByFields(model.getField("Group"));
        Object group = model.getChildren(model.getRoot()).get(0);
        // Only the first setCurrentRoot fires, with a layout change but no groupBy change.
        model.setCurrentRoot(group);
        model.setCurrentRoot(group);
        assertEquals("[layout false groupBy false, layout true groupBy true, layout true groupBy false]", events.toString());
        // Group B lies outside the current root, so it has no rectangle, while group A fills the
        // whole 600 by 600 area.
        assertNull(model.getRectangle(model.getChildren(model.getRoot()).get(1)));
        assertEquals(new Rectangle2D.Double(0, 0, 600, 600), model.getRectangle(group));

        model.getSettings().setGroupByFields();
        Object first = model.getChildren(model.getRoot()).get(0);
        Rectangle2D before = model.getRectangle(first);
        events.clear();
        // Adding a row first reports the table change, then a layout without a groupBy change.
        table.addRow(new Object[]{"D", "e", 47, new Date(0)});
        assertEquals("[table, layout true groupBy false]", events.toString());
        assertEquals(6, model.getChildren(model.getRoot()).size());
        Rectangle2D added = model.getRectangle(model.getChildren(model.getRoot()).get(5));
        // The new row's 47 is half of the new total of 94, so it gets 180000 of the 360000 pixels.
        assertEquals(600 * 600 / 2.0, added.getWidth() * added.getHeight(), EPSILON);
        assertNotNull(before);
        // The first row's share drops from 12/47 to 12/94, so its rectangle is laid out again.
        assertNotEquals(before, model.getRectangle(model.getChildren(model.getRoot()).get(0)));
    }
}
