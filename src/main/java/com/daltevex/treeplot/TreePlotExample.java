package com.daltevex.treeplot;

import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.daltevex.treemap.DefaultTreeMapModel;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A tree plot of a small table: the groups at their mean X and Y, sized by their total size. Move
 * the pointer over a bubble for its values, press Down over a group to see its rows and Up to go
 * back.
 */
public class TreePlotExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final DefaultTableModel table = new DefaultTableModel(new Object[][]{
                        {"North", 1.0, 4.0, 10.0}, {"North", 2.0, 5.0, 25.0}, {"North", 1.5, 6.5, 5.0},
                        {"South", 6.0, 1.0, 40.0}, {"South", 7.5, 2.0, 15.0},
                        {"East", 4.0, 8.0, 30.0}, {"East", 5.0, 9.5, 20.0}, {"East", 3.5, 7.0, 12.0}
                }, new Object[]{"Region", "X", "Y", "Size"}) {
                    @Override
                    public Class<?> getColumnClass(int column) {
                        return column == 0 ? String.class : Double.class;
                    }
                };
                final DefaultTreeMapModel model = new DefaultTreeMapModel(new DefaultDataFrame(table));
                model.getSettings().setGroupByFields(model.getField("Region"));

                final TreePlot plot = new TreePlot(model);
                plot.getModel().getSettings().setSizeField(model.getField("Size"));
                plot.getModel().getSettings().setColorField(model.getField("Region"));
                plot.getModel().getSettings().setGroupBy(true);

                final JFrame frame = new JFrame("Tree Plot");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(plot);
                frame.setSize(640, 480);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
