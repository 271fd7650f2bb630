package com.daltevex.treemap;

/**
 * A column of the data frame as the tree map sees it. A setting without a field holds
 * {@link #INVALID}, never null.
 */
public class TreeMapField<N, Column> {

    @SuppressWarnings("rawtypes")
    public static final TreeMapField INVALID = new TreeMapField(null, "", Object.class);

    private final Column column;
    private final String name;
    private final Class<?> type;

    public TreeMapField(Column column, String name, Class<?> type) {
        this.column = column;
        this.name = name;
        this.type = type;
    }

    public Column getColumn() {
        return column;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the column class
     */
    public Class<?> getType() {
        return type;
    }

    public boolean isValid() {
        return column != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
