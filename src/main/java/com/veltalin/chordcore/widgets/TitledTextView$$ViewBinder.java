/*
 * A ButterKnife binder that fills TitledTextView's three view fields from the inflated hierarchy
 * by id and clears them again on unbind. Each view is looked up and then cast to the field's type.
 */
package com.veltalin.chordcore.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.grantland.widget.AutofitTextView;
import com.veltalin.chordfree.R;

public class TitledTextView$$ViewBinder<T extends TitledTextView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field description is what
        // its error names.
        view = finder.findRequiredView(source, R.id.titledTextViewTitleTextView, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.titledTextViewTitleTextView, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.titledTextViewTextView, "field 'textView'");
        target.textView = finder.castView(view, R.id.titledTextViewTextView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.titledTextViewSeparator, "field 'separator'");
        target.separator = finder.castView(view, R.id.titledTextViewSeparator, "field 'separator'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to the views once they are no longer
        // bound.
        target.titleView = null;
        target.textView = null;
        target.separator = null;
    }
}
