/*
 * Connects the string-set dialog's nine fields to its layout views. bind finds each required view
 * in the source by resource id and stores it on the target, cast to the field's type. unbind sets
 * all nine fields back to null. The quoted field name goes into the error raised for a missing or
 * mistyped view.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordFilteringStringsSetFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordFilteringStringsSetFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
        target.dialogTitleTextView = finder.castView(view, R.id.dialogTitleTextView, "field 'dialogTitleTextView'");
        view = finder.findRequiredView(source, R.id.resetButton, "field 'resetButton'");
        target.resetButton = finder.castView(view, R.id.resetButton, "field 'resetButton'");
        view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
        target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
        // Field and id names differ here and for the list and the placeholder below.
        // currentStringSetTextView comes from currentStringsSetTextView, listView from
        // stringsSetsListView, and placeHolderView from anyPlaceholderTextView.
        view = finder.findRequiredView(source, R.id.currentStringsSetTextView, "field 'currentStringSetTextView'");
        target.currentStringSetTextView = finder.castView(view, R.id.currentStringsSetTextView, "field 'currentStringSetTextView'");
        view = finder.findRequiredView(source, R.id.addButton, "field 'addButton'");
        target.addButton = finder.castView(view, R.id.addButton, "field 'addButton'");
        view = finder.findRequiredView(source, R.id.stringsSetsListView, "field 'listView'");
        target.listView = finder.castView(view, R.id.stringsSetsListView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.anyPlaceholderTextView, "field 'placeHolderView'");
        // placeHolderView is a plain View, so the found view is assigned without a cast.
        target.placeHolderView = view;
        view = finder.findRequiredView(source, R.id.fourGroupedButton, "field 'fourGroupedButton'");
        target.fourGroupedButton = finder.castView(view, R.id.fourGroupedButton, "field 'fourGroupedButton'");
        view = finder.findRequiredView(source, R.id.bassOnTopButton, "field 'bassOnTopButton'");
        target.bassOnTopButton = finder.castView(view, R.id.bassOnTopButton, "field 'bassOnTopButton'");
    }

    /**
     * Run when the views go away, so the fragment keeps no references to them.
     */
    @Override public void unbind(T target) {
        target.dialogTitleTextView = null;
        target.resetButton = null;
        target.diagramView = null;
        target.currentStringSetTextView = null;
        target.addButton = null;
        target.listView = null;
        target.placeHolderView = null;
        target.fourGroupedButton = null;
        target.bassOnTopButton = null;
    }
}
