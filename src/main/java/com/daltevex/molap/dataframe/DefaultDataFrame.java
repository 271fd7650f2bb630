package com.daltevex.molap.dataframe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A data frame over a TableModel: rows and columns are the table's indices, and every table change
 * reaches the change listeners.
 * <p>
 * Generic in the cell type so that {@code new DefaultDataFrame(tableModel)}, a raw type, serves
 * where a {@code DataFrame<Row, Column, ?>} of any key types is asked for (SwingTreeMap).
 *
 * @param <Value> type of the table's cells
 */
public class DefaultDataFrame<Value> implements DataFrame<Integer, Integer, Value> {

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private final TableModel tableModel;

    public DefaultDataFrame(TableModel tableModel) {
        this.tableModel = tableModel;
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                ChangeEvent event = new ChangeEvent(DefaultDataFrame.this);
                for (ChangeListener listener : listeners) {
                    listener.stateChanged(event);
                }
            }
        });
    }

    @Override
    public int getRowCount() {
        return tableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public Integer getRowKey(int index) {
        return index;
    }

    @Override
    public Integer getColumnKey(int index) {
        return index;
    }

    @Override
    public String getColumnName(Integer column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(Integer column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Value getValueAt(Integer row, Integer column) {
        return (Value) tableModel.getValueAt(row, column);
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }
}
