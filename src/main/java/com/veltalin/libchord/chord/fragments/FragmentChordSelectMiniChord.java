/*
 * Shows a small diagram of the first chord found, or a logo when there is no chord. The frame
 * around it responds to clicks only while a chord is shown. Settings read in onAttach configure
 * the diagram in onCreateView. setChordList, for list results, and setChord, for a single chord,
 * both switch between diagram and logo and record chordSelection, which getChordSelection returns.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.chord.ChordDataListener;
import com.veltalin.libchord.core.ui.views.ArrowBorderStyle;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class FragmentChordSelectMiniChord extends Fragment implements ChordDataListener, DiagramListener
{
	View rootView;
	ViewDiagram diagram;
	NoteNameVariation noteNameVariation;
	Tuning tuning;
	TonicChord chordSelection;
	FrameLayout buttonFrame;
	ImageView logoView;
	/**
	 * Read from the app settings in onAttach and passed to the diagram.
	 */
	private int fretParams;

	ArrayList chordList = new ArrayList();

	boolean leftHanded = false;

	/**
	 * Attached to buttonFrame while a chord is shown and removed when the logo is shown.
	 */
	View.OnClickListener clickListener = new MiniChordClickListener(this);

	@Override
	public void onAttach(final Activity activity)
	{
		this.tuning = AppUtils.getTuning(activity);
		noteNameVariation = AppUtils.getNoteNameVariation(activity);

		this.leftHanded = AppUtils.isLeftHanded(activity);

		this.fretParams = AppUtils.getFretParams(activity);

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{

		rootView = inflater.inflate(LayoutRes.layout_fragment_chord_select_mini_chord, null);

		((CompatViewModule) rootView.findViewById(IdRes.viewModulePreResultChordDiagram)).setTypeBordure(ArrowBorderStyle.HOLO_ARROW_RIGHT);
		((CompatViewModule) rootView.findViewById(IdRes.viewModulePreResultChordDiagram)).setTitre("");

		// The diagram is set up for compact display: box constraint, colours with only the root
		// coloured, no star, and note view mode MODE_NULL.
		diagram = (ViewDiagram) rootView.findViewById(IdRes.viewDiagramPreResult);
		diagram.setTuning(tuning);
		diagram.setParentFragment(this);
		diagram.setConstraint(DiagramConstraint.CONSTRAINT_BOX);
		diagram.setRealistic(false);
		diagram.setWithColors(true);
		diagram.setWithRootColorOnly(true);
		diagram.setLeftHanded(leftHanded);
		diagram.setStarVisible(false);
		diagram.setFretParams(fretParams);
		diagram.setInfiniteStringsTop(false);
		diagram.setNoteNameVariation(noteNameVariation);
		diagram.setNoteViewMode(NoteViewMode.MODE_NULL);

		buttonFrame = (FrameLayout) rootView.findViewById(IdRes.frameLayoutButtonChordMiniature);
		buttonFrame.setOnClickListener(clickListener);

		logoView = (ImageView) rootView.findViewById(IdRes.imageViewLogoChordMini);

		return rootView;
	}

	@Override
	public void setChordList(final ArrayList chordList, final int fromIndex, final int toIndex)
	{
		// Before onCreateView nothing happens; once views exist, a null list is handled like an
		// empty one.
		if (chordList != null && rootView != null)
		{
			if (!chordList.isEmpty())
			{
				// Only the first chord is used; fromIndex and toIndex are not read.
				this.chordSelection = ((Chord) chordList.get(0)).getTonicChord();
				this.diagram.setChord((Chord) chordList.get(0));
				this.diagram.setVisibility(View.VISIBLE);
				logoView.setVisibility(View.INVISIBLE);

				buttonFrame.setOnClickListener(clickListener);
			}
			else
			{
				diagram.setChord((Chord) null);
				this.diagram.setVisibility(View.INVISIBLE);
				logoView.setVisibility(View.VISIBLE);

				// Removing the listener makes the frame inert while the logo is shown.
				buttonFrame.setOnClickListener(null);
			}
		}
		else if (rootView != null)
		{
			diagram.setChord((Chord) null);
			this.diagram.setVisibility(View.INVISIBLE);
			logoView.setVisibility(View.VISIBLE);

			buttonFrame.setOnClickListener(null);
		}
	}

	@Override
	public void onCleared()
	{
	}

	@Override
	public void setChord(final Chord chord)
	{
		// A null chord hides the diagram but, unlike setChordList, leaves the diagram's chord and
		// chordSelection in place. getChordSelection then still returns the last chord. This
		// method does not check rootView, so it needs onCreateView to have run.
		if (chord != null)
		{
			diagram.setChord(chord);
			chordSelection = chord.getTonicChord();
			diagram.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.INVISIBLE);

			buttonFrame.setOnClickListener(clickListener);
		}
		else
		{
			diagram.setVisibility(View.INVISIBLE);
			logoView.setVisibility(View.VISIBLE);

			buttonFrame.setOnClickListener(null);
		}
	}

	public TonicChord getChordSelection()
	{
		// Null until setChordList or setChord has supplied a chord.
		return chordSelection;
	}
}
