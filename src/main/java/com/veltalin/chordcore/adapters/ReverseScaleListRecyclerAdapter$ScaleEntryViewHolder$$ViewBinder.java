/*
 * Binds the six views of a scale result cell into a ScaleEntryViewHolder: percent, name and detail
 * text views, the disclosure button, the harmonization icon layout and its interval text. Each
 * lookup uses findRequiredView, so a layout missing any of these ids fails at bind time. unbind
 * sets all six fields back to null.
 */
package com.veltalin.chordcore.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ReverseScaleListRecyclerAdapter$ScaleEntryViewHolder$$ViewBinder<T extends ReverseScaleListRecyclerAdapter.ScaleEntryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reverseSearchPercentTextView, "field 'percentView'");
    target.percentView = finder.castView(view, R.id.reverseSearchPercentTextView, "field 'percentView'");
    view = finder.findRequiredView(source, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
    target.scaleNameTextView = finder.castView(view, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
    view = finder.findRequiredView(source, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
    target.scaleDetailTextView = finder.castView(view, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
    // The button is still bound even though the holder hides it right after binding.
    view = finder.findRequiredView(source, R.id.reverseScaleDisclosureButton, "field 'reverseScalesDisclosureButton'");
    target.reverseScalesDisclosureButton = finder.castView(view, R.id.reverseScaleDisclosureButton, "field 'reverseScalesDisclosureButton'");
    view = finder.findRequiredView(source, R.id.harmonizationIconLayout, "field 'harmonizationIconLayout'");
    // The icon layout field is a plain View, so it is stored without going through castView.
    target.harmonizationIconLayout = view;
    view = finder.findRequiredView(source, R.id.harmonizationIntervalTextView, "field 'harmonizationIntervalTextView'");
    target.harmonizationIntervalTextView = finder.castView(view, R.id.harmonizationIntervalTextView, "field 'harmonizationIntervalTextView'");
  }

  @Override public void unbind(T target) {
    target.percentView = null;
    target.scaleNameTextView = null;
    target.scaleDetailTextView = null;
    target.reverseScalesDisclosureButton = null;
    target.harmonizationIconLayout = null;
    target.harmonizationIntervalTextView = null;
  }
}
