/*
 * Binds the tag editor's four required views by resource id into the target's fields, and nulls
 * all four in unbind. The swatch is stored as a plain View with no cast, while the recycler, label
 * and edit text are cast to their field types.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class TagEditFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.TagEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings use field names rather than layout ids; for example, the id
    // colorListRecyclerView fills recyclerView and tagEditTextView fills tagNameView.
    view = finder.findRequiredView(source, R.id.colorListRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.colorListRecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tagColor, "field 'tagColor'");
    target.tagColor = view;
    view = finder.findRequiredView(source, R.id.colorStringTextView, "field 'tagColorString'");
    target.tagColorString = finder.castView(view, R.id.colorStringTextView, "field 'tagColorString'");
    view = finder.findRequiredView(source, R.id.tagEditTextView, "field 'tagNameView'");
    target.tagNameView = finder.castView(view, R.id.tagEditTextView, "field 'tagNameView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tagColor = null;
    target.tagColorString = null;
    target.tagNameView = null;
  }
}
