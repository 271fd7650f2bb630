// The project holds no key algorithm, so verify() refuses every name and key. It is a stand-in:
// it must never make or accept a key.
package com.daltevex.license;

import com.daltevex.application.ApplicationModel;

public class SimpleLicenseModel implements LicenseModel {

    public SimpleLicenseModel(ApplicationModel applicationModel, String name, String key) {
    }

    /**
     * @return always Invalid
     */
    @Override
    public State verify() {
        return State.Invalid;
    }
}
