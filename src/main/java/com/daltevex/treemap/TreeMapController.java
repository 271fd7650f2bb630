package com.daltevex.treemap;

/**
 * Turns the user's input on a view's native component of type C into changes of its model.
 */
public interface TreeMapController<C, N, Row, Column> {
}
