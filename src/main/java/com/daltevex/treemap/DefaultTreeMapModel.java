/*
 * Builds a tree from the data frame's rows, one group level per group-by field, and answers sizes,
 * aggregated values and colours for its nodes. A rebuild replaces root and current root, drops the
 * cached rectangles and colour scales, and clears selection and probing. Rectangles come from a
 * squarified layout of the current root inside the settings' dimension, made lazily and cached
 * until a layout change; colour scales are cached per field until the next rebuild. Settings and
 * data-frame changes reach listeners through fireTreeMapChanged. The caches are guarded by the
 * model's own lock, and the roots are volatile for unlocked reads.
 */
package com.daltevex.treemap;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tree map model over a data frame: rows are the leaves, grouped level by level by the distinct
 * values of the group-by fields, and laid out as a squarified tree map of the current root.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultTreeMapModel<N, Row, Column> implements TreeMapModel<N, Row, Column> {

    /**
     * Space kept between a group's edge and its children.
     */
    private static final double INSET = 2;

    // Used for an invalid colour field, a numeric value whose position comes out NaN, and a value
    // with no place in the field's order.
    private static final Color NEUTRAL = Color.GRAY;
    // Numbers blend from LOW at the field's minimum to HIGH at its maximum.
    private static final Color LOW = new Color(200, 40, 40);
    private static final Color HIGH = new Color(40, 160, 60);
    // Other values cycle through these eight colours by the order they first appear in the rows.
    private static final Color[] PALETTE = {
            new Color(31, 119, 180), new Color(255, 127, 14), new Color(44, 160, 44), new Color(214, 39, 40),
            new Color(148, 103, 189), new Color(140, 86, 75), new Color(227, 119, 194), new Color(188, 189, 34)};

    private final DataFrame<Row, Column, ?> dataFrame;
    private final TreeMapSettings settings = new TreeMapSettings();
    // One field per column in column order, so getField(int) and the column index agree.
    private final TreeMapField<N, Column>[] fields;
    private final Selection<N> selection = new SimpleSelection<N>();
    private final SingleSelection<N> probing = new SimpleSingleSelection<N>();
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<TreeMapListener>();

    // Volatile so the getters read the latest tree without taking the lock that rebuild uses to
    // swap it.
    private volatile Node root;
    private volatile Node currentRoot;

    /**
     * Rectangles of the laid-out nodes; null while the layout is stale.
     */
    private Map<Node, Rectangle2D> rectangles;

    /**
     * Colour scales per field, over all rows.
     */
    private final Map<TreeMapField, Scale> scales = new HashMap<TreeMapField, Scale>();

    public DefaultTreeMapModel(DataFrame<Row, Column, ?> dataFrame) {
        this.dataFrame = dataFrame;
        // Each field keeps its column's key, name and class.
        fields = new TreeMapField[dataFrame.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            Column column = dataFrame.getColumnKey(i);
            fields[i] = new TreeMapField<N, Column>(column, dataFrame.getColumnName(column), dataFrame.getColumnClass(column));
        }
        // The first column labels the tiles by default; with no columns no label is set.
        if (fields.length > 0) {
            settings.setLabelFields(fields[0]);
        }
        // The tree is built before any listener is registered, so construction fires no events.
        rebuild();

        // Layout and grouping changes move nodes; the other settings only repaint.
        PropertyChangeListener settingsListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // deepEquals also compares array contents, so re-setting label fields with equal
                // elements is ignored.
                if (Objects.deepEquals(e.getOldValue(), e.getNewValue())) {
                    return;
                }
                String name = e.getPropertyName();
                // Regrouping rebuilds the tree, which resets the current root and clears the
                // selection before listeners hear of it.
                boolean groupBy = name.equals("groupByFields");
                if (groupBy) {
                    rebuild();
                }
                // Only grouping, size and dimension invalidate the layout; colour, background and
                // label changes notify listeners and keep the rectangles.
                fireTreeMapChanged(groupBy || name.equals("sizeField") || name.equals("dimension"), groupBy);
            }
        };
        // Only these six properties are listened to.
        for (String name : new String[]{"sizeField", "dimension", "groupByFields", "colorField", "backgroundField", "labelFields"}) {
            settings.addPropertyChangeListener(name, settingsListener);
        }
        dataFrame.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Any data change rebuilds the tree, then listeners get tableModelChanged followed
                // by a layout-changed tree event.
                rebuild();
                for (TreeMapListener listener : listeners) {
                    listener.tableModelChanged();
                }
                fireTreeMapChanged(true, false);
            }
        });
    }

    @Override
    public TreeMapSettings getSettings() {
        return settings;
    }

    // Fields

    @Override
    public TreeMapField<N, Column>[] getFields() {
        return fields;
    }

    @Override
    public TreeMapField<N, Column> getField(String name) {
        // Linear search; with duplicate names the first column wins, and TreeMapField.INVALID,
        // never null, comes back when no name matches.
        for (TreeMapField<N, Column> field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return TreeMapField.INVALID;
    }

    @Override
    public TreeMapField<N, Column> getField(int index) {
        // Out of range, as -1 or fields.length, gives TreeMapField.INVALID.
        return index >= 0 && index < fields.length ? fields[index] : TreeMapField.INVALID;
    }

    // Tree

    @Override
    public N getRoot() {
        return (N) root;
    }

    @Override
    public N getParent(N node) {
        // Nodes must come from this model, or the cast throws ClassCastException; the root's
        // parent is null.
        return (N) ((Node) node).parent;
    }

    @Override
    public List<N> getChildren(N node) {
        // Returns the node's own children list, not a copy, in the order rows were added.
        return (List<N>) ((Node) node).children;
    }

    @Override
    public boolean isLeaf(N node) {
        // Groups and the root have no row, so an empty data frame leaves a root that is not a
        // leaf.
        return ((Node) node).row != null;
    }

    @Override
    public Iterable<N> depthFirstIterator(N node) {
        // Builds the full pre-order list at once, so iteration is unaffected by a later rebuild.
        List<Node> nodes = new ArrayList<Node>();
        collect((Node) node, nodes);
        return (Iterable<N>) nodes;
    }

    @Override
    public N getCurrentRoot() {
        return (N) currentRoot;
    }

    @Override
    public void setCurrentRoot(N node) {
        // Compared by identity; a new root drops the layout because it is re-laid out from that
        // node.
        if (node != currentRoot) {
            currentRoot = (Node) node;
            fireTreeMapChanged(true, false);
        }
    }

    /**
     * Builds the tree from the rows and the group-by fields; the current root is the new root.
     */
    private void rebuild() {
        // Groups are keyed by their whole path of values, so equal values under different parents
        // stay apart: rows (North, Oslo) and (South, Oslo) make keys [North], [North, Oslo],
        // [South], [South, Oslo]. Null values form a group of their own.
        Node newRoot = new Node(null, null);
        Map<List<Object>, Node> groups = new HashMap<List<Object>, Node>();
        for (int i = 0; i < dataFrame.getRowCount(); i++) {
            Row row = dataFrame.getRowKey(i);
            Node parent = newRoot;
            List<Object> path = new ArrayList<Object>();
            for (TreeMapField field : settings.getGroupByFields()) {
                path.add(value(row, field));
                Node group = groups.get(path);
                if (group == null) {
                    group = new Node(parent, null);
                    // The key is copied because path keeps growing at deeper levels, which would
                    // change the stored key's hash.
                    groups.put(new ArrayList<Object>(path), group);
                }
                parent = group;
            }
            // The leaf hangs under its deepest group, or under the root when no group-by fields
            // are set.
            new Node(parent, row);
        }
        // The tree and both caches are swapped under the lock that layout() and scale() hold, so
        // neither mixes a new root with old rectangles or scales.
        synchronized (this) {
            root = newRoot;
            currentRoot = newRoot;
            rectangles = null;
            scales.clear();
        }
        // The old nodes are gone.
        selection.clearSelection();
        // The old nodes are no longer in the tree, so selections of them are dropped.
        probing.clearSelection();
    }

    /**
     * Adds the node and its descendants in pre-order.
     */
    private void collect(Node node, List<Node> nodes) {
        // Recursion depth equals the tree depth, the number of group-by fields plus two.
        nodes.add(node);
        for (Node child : node.children) {
            collect(child, nodes);
        }
    }

    /**
     * @return the leaves under the node (the node itself if it is one)
     */
    private List<Node> leaves(N node) {
        List<Node> leaves = new ArrayList<Node>();
        for (N n : depthFirstIterator(node)) {
            if (isLeaf(n)) {
                leaves.add((Node) n);
            }
        }
        return leaves;
    }

    // Values

    private Object value(Row row, TreeMapField field) {
        return dataFrame.getValueAt(row, (Column) field.getColumn());
    }

    @Override
    public Object getAggregateValue(N node, TreeMapField field) {
        // A leaf returns its raw value; groups aggregate over their leaves.
        if (isLeaf(node)) {
            return value(((Node) node).row, field);
        }
        Object shared = null;
        // Null values are skipped for averaging; once any non-null value is not a Number, numbers
        // stays false for the rest, and likewise for dates.
        boolean first = true, same = true, numbers = true, dates = true;
        double sum = 0;
        int count = 0;
        for (Node leaf : leaves(node)) {
            Object value = value(leaf.row, field);
            if (first) {
                shared = value;
                first = false;
            } else if (!Objects.equals(shared, value)) {
                same = false;
            }
            if (value != null) {
                numbers &= value instanceof Number;
                dates &= value instanceof Date;
                sum += numbers ? ((Number) value).doubleValue() : dates ? ((Date) value).getTime() : 0;
                count++;
            }
        }
        // Example: leaf values 2, 4 and null give sum 6 over count 2, so 3.0; values x and x give
        // x, values x and y give null, and all nulls give null.
        if (count > 0 && numbers) {
            return sum / count;
        }
        if (count > 0 && dates) {
            // Dates are averaged as milliseconds and rounded back to a Date.
            return new Date(Math.round(sum / count));
        }
        return same ? shared : null;
    }

    @Override
    public String getStringValue(N node, TreeMapField field) {
        Object value = getAggregateValue(node, field);
        // A null aggregate shows as the empty string.
        return value == null ? "" : value.toString();
    }

    @Override
    public double getSize(N node) {
        // Sums the positive numbers of the size field over the node's leaves; with an invalid
        // field each leaf counts 1, so the size is the leaf count.
        TreeMapField field = settings.getSizeField();
        double size = 0;
        for (Node leaf : leaves(node)) {
            Object value = field.isValid() ? value(leaf.row, field) : 1;
            // Example: values 3, -1 and x give 3, since non-numbers, zero, negatives and NaN add
            // nothing.
            double d = value instanceof Number ? ((Number) value).doubleValue() : 0;
            // NaN fails the comparison too.
            size += d > 0 ? d : 0;
        }
        return size;
    }

    @Override
    public Color getColor(N node) {
        return getColor(node, settings.getColorField());
    }

    @Override
    public Color getColor(N node, TreeMapField field) {
        // Without a valid colour field every node is neutral.
        if (!field.isValid()) {
            return NEUTRAL;
        }
        Object value = getAggregateValue(node, field);
        Scale scale = scale(field);
        if (value instanceof Number) {
            double v = ((Number) value).doubleValue();
            // t places v between the field's minimum and maximum; when all numbers are equal t is
            // 0, giving LOW. Example: min 0, max 100, v 25 give t 0.25 and colour (160, 70, 45).
            double t = scale.max > scale.min ? (v - scale.min) / (scale.max - scale.min) : 0;
            return Double.isNaN(t) ? NEUTRAL : new Color(mix(LOW.getRed(), HIGH.getRed(), t), mix(LOW.getGreen(), HIGH.getGreen(), t), mix(LOW.getBlue(), HIGH.getBlue(), t));
        }
        // Non-numeric values use their first-appearance index, so index 9 takes PALETTE[1]; a
        // value never seen in the rows, such as null, is neutral.
        Integer index = scale.order.get(value);
        return index == null ? NEUTRAL : PALETTE[index % PALETTE.length];
    }

    private static int mix(int from, int to, double t) {
        // Linear blend of one channel, rounded to an int.
        return (int) Math.round(from + t * (to - from));
    }

    /**
     * @return the field's minimum and maximum number and the order of its other values over all rows
     */
    private synchronized Scale scale(TreeMapField field) {
        // Scales are built once per field over all rows and kept until a rebuild clears them; the
        // lock matches the one rebuild clears under.
        Scale scale = scales.get(field);
        if (scale == null) {
            scale = new Scale();
            for (int i = 0; i < dataFrame.getRowCount(); i++) {
                Object value = value(dataFrame.getRowKey(i), field);
                if (value instanceof Number) {
                    double d = ((Number) value).doubleValue();
                    // NaN fails both comparisons and leaves min and max unchanged; a field with no
                    // numbers keeps +∞ and -∞.
                    scale.min = d < scale.min ? d : scale.min;
                    scale.max = d > scale.max ? d : scale.max;
                } else if (value != null && !scale.order.containsKey(value)) {
                    scale.order.put(value, scale.order.size());
                }
            }
            scales.put(field, scale);
        }
        return scale;
    }

    // Layout

    @Override
    public Rectangle2D getRectangle(N node) {
        // Lays out first if stale; nodes with no rectangle (zero size, outside the current root,
        // or no dimension yet) give null. The map is keyed by identity.
        return layout().get(node);
    }

    @Override
    public void waitUntilReady() {
        // The layout is made on the calling thread, so this returns once rectangles exist.
        layout();
    }

    /**
     * @return the rectangles, laid out anew when stale
     */
    private synchronized Map<Node, Rectangle2D> layout() {
        // Rebuild and layout-changed events set the map to null; without a dimension it stays
        // empty.
        if (rectangles == null) {
            rectangles = new IdentityHashMap<Node, Rectangle2D>();
            Dimension dimension = settings.getDimension();
            if (dimension != null) {
                layout(currentRoot, new Rectangle2D.Double(0, 0, dimension.width, dimension.height));
            }
        }
        return rectangles;
    }

    /**
     * Places the node in its rectangle and squarifies its children inside it.
     */
    private void layout(Node node, Rectangle2D.Double r) {
        // The negated test also rejects NaN sizes; a rejected node and all its descendants get no
        // rectangle.
        if (!(r.width > 0 && r.height > 0)) {
            return;
        }
        rectangles.put(node, r);
        // Each child's size is computed once here, since getSize walks all of the child's leaves.
        final Map<Node, Double> sizes = new IdentityHashMap<Node, Double>();
        List<Node> children = new ArrayList<Node>();
        double total = 0;
        for (Node child : node.children) {
            double size = getSize((N) child);
            if (size > 0) {
                sizes.put(child, size);
                children.add(child);
                total += size;
            }
        }
        // A leaf, or a group whose children are all zero-size, ends with just its own rectangle.
        if (children.isEmpty()) {
            return;
        }
        // Largest first, so the first child of a row is its largest and the newest its smallest.
        Collections.sort(children, new Comparator<Node>() {
            @Override
            public int compare(Node a, Node b) {
                return Double.compare(sizes.get(b), sizes.get(a));
            }
        });
        // The current root fills the whole area; other groups keep a margin of at most 2 and at
        // most a quarter of the shorter side, e.g. 1.5 for a 6×40 group.
        double inset = node == currentRoot ? 0 : Math.min(INSET, Math.min(r.width, r.height) / 4);
        double x = r.x + inset, y = r.y + inset, w = r.width - 2 * inset, h = r.height - 2 * inset;
        // Converts size to area: the total size fills the inner w*h, e.g. 100×50 for total 10
        // gives 500 per unit.
        double scale = w * h / total;

        // Rows along the shorter side, grown while their worst aspect ratio improves.
        int start = 0;
        while (start < children.size()) {
            // Each row runs along the shorter side of the space still free.
            double side = Math.min(w, h);
            double rowArea = sizes.get(children.get(start)) * scale;
            double worst = worst(rowArea, rowArea, rowArea, side);
            int end = start + 1;
            for (; end < children.size(); end++) {
                double area = sizes.get(children.get(end)) * scale;
                // The row's first child is its largest and the new one its smallest.
                double next = worst(rowArea + area, sizes.get(children.get(start)) * scale, area, side);
                // Adding a child that worsens the row's aspect ratio starts a new row with it.
                if (next > worst) {
                    break;
                }
                rowArea += area;
                worst = next;
            }
            // Example: 100×50, scale 500, sizes 6 and 4: the first row area 3000 scores 1.2,
            // adding 2000 scores 5, so the row keeps one child, 60 thick and 50 long; the 40×50
            // space left takes the second child as 40×50.
            double thickness = rowArea / side;
            double offset = 0;
            for (int i = start; i < end; i++) {
                double length = sizes.get(children.get(i)) * scale / thickness;
                // With w >= h the row is a column of width thickness, its children stacked
                // downwards; otherwise it is a band of height thickness, children placed
                // rightwards.
                layout(children.get(i), w >= h ? new Rectangle2D.Double(x, y + offset, thickness, length)
                        : new Rectangle2D.Double(x + offset, y, length, thickness));
                offset += length;
            }
            // The row's thickness is taken off the longer side of the free space.
            if (w >= h) {
                x += thickness;
                w -= thickness;
            } else {
                y += thickness;
                h -= thickness;
            }
            start = end;
        }
    }

    /**
     * @return the worst aspect ratio of a row of that area, largest and smallest area along a side
     */
    private static double worst(double rowArea, double max, double min, double side) {
        double s2 = rowArea * rowArea, side2 = side * side;
        // The larger of the ratio of the largest child and the inverse ratio of the smallest, both
        // 1 for a square.
        return Math.max(side2 * max / s2, s2 / (side2 * min));
    }

    // Interaction

    @Override
    public Selection<N> getSelection() {
        return selection;
    }

    @Override
    public SingleSelection<N> getProbing() {
        return probing;
    }

    @Override
    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireTreeMapChanged(boolean layoutChanged, boolean groupByChanged) {
        if (layoutChanged) {
            // The layout is dropped under the lock so the next getRectangle lays out anew;
            // listeners are called outside it.
            synchronized (this) {
                rectangles = null;
            }
        }
        TreeMapEvent event = new TreeMapEvent(this, layoutChanged, groupByChanged);
        for (TreeMapListener listener : listeners) {
            listener.treeMapChanged(event);
        }
    }

    /**
     * A node of the tree: a row for a leaf, null for a group.
     */
    private class Node {

        /**
         * Null only for the root.
         */
        final Node parent;
        final Row row;
        final List<Node> children = new ArrayList<Node>();

        Node(Node parent, Row row) {
            this.parent = parent;
            this.row = row;
            // Each node adds itself to its parent, so children come in row order.
            if (parent != null) {
                parent.children.add(this);
            }
        }
    }

    // Numeric range and first-appearance order of one field over all rows.
    private static class Scale {

        /**
         * Infinite bounds until a number is seen, so the first number sets both.
         */
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        /**
         * Keyed by equals, each distinct non-numeric value mapped to its first-appearance index.
         */
        final Map<Object, Integer> order = new HashMap<Object, Integer>();
    }
}
