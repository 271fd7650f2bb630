/*
 * Checks a license and reports it as valid or invalid.
 */
package com.daltevex.license;

public interface LicenseModel {

    enum State {
        Valid, Invalid
    }

    State verify();
}
