/*
 * Provides one shared label that renders a single field of a node for tooltips: each call sets the
 * text, the rendering mode, the alignment and the desired size, then returns the label itself.
 * Because the same instance is stamped again and again, it overrides validate and repaint to do
 * nothing and lets through only a few property change events.
 */
package com.daltevex.treeplot;

import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.utils.TypeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultTreePlotTooltipRenderer<N, Row, Column> extends EnhancedJLabel implements TreePlotTooltipRenderer<N, Row, Column> {
    /**
     * Shared by every instance: 2 pixels of padding on the left and 1 on the right.
     */
    private final static Border defaultBorder = new EmptyBorder(0, 2, 0, 1);
    private Font font;
    public DefaultTreePlotTooltipRenderer() {
        setOpaque(false);
        setName("TreeMap.tooltipRenderer");

        setBorder(defaultBorder);
        setEffect(Effect.Glow);
        setHorizontalAlignment(SwingConstants.LEFT);
        setRendering(Rendering.WordWrap);
        // The superclass font is captured once; from then on getFont and setFont use only this
        // field.
        font = getFont();
    }

    @Override
    public Component getTooltipRendererComponent(TreePlotView<N, Row, Column> view, TreeMapField<N, Column> field, N node, Dimension size) {
        setValue(view.getModel().getStringValue(node, field));

        // A null setting means the renderer's own WordWrap. Set every call because the instance is
        // shared.
        Rendering tooltipRendering = view.getModel().getSettings().getFieldSettings(field).getTooltipRendering();
        if (tooltipRendering != null) {
            setRendering(tooltipRendering);
        }
        else {
            setRendering(Rendering.WordWrap);
        }

        // Numeric field types are right-aligned and all others left-aligned; this is reset on
        // every call because the label is reused across fields.
        if (TypeUtils.isNumericType(field.getType())) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        
        setDesiredSize(size);

        return this;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        Font oldFont = this.font;
        this.font = font;
        // Goes through the filtered firePropertyChange below, so it is only delivered when HTML
        // rendering is active and the font has actually changed.
        firePropertyChange("font", oldFont, font);
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Text changes are always delivered. Font and foreground changes are delivered only when
        // the value changed and BasicHTML has set its client property. Every other property change
        // is dropped.
        if (propertyName == "text"
                || ((propertyName == "font" || propertyName == "foreground") && oldValue != newValue && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    protected void setValue(Object value) {
        // A null value is shown as empty text.
        setText((value == null) ? "" : value.toString());
    }

    public static class UIResource extends DefaultTreePlotTooltipRenderer implements javax.swing.plaf.UIResource {
    }

}
