/*
 * Holds one shared, ready-made application model as a public constant.
 */
package com.daltevex.application;

public class ApplicationModelFactory {

    public static final ApplicationModel TREEMAP_API_V4 = new ApplicationModel("TreeMap API", "4.0", "2026 Daltevex", "Developer Edition");
}
