/*
 * Shows a dialog where the user picks a tonic from a three-column grid that ChordAdapter fills
 * using the chosen note-name variation. The title id and the variation travel in the arguments
 * bundle, and the calling fragment is stored as the target fragment. onCreateDialog reads all
 * three back instead of trusting the fields. Grid clicks go to TonicItemClickListener and the
 * cancel button goes to TonicCancelListener, and each listener is given this dialog.
 */
package com.veltalin.libchord.scale.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.chord.adapters.ChordAdapter;
import com.veltalin.libchord.model.NoteNameVariation;

public class DialogFragmentTonicPicker extends DialogFragment{
	/**
	 * Both fields are reassigned in onCreateDialog, so they are also filled when the dialog was
	 * rebuilt through the empty constructor.
	 */
	Fragment parentFragment;
	NoteNameVariation var;
	public DialogFragmentTonicPicker(){

	}

	/**
	 * The title and variation go into the arguments bundle and the parent is the target fragment,
	 * so all three survive recreation through the empty constructor.
	 */
	public DialogFragmentTonicPicker(int titre,NoteNameVariation variation,Fragment fParent){
		Bundle args = new Bundle();
		args.putInt("title", titre);
		args.putSerializable("variation", variation);
		setArguments(args);
		setTargetFragment(fParent, 0);
		this.var = variation;
		this.parentFragment = fParent;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		var = (NoteNameVariation) getArguments().getSerializable("variation");
		parentFragment = getTargetFragment();


		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setTitle(title)
		.setNegativeButton(StringIds.Cancel, new TonicCancelListener(this));

		// Add a grid with tonic as choice
		GridView g = new GridView(getActivity());
		ChordAdapter chorda = new ChordAdapter(getActivity(), null,var);
		g.setAdapter(chorda);
		g.setNumColumns(3);
		g.setFocusable(false);
		g.setOnItemClickListener(itemClickListener);
		builder.setView(g);
		return builder.create();
	}

	AdapterView.OnItemClickListener itemClickListener = new TonicItemClickListener(this);

}
