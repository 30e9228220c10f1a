/*
 * Copies views from an inflated layout into the fragment's fields, and clears those fields again.
 * bind looks up each id in source through the finder and assigns the result to a field on target.
 * Apart from the one plain View field, each result is first cast to that field's type. unbind sets
 * the same seven fields to null.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ScaleFingeringsControllerFragment$$ViewBinder<T extends ScaleFingeringsControllerFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so
        // each of these seven ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.fingeringsRecyclerView, "field 'scaleFingeringsRecyclerView'");
        target.scaleFingeringsRecyclerView = finder.castView(view, R.id.fingeringsRecyclerView, "field 'scaleFingeringsRecyclerView'");
        view = finder.findRequiredView(source, R.id.fingeringIndexTextView, "field 'fingeringIndexTextView'");
        target.fingeringIndexTextView = finder.castView(view, R.id.fingeringIndexTextView, "field 'fingeringIndexTextView'");
        view = finder.findRequiredView(source, R.id.favoriteButton, "field 'favoriteButton'");
        target.favoriteButton = finder.castView(view, R.id.favoriteButton, "field 'favoriteButton'");
        view = finder.findRequiredView(source, R.id.fingeringsCard, "field 'fingeringsCard'");
        // Assigned without castView because the target field is declared as a plain View.
        target.fingeringsCard = view;
        view = finder.findRequiredView(source, R.id.fullscreen, "field 'fullScreenImageButton'");
        target.fullScreenImageButton = finder.castView(view, R.id.fullscreen, "field 'fullScreenImageButton'");
        view = finder.findRequiredView(source, R.id.fingererParametersImageButton, "field 'fingererParametersImageButton'");
        target.fingererParametersImageButton = finder.castView(view, R.id.fingererParametersImageButton, "field 'fingererParametersImageButton'");
        view = finder.findRequiredView(source, R.id.diagramDotTypeImageButton, "field 'diagramDotImageButton'");
        target.diagramDotImageButton = finder.castView(view, R.id.diagramDotTypeImageButton, "field 'diagramDotImageButton'");
    }

    /**
     * Clears every field that bind assigned, so the fragment holds no views after unbinding.
     */
    @Override public void unbind(T target) {
        target.scaleFingeringsRecyclerView = null;
        target.fingeringIndexTextView = null;
        target.favoriteButton = null;
        target.fingeringsCard = null;
        target.fullScreenImageButton = null;
        target.fingererParametersImageButton = null;
        target.diagramDotImageButton = null;
    }
}
