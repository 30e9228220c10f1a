/*
 * Copies the views of an inflated chord-select layout into the fragment's fourteen annotated
 * fields, and clears those fields again. bind resolves each resource id against the source view
 * with findRequiredView, then casts the view to the field's type with castView. The quoted field
 * name only feeds the error ButterKnife raises when a view is absent or has the wrong type. unbind
 * sets the same fourteen fields to null, so the fragment must not touch its buttons after it runs.
 */
package com.veltalin.chordcore.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class ChordSelectNormalFragment$$ViewBinder<T extends com.veltalin.chordcore.fragments.ChordSelectNormalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and each lookup searches below it. One
   * missing id stops binding with an exception, which leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootButton, "field 'rootButton'");
    target.rootButton = finder.castView(view, R.id.rootButton, "field 'rootButton'");
    view = finder.findRequiredView(source, R.id.bassButton, "field 'bassButton'");
    target.bassButton = finder.castView(view, R.id.bassButton, "field 'bassButton'");
    view = finder.findRequiredView(source, R.id.b_maj, "field 'button_Maj'");
    target.button_Maj = finder.castView(view, R.id.b_maj, "field 'button_Maj'");
    view = finder.findRequiredView(source, R.id.b_sus, "field 'button_Sus'");
    target.button_Sus = finder.castView(view, R.id.b_sus, "field 'button_Sus'");
    // The b_aug id fills the button_Dim field, matching the fragment's @Bind for that field. The
    // fragment labels the two lit phases of this button aug and dim.
    view = finder.findRequiredView(source, R.id.b_aug, "field 'button_Dim'");
    target.button_Dim = finder.castView(view, R.id.b_aug, "field 'button_Dim'");
    view = finder.findRequiredView(source, R.id.b_5th, "field 'button_5th'");
    target.button_5th = finder.castView(view, R.id.b_5th, "field 'button_5th'");
    view = finder.findRequiredView(source, R.id.b_7th, "field 'button_7th'");
    target.button_7th = finder.castView(view, R.id.b_7th, "field 'button_7th'");
    view = finder.findRequiredView(source, R.id.b_9th, "field 'button_9th'");
    target.button_9th = finder.castView(view, R.id.b_9th, "field 'button_9th'");
    view = finder.findRequiredView(source, R.id.b_11th, "field 'button_11th'");
    target.button_11th = finder.castView(view, R.id.b_11th, "field 'button_11th'");
    view = finder.findRequiredView(source, R.id.b_13th, "field 'button_13th'");
    target.button_13th = finder.castView(view, R.id.b_13th, "field 'button_13th'");
    view = finder.findRequiredView(source, R.id.b_add2, "field 'button_Add2'");
    target.button_Add2 = finder.castView(view, R.id.b_add2, "field 'button_Add2'");
    view = finder.findRequiredView(source, R.id.b_add4, "field 'button_Add4'");
    target.button_Add4 = finder.castView(view, R.id.b_add4, "field 'button_Add4'");
    view = finder.findRequiredView(source, R.id.b_add6, "field 'button_Add6'");
    target.button_Add6 = finder.castView(view, R.id.b_add6, "field 'button_Add6'");
    view = finder.findRequiredView(source, R.id.chordSelectDiatonicStructure, "field 'diatonicStructure'");
    target.diatonicStructure = finder.castView(view, R.id.chordSelectDiatonicStructure, "field 'diatonicStructure'");
  }

  /**
   * Undoes bind one field at a time. After this, any fragment method that reads these fields would
   * fail with a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.rootButton = null;
    target.bassButton = null;
    target.button_Maj = null;
    target.button_Sus = null;
    target.button_Dim = null;
    target.button_5th = null;
    target.button_7th = null;
    target.button_9th = null;
    target.button_11th = null;
    target.button_13th = null;
    target.button_Add2 = null;
    target.button_Add4 = null;
    target.button_Add6 = null;
    target.diatonicStructure = null;
  }
}
