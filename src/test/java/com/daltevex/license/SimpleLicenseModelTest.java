package com.daltevex.license;

import static org.junit.Assert.assertEquals;

import com.daltevex.application.ApplicationModelFactory;

import org.junit.Test;

public class SimpleLicenseModelTest {

    @Test
    public void refusesAKey() {
        LicenseModel model = new SimpleLicenseModel(ApplicationModelFactory.TREEMAP_API_V4, "Name", "KEY-1234");
        assertEquals(LicenseModel.State.Invalid, model.verify());
    }
}
