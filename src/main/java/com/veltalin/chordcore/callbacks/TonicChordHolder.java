/*
 * Gets and sets the tonic chord currently held by an implementer.
 */
package com.veltalin.chordcore.callbacks;

import com.veltalin.chordcore.model.musical.chords.CMTonicChord;

public interface TonicChordHolder {
    void setTonicChord(CMTonicChord chord);
    CMTonicChord getTonicChord();

}
