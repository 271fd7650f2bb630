/*
 * Assembles a Swing tree map from a plain container with an OverlayLayout, the native component of
 * a SwingTreeMapView inside it, and a controller bound to that view. The convenience constructors
 * first build this structure and then load data. That data comes from a tree map model, a
 * TableModel or a DataFrame, and the last two are wrapped into a DefaultTreeMapModel. Each
 * constructor reads the shared license model set through the static method. main shows a five-row
 * table as a runnable example.
 */
package com.daltevex.treemap;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.OverlayLayout;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Swing implementation of a TreeMap component.
 */
public class SwingTreeMap<N, Row, Column> extends AbstractTreeMap<JComponent, N, Row, Column> {

    /**
     * JComponent is abstract, so an empty anonymous subclass serves as the container. Its
     * OverlayLayout stacks the children on top of each other.
     */
    private final JComponent container = new JComponent() {
    };

    public SwingTreeMap() {
        container.setLayout(new OverlayLayout(container));

        // The view is made first because the controller is created for it. Both come from
        // protected factory methods that subclasses may override.
        view = createView();
        // The license model is read here, so setLicenseKey has to be called before construction to
        // affect this tree map.
        view.setLicenseModel(licenseModel);
        controller = createController(view);
        container.add(view.getNativeComponent());
        container.validate();
    }

    public SwingTreeMap(TreeMapModel<N, Row, Column> treeMapModel) {
        this();
        setModel(treeMapModel);
    }

    public SwingTreeMap(TableModel tableModel) {
        this();
        // The table is wrapped in a DefaultDataFrame and then goes through createTreeMapModel like
        // any other data frame.
        setDataFrame(new DefaultDataFrame(tableModel));
    }

    public SwingTreeMap(DataFrame<Row, Column, ?> dataFrame) {
        this();
        setDataFrame(dataFrame);
    }

    /**
     * Sets the license used by tree maps created afterwards.
     *
     * @param name Name of the license key.
     * @param key  License key.
     */
    public static void setLicenseKey(String name, String key) {
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.TREEMAP_API_V4, name, key);
    }

    /**
     * Package-private entry point that turns a data frame into a model with createTreeMapModel and
     * installs it.
     */
    void setDataFrame(DataFrame<Row, Column, ?> dataFrame) {
        setModel(createTreeMapModel(dataFrame));
    }

    protected TreeMapModel<N, Row, Column> createTreeMapModel(DataFrame<Row, Column, ?> dataFrame) {
        return new DefaultTreeMapModel<N, Row, Column>(dataFrame);
    }

    protected TreeMapView<JComponent, N, Row, Column> createView() {
        return new SwingTreeMapView<N, Row, Column>();
    }

    protected TreeMapController<JComponent, N, Row, Column> createController(TreeMapView<JComponent, N, Row, Column> treeMapView) {
        return new DefaultTreeMapController<JComponent, N, Row, Column>(treeMapView);
    }

    @Override
    public JComponent getNativeComponent() {
        return container;
    }

    public static void main(String[] args) {
        Object[][] data = new Object[][]{{"Hello", 12, 3d}, {"from", 11, 4d}, {"the", 9, 5d}, {"TreeMap", 8, 6d}, {"World!", 7, 7d}};
        Object[] columnNames = new Object[]{"Name", "Value", "Strength"};
        final Class[] columnClasses = new Class[]{String.class, Integer.class, Double.class};

        // getColumnClass is overridden so the table reports String, Integer and Double instead of
        // Object for every column.
        final DefaultTableModel tableModel = new DefaultTableModel(data, columnNames) {
            private static final long serialVersionUID = -3806309739697751603L;

            @Override
            @SuppressWarnings({"rawtypes"})
            public Class getColumnClass(int column) {
                return columnClasses[column];
            }
        };

        TreeMap treeMap = new SwingTreeMap(tableModel);
        // Tile sizes come from the Value column, 12, 11, 9, 8 and 7 for the five rows.
        treeMap.setSizeByName("Value");
        treeMap.setColor(2);   // Strength color
        treeMap.setBackgroundByName("Name");
        treeMap.setLabels();

        ApplicationModel applicationModel = ApplicationModelFactory.TREEMAP_API_V4;

        final JFrame frame = new JFrame(applicationModel.getName() + " " + applicationModel.getVersion() + ", Copyright (c) " + applicationModel.getCopyright() + " " + applicationModel.getEdition());
        frame.setSize(600, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // getNativeComponent returns the overlay container, not the view's own component.
        frame.getContentPane().add((Component) treeMap.getNativeComponent());
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
