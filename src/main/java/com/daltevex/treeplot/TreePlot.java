/*
 * A Swing panel that ties a tree plot view to a controller and a model, with the view filling the
 * panel through an overlay layout. The no-argument constructor builds the view through an
 * overridable factory method, then the controller, and adds the view. The other constructors wrap
 * their input step by step, from a table model to a data frame, to a tree map model, to a tree
 * plot model, and then call setModel.
 */
package com.daltevex.treeplot;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.daltevex.treemap.DefaultTreeMapModel;
import com.daltevex.treemap.TreeMapModel;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

/**
 * Tree Plot
 *
 */
public class TreePlot extends JPanel {

    private final TreePlotView view;

    private TreePlotModel model;

    private final TreePlotController controller;

    public TreePlot() {
        super();

        // An overlay layout stacks children on top of each other, so the view fills the panel.
        setLayout(new OverlayLayout(this));
        view = createTreePlotView();
        controller = new TreePlotController(view);
        add(view);
        validate();
    }

    public TreePlot(TreePlotModel model) {
        this();
        setModel(model);
    }

    public TreePlot(TreeMapModel model) {
        this(new DefaultTreePlotModel(model));
    }

    public TreePlot(DataFrame frame) {
        this(new DefaultTreeMapModel(frame));
    }

    public TreePlot(TableModel model) {
        this(new DefaultTreeMapModel(new DefaultDataFrame(model)));
    }

    /**
     * Subclasses can override this to supply another view; it is called from the constructor
     * before the controller exists.
     */
    protected TreePlotView createTreePlotView() {
        return new TreePlotView();
    }

    /**
     * Sets the model
     *
     * @param model The treePlotModel.
     */
    public void setModel(TreePlotModel model) {
        // Passing the model that is already set does nothing, so the view is not given it a second
        // time.
        if (this.model != model) {
            this.model = model;
            view.setModel(model);
        }
    }

    public TreePlotView getView() {
        return view;
    }

    /**
     * @return the model
     */
    public TreePlotModel getModel() {
        return model;
    }

    /**
     * @return the controller
     */
    public TreePlotController getController() {
        return controller;
    }
}
