/*
 * Connects the view fields of a CheckboxPreference to the views inside its inflated layout, and
 * disconnects them again. bind looks up each required id in the source, casts it to the field's
 * type and stores it. unbind clears the same five fields.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class CheckboxPreference$$ViewBinder<T extends CheckboxPreference> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTextView, "field 'headerTextView'");
    target.headerTextView = finder.castView(view, R.id.headerTextView, "field 'headerTextView'");
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = view;
    view = finder.findRequiredView(source, R.id.footerTextView, "field 'footerTextView'");
    target.footerTextView = finder.castView(view, R.id.footerTextView, "field 'footerTextView'");
    view = finder.findRequiredView(source, R.id.footerLayout, "field 'footerLayout'");
    target.footerLayout = view;
    // The mSwitch field is filled from the checkBox id, so the layout must supply a Switch under
    // that id. If the id is absent, findRequiredView fails and quotes the field name.
    view = finder.findRequiredView(source, R.id.checkBox, "field 'mSwitch'");
    target.mSwitch = finder.castView(view, R.id.checkBox, "field 'mSwitch'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
    target.headerLayout = null;
    target.footerTextView = null;
    target.footerLayout = null;
    target.mSwitch = null;
  }
}
