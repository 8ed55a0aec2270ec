package com.cyneria;

import dorterex.myapplication.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

// AppTestBase's runner: a class on the plain runner would share its sandbox with the app tests
// and leave the backend inside it, out of reach of their resets.
public class UtilsTest extends AppTestBase {
    @Test
    public void dp2pxScalesByTheDisplayDensity() {
        String[] densities = {"mdpi", "hdpi", "xhdpi", "xxhdpi"};
        float[] px = {16f, 24f, 32f, 48f};
        for (int i = 0; i < densities.length; i++) {
            RuntimeEnvironment.setQualifiers("+" + densities[i]);
            assertEquals(densities[i], px[i], Utils.dp2px(RuntimeEnvironment.getApplication(), 16f), 0f);
        }
        assertEquals(7.5f, Utils.dp2px(RuntimeEnvironment.getApplication(), 2.5f), 0f); // xxhdpi: fractions kept
    }
}
