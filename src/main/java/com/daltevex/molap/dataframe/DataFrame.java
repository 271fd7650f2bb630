/*
 * Read-only table contract: values are looked up by row and column keys, the keys are fetched by
 * index, and listeners are told of changes.
 */
package com.daltevex.molap.dataframe;

import javax.swing.event.ChangeListener;

/**
 * A table of values addressed by row and column keys.
 */
public interface DataFrame<Row, Column, Value> {

    int getRowCount();

    int getColumnCount();

    Row getRowKey(int index);

    Column getColumnKey(int index);

    String getColumnName(Column column);

    Class<?> getColumnClass(Column column);

    Value getValueAt(Row row, Column column);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
