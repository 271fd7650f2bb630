/*
 * Holds the fields that choose a tree map's size, colour, background text, labels and grouping,
 * plus the layout dimension and whether it is fixed. Each setter first stores the new value and
 * then fires a property change named after that property through one PropertyChangeSupport, so a
 * listener registered for that name sees the old and new values with the setting already updated.
 */
package com.daltevex.treemap;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Bound settings of a tree map model. Fields that are not set hold {@link TreeMapField#INVALID}.
 */
public class TreeMapSettings {

    /**
     * Listeners are kept per property name, and the support skips an event whose old and new
     * values are equal and non-null, so setting the same field again fires nothing.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private TreeMapField sizeField = TreeMapField.INVALID;
    private TreeMapField colorField = TreeMapField.INVALID;
    private TreeMapField backgroundField = TreeMapField.INVALID;
    /**
     * Empty arrays rather than null, so code such as the tile renderer can test their length
     * without a null check.
     */
    private TreeMapField[] labelFields = new TreeMapField[0];
    private TreeMapField[] groupByFields = new TreeMapField[0];
    private Dimension dimension;
    private boolean dimensionFixed;

    public TreeMapField getSizeField() {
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

    public TreeMapField getBackgroundField() {
        return backgroundField;
    }

    public void setBackgroundField(TreeMapField backgroundField) {
        TreeMapField old = this.backgroundField;
        this.backgroundField = backgroundField;
        support.firePropertyChange("backgroundField", old, backgroundField);
    }

    public TreeMapField[] getLabelFields() {
        return labelFields;
    }

    /**
     * The array is stored as passed, and the support compares old and new arrays with equals,
     * which for arrays is identity, so any new array fires even if it holds the same fields.
     */
    public void setLabelFields(TreeMapField... labelFields) {
        TreeMapField[] old = this.labelFields;
        this.labelFields = labelFields;
        support.firePropertyChange("labelFields", old, labelFields);
    }

    public TreeMapField[] getGroupByFields() {
        return groupByFields;
    }

    public void setGroupByFields(TreeMapField... groupByFields) {
        TreeMapField[] old = this.groupByFields;
        this.groupByFields = groupByFields;
        support.firePropertyChange("groupByFields", old, groupByFields);
    }

    /**
     * @return the size the layout fills, null until set
     */
    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        Dimension old = this.dimension;
        this.dimension = dimension;
        support.firePropertyChange("dimension", old, dimension);
    }

    public boolean getDimensionFixed() {
        return dimensionFixed;
    }

    /**
     * A boolean change goes through the primitive overload, which fires nothing when the old and
     * new values are equal.
     */
    public void setDimensionFixed(boolean dimensionFixed) {
        boolean old = this.dimensionFixed;
        this.dimensionFixed = dimensionFixed;
        support.firePropertyChange("dimensionFixed", old, dimensionFixed);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }
}
