package com.daltevex.treemap;

import java.util.EventObject;

/**
 * Fired by a tree map model when its settings or tree change.
 */
public class TreeMapEvent extends EventObject {

    private final boolean layoutChanged;
    private final boolean groupByChanged;

    public TreeMapEvent(Object source, boolean layoutChanged, boolean groupByChanged) {
        super(source);
        this.layoutChanged = layoutChanged;
        this.groupByChanged = groupByChanged;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public boolean isGroupByChanged() {
        return groupByChanged;
    }
}
