package com.daltevex.utils;

import java.util.Date;

/**
 * Checks on column classes.
 */
public class TypeUtils {

    /**
     * @return true for Number subclasses and the numeric primitives
     */
    public static boolean isNumericType(Class<?> type) {
        return Number.class.isAssignableFrom(type)
                || (type.isPrimitive() && type != boolean.class && type != char.class && type != void.class);
    }

    /**
     * @return true for Date and its subclasses
     */
    public static boolean isTemporalType(Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }
}
