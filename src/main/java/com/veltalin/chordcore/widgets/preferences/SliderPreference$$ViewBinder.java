/*
 * Connects the view fields of a SliderPreference to the views in its inflated layout, and clears
 * them again. bind finds each required id in the source and casts it to the field's declared type;
 * the header and footer containers stay plain Views. unbind sets the same six fields to null.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class SliderPreference$$ViewBinder<T extends SliderPreference> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    // The textView field comes from the sliderTextView id, so the layout must hold a view castable
    // to AppCompatTextView there. A missing id makes findRequiredView fail, naming the field.
    view = finder.findRequiredView(source, R.id.sliderTextView, "field 'textView'");
    target.textView = finder.castView(view, R.id.sliderTextView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.headerTextView = null;
    target.headerLayout = null;
    target.footerTextView = null;
    target.footerLayout = null;
    target.seekBar = null;
    target.textView = null;
  }
}
