package com.daltevex.treeplot;

import com.daltevex.treemap.TreeMapField;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Gives the component that paints one field's value of a node in the tool tip.
 */
public interface TreePlotTooltipRenderer<N, Row, Column> {

    /**
     * @param size the width available and a height hint
     */
    Component getTooltipRendererComponent(TreePlotView<N, Row, Column> view, TreeMapField<N, Column> field, N node, Dimension size);
}
