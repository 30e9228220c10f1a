/*
 * Binds the seven views of the reverse scale search layout into the fragment's fields. Six are
 * looked up and cast to their field types, while the placeholder is stored as a plain View with no
 * cast. unbind clears all seven to null, which is why the fragment checks each view for null
 * before changing its visibility or text.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

// Generated code from Butter Knife. Do not modify!
public class ScaleReverseFragment$$ViewBinder<T extends ScaleReverseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Any of the seven ids missing from the source makes its required lookup fail, and the quoted
   * description names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.diagramView, "field 'diagramView'");
    target.diagramView = finder.castView(view, R.id.diagramView, "field 'diagramView'");
    view = finder.findRequiredView(source, R.id.reverseSearchPercentTextView, "field 'percentView'");
    target.percentView = finder.castView(view, R.id.reverseSearchPercentTextView, "field 'percentView'");
    view = finder.findRequiredView(source, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
    target.scaleNameTextView = finder.castView(view, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
    view = finder.findRequiredView(source, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
    target.scaleDetailTextView = finder.castView(view, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
    view = finder.findRequiredView(source, R.id.reverseScaleDisclosureButton, "field 'disclosureButton'");
    target.disclosureButton = finder.castView(view, R.id.reverseScaleDisclosureButton, "field 'disclosureButton'");
    view = finder.findRequiredView(source, R.id.reverseSearchCardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.reverseSearchCardView, "field 'cardView'");
    // No cast is needed here because the field is declared as View.
    view = finder.findRequiredView(source, R.id.placeHolder, "field 'placeHolder'");
    target.placeHolder = view;
  }

  /**
   * Resets the same seven fields bind assigned, leaving showScale's null checks to skip them.
   */
  @Override public void unbind(T target) {
    target.diagramView = null;
    target.percentView = null;
    target.scaleNameTextView = null;
    target.scaleDetailTextView = null;
    target.disclosureButton = null;
    target.cardView = null;
    target.placeHolder = null;
  }
}
