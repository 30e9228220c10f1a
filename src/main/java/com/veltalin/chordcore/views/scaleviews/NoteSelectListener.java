/*
 * Callback through which a view reports a note the user picked by touch.
 */
package com.veltalin.chordcore.views.scaleviews;

public interface NoteSelectListener {
    void onNoteSelected(int note, boolean octave, int origin);
}
