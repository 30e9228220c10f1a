/*
 * Binds the harmonizer result fragment's fifteen annotated view fields to views in an inflated
 * layout, and clears those fields again. For each field, bind looks the view up by id in source
 * with findRequiredView, then either casts it to the field's type with castView or assigns it as a
 * plain View. The quoted field name in each call is the description ButterKnife reports when a
 * required id is not found. unbind sets the same fields back to null.
 */
package com.veltalin.chordcore.fragments;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltalin.chordcore.widgets.TitledTextView;
import com.veltalin.chordfree.R;

/**
 * ButterKnife calls bind on this class when the fragment calls ButterKnife.bind(target, view), so
 * the order of the lookups does not matter.
 */
public class HarmonizerResultFragment$$ViewBinder<T extends HarmonizerResultFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Lookups run in field-declaration order, and the first missing id stops binding, leaving any
	 * later fields unset.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// castView converts the found view to the field's declared type; here the field is a
		// TitledTextView.
		view = finder.findRequiredView(source, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
		target.titleInputLayout = finder.castView(view, R.id.chordSelectResultChordTitleTitledTextView, "field 'titleInputLayout'");
		view = finder.findRequiredView(source, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
		target.reverseDisclosureButton = finder.castView(view, R.id.reverseChordSearchDisclosureButton, "field 'reverseDisclosureButton'");
		// scaleLayout is declared as a plain View, so it needs no cast and is assigned directly;
		// scalePlaceholder, chordPoolPlaceholder and harmonizationIconLayout are handled the same
		// way.
		view = finder.findRequiredView(source, R.id.cellScaleHarmonizationLayout, "field 'scaleLayout'");
		target.scaleLayout = view;
		view = finder.findRequiredView(source, R.id.hamonizedScalePlaceholder, "field 'scalePlaceholder'");
		target.scalePlaceholder = view;
		view = finder.findRequiredView(source, R.id.addChordToPoolButton, "field 'addChordButton'");
		target.addChordButton = finder.castView(view, R.id.addChordToPoolButton, "field 'addChordButton'");
		view = finder.findRequiredView(source, R.id.removeChordFromPoolButton, "field 'removeChordsButton'");
		target.removeChordsButton = finder.castView(view, R.id.removeChordFromPoolButton, "field 'removeChordsButton'");
		view = finder.findRequiredView(source, R.id.chordPoolRecyclerView, "field 'chordPoolRecyclerView'");
		target.chordPoolRecyclerView = finder.castView(view, R.id.chordPoolRecyclerView, "field 'chordPoolRecyclerView'");
		view = finder.findRequiredView(source, R.id.chordPoolPlaceholder, "field 'chordPoolPlaceholder'");
		target.chordPoolPlaceholder = view;
		view = finder.findRequiredView(source, R.id.expandChordInputTypesButton, "field 'expandChordInputTypes'");
		target.expandChordInputTypes = finder.castView(view, R.id.expandChordInputTypesButton, "field 'expandChordInputTypes'");
		view = finder.findRequiredView(source, R.id.reverseSearchPercentTextView, "field 'percentView'");
		target.percentView = finder.castView(view, R.id.reverseSearchPercentTextView, "field 'percentView'");
		view = finder.findRequiredView(source, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
		target.scaleNameTextView = finder.castView(view, R.id.reverseSearchScaleNameTextView, "field 'scaleNameTextView'");
		view = finder.findRequiredView(source, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
		target.scaleDetailTextView = finder.castView(view, R.id.reverseSearchScaleDetailTextView, "field 'scaleDetailTextView'");
		view = finder.findRequiredView(source, R.id.reverseScaleDisclosureButton, "field 'reverseScalesDisclosureButton'");
		target.reverseScalesDisclosureButton = finder.castView(view, R.id.reverseScaleDisclosureButton, "field 'reverseScalesDisclosureButton'");
		view = finder.findRequiredView(source, R.id.harmonizationIconLayout, "field 'harmonizationIconLayout'");
		target.harmonizationIconLayout = view;
		view = finder.findRequiredView(source, R.id.harmonizationIntervalTextView, "field 'harmonizationIntervalTextView'");
		target.harmonizationIntervalTextView = finder.castView(view, R.id.harmonizationIntervalTextView, "field 'harmonizationIntervalTextView'");
	}

	/**
	 * Nulls every field that bind set, so the fragment keeps no view references once its layout is
	 * released.
	 */
	@Override public void unbind(T target) {
		target.titleInputLayout = null;
		target.reverseDisclosureButton = null;
		target.scaleLayout = null;
		target.scalePlaceholder = null;
		target.addChordButton = null;
		target.removeChordsButton = null;
		target.chordPoolRecyclerView = null;
		target.chordPoolPlaceholder = null;
		target.expandChordInputTypes = null;
		target.percentView = null;
		target.scaleNameTextView = null;
		target.scaleDetailTextView = null;
		target.reverseScalesDisclosureButton = null;
		target.harmonizationIconLayout = null;
		target.harmonizationIntervalTextView = null;
	}
}
