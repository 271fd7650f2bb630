package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.license.LicenseModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A view of a tree map model on a native component of type C.
 */
public interface TreeMapView<C, N, Row, Column> {

    enum Progressive {
        Disabled, Enabled, Iterative
    }

    C getNativeComponent();

    TreeMapModel<N, Row, Column> getModel();

    void setModel(TreeMapModel<N, Row, Column> model);

    void setLicenseModel(LicenseModel licenseModel);

    RenderingHints getRenderingHints();

    // Renderers, in painting order

    List<TreeMapRenderer> getPreRenderers();

    List<TreeMapRenderer> getPreProgressiveRenderers();

    List<TreeMapRenderer> getProgressiveRenderers();

    List<TreeMapRenderer> getPostRenderers();

    Progressive getProgressive();

    void setDirty(boolean dirty);

    boolean isDirty();

    boolean isShowTiming();

    TreeMapToolTip<N, Row, Column> getToolTip();

    TreeMapToolTip<N, Row, Column> getSelectionToolTip();

    // Rubber band

    /**
     * @return the rubber band in world coordinates, or null
     */
    Rectangle2D getRubberBand();

    Rectangle getRubberBandScreen();

    void startRubberBand(int x, int y);

    void stretchRubberBand(int x, int y);

    void stopRubberBand();

    // Hit tests

    Rectangle getScreenBounds(N node);

    N getNode(Point point);

    List<N> getNodes(Rectangle rectangle);

    MutableBoundedInterval getXRangeModel();

    MutableBoundedInterval getYRangeModel();
}
