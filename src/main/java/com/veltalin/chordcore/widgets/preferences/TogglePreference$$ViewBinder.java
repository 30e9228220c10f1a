/*
 * Connects the view fields of a TogglePreference to the views in its inflated layout, and clears
 * them again. bind finds each required id in the source and casts the text and toggle views to
 * their field types; the header and footer containers stay plain Views. unbind nulls all seven
 * fields.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class TogglePreference$$ViewBinder<T extends TogglePreference> implements ButterKnife.ViewBinder<T> {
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
    // toggle1 to toggle3 come from toggleButton1 to toggleButton3. TogglePreference treats them as
    // positions 0 to 2 of its labels and values, so these ids must stay in this order.
    view = finder.findRequiredView(source, R.id.toggleButton1, "field 'toggle1'");
    target.toggle1 = finder.castView(view, R.id.toggleButton1, "field 'toggle1'");
    view = finder.findRequiredView(source, R.id.toggleButton2, "field 'toggle2'");
    target.toggle2 = finder.castView(view, R.id.toggleButton2, "field 'toggle2'");
    view = finder.findRequiredView(source, R.id.toggleButton3, "field 'toggle3'");
    target.toggle3 = finder.castView(view, R.id.toggleButton3, "field 'toggle3'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
    target.headerLayout = null;
    target.footerTextView = null;
    target.footerLayout = null;
    target.toggle1 = null;
    target.toggle2 = null;
    target.toggle3 = null;
  }
}
