/*
 * Receives a current tonic scale, a full list of scales and a filtered list of scales.
 */
package com.veltalin.chordcore.callbacks;

import com.veltalin.chordcore.model.musical.scales.CMTonicScale;

import java.util.ArrayList;

public interface TonicScaleListener {
    void setTonicScale(CMTonicScale scale);
    void setScales(ArrayList<CMTonicScale> scale);
    void setFilteredScales(ArrayList<CMTonicScale> scale);
}
