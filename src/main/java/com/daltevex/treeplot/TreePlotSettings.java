/*
 * Holds how a tree plot looks: its background, its size and colour fields, its grid colour and
 * thickness, whether the current root's children or the leaves are plotted, and its depth limit.
 * Each setter passes the old and new value to the listeners registered under that property's name.
 * The constructor copies the size and colour fields from the tree map model's settings once, and
 * nothing here follows later changes made there. The probing, selection and tool tip colours are
 * fixed. Per-field tool tip settings are created on first request and then reused.
 */
package com.daltevex.treeplot;

import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a tree plot. background, sizeField, colorField, gridColor, gridThickness, groupBy and
 * depth are bound properties. The size and colour fields start from the tree map model's settings;
 * the tool tip shows all fields.
 */
public class TreePlotSettings {

    /**
     * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
     * setGroupBy(false) on a false groupBy notifies nobody; the boolean and float values are boxed
     * for that comparison.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private Color background = Color.WHITE;
    private TreeMapField sizeField;
    private TreeMapField colorField;
    private Color gridColor = new Color(220, 220, 220);
    private float gridThickness = 1f;
    private boolean groupBy;
    /**
     * With Integer.MAX_VALUE, display returns true for every int depth, so nothing is cut off
     * until a smaller Depth is set.
     */
    private Depth depth = new Depth(Integer.MAX_VALUE);
    private final Color probingColor = Color.BLACK;
    private final Color selectionColor = Color.RED;
    /**
     * The fourth argument is alpha: 230 out of 255 leaves the tool tip box slightly see-through.
     */
    private final Color tooltipBackground = new Color(255, 255, 225, 230);
    /**
     * Fixed at construction to the array the model returned then; getToolTipTreeMapFields hands
     * out this same array.
     */
    private final TreeMapField[] toolTipTreeMapFields;
    private final FieldSettings defaultFieldSettings = new FieldSettings();
    /**
     * Keyed by field, so a lookup depends on TreeMapField's equals and hashCode.
     */
    private final Map<TreeMapField, FieldSettings> fieldSettings = new HashMap<TreeMapField, FieldSettings>();

    /**
     * The model and its settings must be non-null, because both are read right away.
     */
    public TreePlotSettings(TreeMapModel model) {
        sizeField = model.getSettings().getSizeField();
        colorField = model.getSettings().getColorField();
        toolTipTreeMapFields = model.getFields();
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        Color old = this.background;
        this.background = background;
        support.firePropertyChange("background", old, background);
    }

    /**
     * @return the size field, invalid when bubbles are plain markers
     */
    public TreeMapField getSizeTreeMapField() {
        return sizeField;
    }

    public void setSizeField(TreeMapField sizeField) {
        TreeMapField old = this.sizeField;
        this.sizeField = sizeField;
        support.firePropertyChange("sizeField", old, sizeField);
    }

    public TreeMapField getColorField() {
        return colorField;
    }

    public void setColorField(TreeMapField colorField) {
        TreeMapField old = this.colorField;
        this.colorField = colorField;
        support.firePropertyChange("colorField", old, colorField);
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        Color old = this.gridColor;
        this.gridColor = gridColor;
        support.firePropertyChange("gridColor", old, gridColor);
    }

    public float getGridThickness() {
        return gridThickness;
    }

    public void setGridThickness(float gridThickness) {
        float old = this.gridThickness;
        this.gridThickness = gridThickness;
        support.firePropertyChange("gridThickness", old, gridThickness);
    }

    /**
     * @return true when the current root's children are plotted, false when the leaves are
     */
    public boolean getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(boolean groupBy) {
        boolean old = this.groupBy;
        this.groupBy = groupBy;
        support.firePropertyChange("groupBy", old, groupBy);
    }

    public Depth getDepth() {
        return depth;
    }

    /**
     * Depth does not override equals, so any new Depth counts as a change and fires even with the
     * same maximum; only passing the held instance again stays silent.
     */
    public void setDepth(Depth depth) {
        Depth old = this.depth;
        this.depth = depth;
        support.firePropertyChange("depth", old, depth);
    }

    public Color getProbingColor() {
        return probingColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public Color getTooltipBackground() {
        return tooltipBackground;
    }

    public TreeMapField[] getToolTipTreeMapFields() {
        return toolTipTreeMapFields;
    }

    /**
     * @return the field's settings, made from the defaults on first use
     */
    public FieldSettings getFieldSettings(TreeMapField field) {
        // The first call for a field stores a fresh instance, and later calls return that same
        // instance, so every caller shares it.
        FieldSettings settings = fieldSettings.get(field);
        if (settings == null) {
            settings = new FieldSettings();
            fieldSettings.put(field, settings);
        }
        return settings;
    }

    public FieldSettings getDefaultFieldSettings() {
        return defaultFieldSettings;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * How deep below the current root nodes are drawn; its children are depth 1.
     */
    public static class Depth {

        /**
         * The limit is inclusive: with a maximum of 1, the current root's children (depth 1) are
         * shown and their children (depth 2) are not.
         */
        private final int maximum;

        public Depth(int maximum) {
            this.maximum = maximum;
        }

        public boolean display(int depth) {
            return depth <= maximum;
        }
    }

    /**
     * How one field shows in the tool tip.
     */
    public static class FieldSettings {

        /**
         * Every field is a constant initialised here, so each per-field instance holds the same
         * values as the default instance.
         */
        private final Font tooltipFont = new Font(Font.DIALOG, Font.PLAIN, 11);
        private final Color tooltipForeground = Color.BLACK;
        private final boolean showLabel = true;
        private final EnhancedJLabel.Rendering tooltipRendering = null;
        private final Color borderColor = Color.GRAY;

        public Font getTooltipFont() {
            return tooltipFont;
        }

        public Color getTooltipForeground() {
            return tooltipForeground;
        }

        /**
         * @return whether the row starts with the field's name
         */
        public boolean getShowLabel() {
            return showLabel;
        }

        /**
         * @return null, which leaves the tool tip renderer's own rendering
         */
        public EnhancedJLabel.Rendering getTooltipRendering() {
            return tooltipRendering;
        }

        public Color getBorderColor() {
            return borderColor;
        }
    }
}
