/*
 * Shows one chord name in an autofitting title, with a button that adds it. When a reverse search
 * found several complete chords, a second button opens a dialog that lists them. The host activity
 * must implement ChordSelectSimpleResultDelegate: onAttach reads the starting chord and reverse
 * results from it, and the add button hands the current chord back to it. The views are bound in
 * onCreateView, so setChord, setReverseChords and displayChordTitle work only after that. The
 * chord field holds whatever was last shown or set, and the add button sends exactly that value.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.ChordListAdapter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import me.grantland.widget.AutofitTextView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordSelectSimpleResultFragment extends Fragment {
	ChordSelectSimpleResultDelegate delegate;
	@Bind(R.id.dialogTitleTextView) TextView titleTextView;
    @Bind(R.id.chordSelectResultChordTitleTitledTextView) AutofitTextView titleInputLayout;
    @Bind(R.id.reverseChordSearchDisclosureButton) ImageButton reverseDisclosureButton;
    @Bind(R.id.addChordToPoolButton) ImageButton addChordButton;

    /**
     * Index 0 of the outer list holds complete matches and index 1 holds partial matches; only
     * these two become dialog sections.
     */
    ArrayList<ArrayList<CMTonicChord>> reverseChords;
    CMTonicChord chord;
    /**
     * Read once when the fragment object is built, so this instance does not see a later settings
     * change.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    /**
     * Removes any dialog already shown under the same tag and puts the transaction on the back
     * stack, so Back dismisses the new dialog. reverseChords must be non-null here.
     */
    void showReverseSearchDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ArrayList<ChordListAdapter.ChordSection> chordSections = new ArrayList<>();
        // A list at position 0 becomes the complete-chords section and one at position 1 becomes
        // the partial section; lists from index 2 on are skipped. For example, three lists give a
        // two-section dialog.
        for (ArrayList<CMTonicChord> chordSection : reverseChords) {
            if (reverseChords.indexOf(chordSection) == 0) {
            	ChordListAdapter.ChordSection s = new ChordListAdapter.ChordSection();
            	s.title = getString(R.string.chord_reverse_search__complete_chords);
            	s.chords = chordSection;
            	chordSections.add(s);
            }
            if (reverseChords.indexOf(chordSection) == 1) {
                ChordListAdapter.ChordSection s = new ChordListAdapter.ChordSection();
                s.title = getString(R.string.chord_reverse_search__partial_chords);
                s.chords = chordSection;
                chordSections.add(s);
            }
        }
        ChordSelectDialogFragment.newInstance(chordSections).show(ft, "reverseTonicChords");
    }

    /**
     * A direct chord choice has no alternatives, so the disclosure button is hidden. chord must be
     * non-null because displayChordTitle calls getName on it.
     */
    public void setChord(CMTonicChord chord) {
    	this.chord = chord;
        displayChordTitle(chord);
        reverseDisclosureButton.setVisibility(View.INVISIBLE);
    }

    public void setReverseChords(ArrayList<ArrayList<CMTonicChord>> reverseChords) {
    	// Null means no result: the title shows an ellipsis and chord becomes null, so a later add
    	// sends null to the delegate.
    	if (reverseChords == null) {
    		this.reverseDisclosureButton.setVisibility(View.INVISIBLE);
    		this.titleInputLayout.setText("…");
            this.chord = null;
    	} else {
	        this.reverseChords = reverseChords;

	        // A non-null argument must hold at least one list, since get(0) is read. With three
	        // complete chords, the first is shown and the button appears; with one, it is shown
	        // and the button is hidden. With none, the button hides and the title and chord keep
	        // their previous values.
	        if (this.reverseChords.get(0).size() > 0) {
	            displayChordTitle(this.reverseChords.get(0).get(0));
	            if (this.reverseChords.get(0).size() > 1)
		            reverseDisclosureButton.setVisibility(View.VISIBLE);
		        else
			        reverseDisclosureButton.setVisibility(View.INVISIBLE);
	        } else
		       reverseDisclosureButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also updates chord, so the add button adds the chord whose name is on screen.
     */
    public void displayChordTitle(CMTonicChord chord) {
        this.chord = chord;
    	titleInputLayout.setText(ChordUtils.formatNotation(chord.getName(noteNameDirection)));
    }

    public ChordSelectSimpleResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host lacks the delegate interface. The chord and results read here are
        // only stored, since no view exists yet to show them.
        if (context instanceof ChordSelectSimpleResultDelegate) {
            this.delegate = (ChordSelectSimpleResultDelegate) context;
            this.chord = this.delegate.getTonicChord();
	        this.reverseChords = this.delegate.getReverseChords();
        } else {
            throw new RuntimeException("ChordSelectSimpleResultFragmentDelegate not implemented");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it left.
        this.delegate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewHierarchy = inflater.inflate(R.layout.fragment_chord_select_simple_result, container, false);
        ButterKnife.bind(this, viewHierarchy);

        this.titleTextView.setText(R.string.section_title__chords);

        this.reverseDisclosureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReverseSearchDialog();
            }
        });

        this.addChordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the chord field as it stands at click time, not the chord shown when the
                // view was built.
                ChordSelectSimpleResultFragment.this.delegate.addChord(chord);
            }
        });
        return viewHierarchy;
    }

    public interface ChordSelectSimpleResultDelegate {
        void addChord(CMTonicChord chord);
        CMTonicChord getTonicChord();
        ArrayList<ArrayList<CMTonicChord>> getReverseChords();
    }
}
