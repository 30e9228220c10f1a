/*
 * Connects the fret range dialog's fields to the views in its layout. bind looks up each required
 * view in the source by resource id, casts it to the field's type and stores it on the target.
 * unbind sets the same six fields back to null. The quoted text passed with each lookup names the
 * field in the error raised when a view is missing or has the wrong type.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFilteringFretRangeFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFilteringFretRangeFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
        target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
        view = finder.findRequiredView(source, R.id.lowestFretSeekBar, "field 'lowestFretSeekBar'");
        target.lowestFretSeekBar = finder.castView(view, R.id.lowestFretSeekBar, "field 'lowestFretSeekBar'");
        view = finder.findRequiredView(source, R.id.highestFretSeekBar, "field 'highestFretSeekBar'");
        target.highestFretSeekBar = finder.castView(view, R.id.highestFretSeekBar, "field 'highestFretSeekBar'");
        // The field currentRangetextView is filled from the view with id fretRangeResultTextView,
        // so the field name and the id differ here.
        view = finder.findRequiredView(source, R.id.fretRangeResultTextView, "field 'currentRangetextView'");
        target.currentRangetextView = finder.castView(view, R.id.fretRangeResultTextView, "field 'currentRangetextView'");
        view = finder.findRequiredView(source, R.id.withOpenStringsSwitch, "field 'withOpenStringsSwitch'");
        target.withOpenStringsSwitch = finder.castView(view, R.id.withOpenStringsSwitch, "field 'withOpenStringsSwitch'");
        view = finder.findRequiredView(source, R.id.resetButton, "field 'resetButton'");
        target.resetButton = finder.castView(view, R.id.resetButton, "field 'resetButton'");
    }

    /**
     * Clearing the fields drops the fragment's references to the views once they go away.
     */
    @Override public void unbind(T target) {
        target.dialogTitleTextView = null;
        target.lowestFretSeekBar = null;
        target.highestFretSeekBar = null;
        target.currentRangetextView = null;
        target.withOpenStringsSwitch = null;
        target.resetButton = null;
    }
}
