package com.daltevex.treemap;

import com.daltevex.license.LicenseModel;

/**
 * The tree map API on the settings of the view's model.
 */
public abstract class AbstractTreeMap<C, N, Row, Column> implements TreeMap<C, N, Row, Column> {

    /**
     * License of the tree maps created from now on; null shows the unregistered overlay.
     */
    protected static LicenseModel licenseModel;

    protected TreeMapView<C, N, Row, Column> view;
    protected TreeMapController<C, N, Row, Column> controller;

    public void setModel(TreeMapModel<N, Row, Column> model) {
        view.setModel(model);
    }

    public TreeMapModel<N, Row, Column> getModel() {
        return view.getModel();
    }

    public void setSizeByName(String name) {
        getModel().getSettings().setSizeField(getModel().getField(name));
    }

    public void setColor(int index) {
        getModel().getSettings().setColorField(getModel().getField(index));
    }

    public void setBackgroundByName(String name) {
        getModel().getSettings().setBackgroundField(getModel().getField(name));
    }

    public void setLabels(int... indices) {
        TreeMapField[] fields = new TreeMapField[indices.length];
        for (int i = 0; i < indices.length; i++) {
            fields[i] = getModel().getField(indices[i]);
        }
        getModel().getSettings().setLabelFields(fields);
    }
}
