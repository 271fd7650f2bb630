package com.daltevex.treemap;

/**
 * The tree map API: a component on a native component of type C, configured by field names or
 * column indices.
 */
public interface TreeMap<C, N, Row, Column> {

    C getNativeComponent();

    void setSizeByName(String name);

    /**
     * @param index column index of the colour field
     */
    void setColor(int index);

    void setBackgroundByName(String name);

    /**
     * @param indices column indices of the label fields; none clears the labels
     */
    void setLabels(int... indices);
}
