/*
 * Builds a display name for the device from the platform's Build fields.
 */
package com.veltalin.chordcore.util;

import android.os.Build;

public class DeviceInfo {

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already starts with
     * the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison ignores case, so a maker name already leading the model is not repeated.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
