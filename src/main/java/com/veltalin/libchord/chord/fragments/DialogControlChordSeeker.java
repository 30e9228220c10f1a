/*
 * Shows a dialog with a multi-choice list of the `boxControl` entries, checked according to a
 * boolean array, plus Cancel and Apply buttons. The title and states travel in the fragment
 * arguments. The click and choice listeners receive this fragment.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.veltalin.libchord.ArrayResources;
import com.veltalin.libchord.StringIds;

public class DialogControlChordSeeker extends DialogFragment{

	int title;
	boolean[] states;
	
	/**
	 * The framework re-creates dialog fragments through this empty constructor and restores the
	 * arguments that the two-argument constructor set.
	 */
	public DialogControlChordSeeker(){
		
	}
	
	public DialogControlChordSeeker(int title, boolean[] array){
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putBooleanArray("states", array);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		title = getArguments().getInt("title");
		// The same array is handed to the builder as the initial checked state of each list entry,
		// matched by index.
		states = getArguments().getBooleanArray("states");
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setNegativeButton(StringIds.Cancel, new CancelClickListener(this))
			.setMultiChoiceItems(ArrayResources.boxControl, states, new ChoiceChangedListener(this))   
            .setPositiveButton(StringIds.Apply, new ApplyClickListener(this));
		
		return builder.create();
	}
}
