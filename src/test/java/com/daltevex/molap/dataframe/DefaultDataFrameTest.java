/*
 * Checks that a data frame wrapping a Swing table model reports a cell edit as one change event
 * and reads the new value straight from the table.
 */
package com.daltevex.molap.dataframe;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultDataFrameTest {

    @Test
    public void reportsATableChange() {
        DefaultTableModel table = new DefaultTableModel(new Object[][]{{"a", 1}, {"b", 2}}, new Object[]{"Name", "Value"});
        DefaultDataFrame frame = new DefaultDataFrame(table);
        final List<ChangeEvent> events = new ArrayList<ChangeEvent>();
        frame.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                events.add(e);
            }
        });
        // DefaultTableModel fires a table event for this cell; the frame passes it on as exactly
        // one ChangeEvent whose source is the frame, not the table.
        table.setValueAt(5, 1, 1);
        assertEquals(1, events.size());
        assertEquals(frame, events.get(0).getSource());
        // Row 1, column 1 now reads 5, so the frame keeps no stale copy of the cell.
        assertEquals(5, frame.getValueAt(1, 1));
    }
}
