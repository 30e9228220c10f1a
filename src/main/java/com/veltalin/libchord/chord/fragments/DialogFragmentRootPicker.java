/*
 * Lets the user pick a chord root from a three-column grid built by `ChordAdapter` from a base
 * note and a note-name variation. The constructor values are kept in fields, written to the saved
 * state and read back in `onCreateDialog`. This is because a re-created instance comes through the
 * empty constructor. Grid taps go to `RootItemClickListener` and Cancel goes to
 * `CancelRootListener`, each given this fragment.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.chord.adapters.ChordAdapter;

public class DialogFragmentRootPicker extends DialogFragment {
	int type;
	int title;
	NoteName noteBase;
	ChordSelectMode parentType;
	NoteNameVariation chordRoot;
	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Both constructors create the item listener, so a re-created instance still responds to grid
	 * taps.
	 */
	public DialogFragmentRootPicker() {
		itemClickListener = new RootItemClickListener(this);
	}

	public DialogFragmentRootPicker(int title, NoteNameVariation defaultRoot,
			NoteName noteBase, View contentView, int type,
			ChordSelectMode parentType) {
		itemClickListener = new RootItemClickListener(this);
		this.title = title;
		this.type = type;
		this.parentType = parentType;
		this.noteBase = noteBase;
		this.chordRoot = defaultRoot;
	}

	@Override
	public void onSaveInstanceState(Bundle instate) {
		// `chordRoot` is not saved because `onCreateDialog` reads it again from `AppUtils` every
		// time.
		instate.putSerializable("noteBase", noteBase);
		instate.putInt("title", title);
		instate.putInt("type", type);
		instate.putSerializable("typeParent", parentType);
		super.onSaveInstanceState(instate);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On first creation the bundle is null and the constructor's values are used as they are.
		if (savedInstanceState != null) {
			noteBase = (NoteName)savedInstanceState.getSerializable("noteBase");
			title = savedInstanceState.getInt("title");
			type = savedInstanceState.getInt("type");
			parentType = (ChordSelectMode) savedInstanceState
					.getSerializable("typeParent");
		}

		// This replaces any `defaultRoot` given to the constructor, so the grid always follows the
		// variation `AppUtils` returns for the activity.
		chordRoot = AppUtils.getNoteNameVariation(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(title).setNegativeButton(StringIds.Cancel,
						new CancelRootListener(this));

		GridView chordBaseChoicePane = new GridView(getActivity());
		chordBaseChoicePane.setAdapter(new ChordAdapter(getActivity(),
				noteBase, chordRoot));
		chordBaseChoicePane.setNumColumns(3);
		// The grid is made non-focusable, and the dialog shows it as its whole content view below
		// the title.
		chordBaseChoicePane.setFocusable(false);
		chordBaseChoicePane.setOnItemClickListener(itemClickListener);

		builder.setView(chordBaseChoicePane);

		return builder.create();
	}
}
