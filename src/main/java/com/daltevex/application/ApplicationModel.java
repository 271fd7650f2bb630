/*
 * Immutable record of four application strings: the constructor stores them once in final fields
 * and the getters hand them back unchanged.
 */
package com.daltevex.application;

/**
 * Name, version, copyright and edition of an application.
 */
public class ApplicationModel {

    private final String name;
    private final String version;
    private final String copyright;
    private final String edition;

    /**
     * No argument is checked, so nulls and empty strings are kept and later returned as given.
     */
    public ApplicationModel(String name, String version, String copyright, String edition) {
        this.name = name;
        this.version = version;
        this.copyright = copyright;
        this.edition = edition;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getEdition() {
        return edition;
    }
}
