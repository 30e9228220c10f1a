/*
 * Chord picker fragment with two modes. In FULL mode, a 24-entry state array shared by the led
 * buttons and the diatonic structure view defines the chord. In SIMPLE mode, a grid of chord types
 * is combined with a root note and an optional bass note. Child views and the activity call
 * setNoteBase1, setNoteBase2, setRepState and applyChord; each updates the matching views and then
 * calls updateChordState. updateChordState colours the bass button in SIMPLE mode and, when asked,
 * hands a new TonicChord to the activity as a ChordModeListener. The fragment registers with the
 * activity on attach, unregisters on detach, and keeps notes, chord and states in the instance
 * bundle.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.chord.adapters.ChordSimpleAdapter;
import com.veltalin.libchord.chord.views.ChordStateListener;
import com.veltalin.libchord.chord.views.LedMode;
import com.veltalin.libchord.chord.views.NoteBaseListener;
import com.veltalin.libchord.chord.views.ViewChordDiatonicStructure;
import com.veltalin.libchord.chord.views.ViewGroupBlocButtonsLed;
import com.veltalin.libchord.chord.views.ViewGroupRootButtons;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.config.DeviceUtils;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.ChordDefaults;
import com.veltalin.libchord.model.ChordIntervals;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.TonicChord;

public class FragmentChordSelect extends Fragment
		implements ChordStateListener, NoteBaseListener
{
	/**
	 * Used only in SIMPLE mode: true when the bass note is one of the chord's tones.
	 */
	private boolean hasMatch;

	GridView simpleGrid;
	View rootView;
	ChordSelectMode mode = ChordSelectMode.FULL;
	NoteName noteBase1, noteBase2;
	ViewGroupRootButtons rootButtons;
	ViewGroupBlocButtonsLed blocButtons;
	ViewChordDiatonicStructure diatonicStructure;
	ChordIntervals chord;

	boolean ready = true;

	/**
	 * Led states for FULL mode. applyChord, setRepState or a restored bundle replace the whole
	 * array.
	 */
	int[] accord24 = new int[24];

	NoteNameVariation noteNameVariation;
	/**
	 * One listener shared by every ChordSimpleAdapter the grid receives, since both applyChord and
	 * onCreateView install a new adapter.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ChordItemClickListener(this);

	/**
	 * Defaults give a usable chord and a C root before any argument or saved state is applied.
	 * mode stays FULL until onAttach or onCreate reads it from the arguments.
	 */
	public FragmentChordSelect()
	{
		super();
		chord = ChordDefaults.A01.getIntervals();
		noteBase1 = NoteName.C;
	}

	/**
	 * A mode set only through this constructor does not survive recreation; newInstance also
	 * stores it in the arguments, where onAttach and onCreate read it.
	 */
	public FragmentChordSelect(final ChordSelectMode mode)
	{
		super();
		this.mode = mode;
		chord = ChordDefaults.A01.getIntervals();
		noteBase1 = NoteName.C;
	}

	public static FragmentChordSelect newInstance(final ChordSelectMode type)
	{
		final FragmentChordSelect fragment = new FragmentChordSelect(type);
		final Bundle args = new Bundle();
		args.putSerializable("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * SIMPLE mode checks the chord against noteBase1 and noteBase2, while FULL mode sends accord24
	 * to the root buttons. Only when callback is true is the activity told about the new chord.
	 */
	private void updateChordState(final boolean callback)
	{

		if (mode == ChordSelectMode.SIMPLE)
		{
			hasMatch = false;

			if (noteBase1 != null)
			{
				if (noteBase2 != null)
				{
					// the bass note matches when it is one of the chord's notes
					for (int i = 0; i < chord.size(); i++)
					{
						// The modulo keeps sums in one octave. For example, root index 9 plus
						// interval 7 gives 16 % 12 = 4, so a bass note with index 4 matches. The
						// loop keeps going after a match, which changes nothing because the flag
						// only ever turns true.
						if (((noteBase1.getIndex() + chord.get(i)) % 12) == noteBase2.getIndex())
						{
							hasMatch = true;
						}
					}

					if (hasMatch)
					{
						if (rootButtons != null)
						{
							rootButtons.setb2Mode(LedMode.GREEN);
						}
					}
					else
					{
						if (rootButtons != null)
						{
							// Orange marks a bass note outside the chord; with no bass note at
							// all, the button stays green.
							rootButtons.setb2Mode(LedMode.ORANGE);
						}
					}
				}
				else
				{
					if (rootButtons != null)
					{
						rootButtons.setb2Mode(LedMode.GREEN);
					}
				}
			}

			// applyChord passes false when restoring saved state, so a restore does not notify the
			// activity.
			if (callback)
			{
				((ChordModeListener) this.getActivity()).onChordChanged(new TonicChord(chord, noteBase1, noteBase2), mode);
			}
		}
		else
			if (mode == ChordSelectMode.FULL)
			{
				// In FULL mode the chord sent to the activity is built from accord24, not from the
				// chord field.
				this.rootButtons.setChordWithState(noteBase1, noteBase2, accord24);

				if (callback)
				{
					((ChordModeListener) this.getActivity())
							.onChordChanged(new TonicChord(new ChordIntervals(accord24, true), noteBase1, noteBase2), mode);
				}

			}
	}

	@Override
	public void setLedSize(final float dpToPx)
	{
		// rootButtons is set only in onCreateView, so this needs the view to exist.
		this.rootButtons.setLedSize(dpToPx);
	}

	@Override
	public void setNoteBase1(final NoteName note)
	{
		// A null root is ignored, and setting the current root again changes nothing and sends no
		// callback.
		if (note != null)
		{
			if (!note.equals(noteBase1))
			{
				this.noteBase1 = note;

				if (mode == ChordSelectMode.SIMPLE)
				{
					((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase1(note);
				}
				else
					if (mode == ChordSelectMode.FULL)
					{
						this.diatonicStructure.setChordSelection(this.noteBase1, this.noteBase2);
					}

				updateChordState(true);
			}
		}
	}

	/**
	 * Does nothing until onCreateView has created the root buttons.
	 */
	public void setNoteAt(final NoteName note, final int index)
	{
		if (rootButtons != null)
		{
			rootButtons.setNote(note, index);
		}
	}

	public void setChord(final TonicChord tonicChord)
	{
		applyChord(tonicChord, true);
	}

	/**
	 * The fields are always copied, but the views are updated only once rootView exists; before
	 * that, onCreateView picks up the stored values.
	 */
	public void applyChord(final TonicChord tonicChord, final boolean callback)
	{

		noteBase1 = tonicChord.getNoteBase1();
		noteBase2 = tonicChord.getNoteBase2();
		chord = tonicChord.getChord();
		accord24 = tonicChord.getChord().getStates();

		if (rootView != null)
		{

			if (mode == ChordSelectMode.FULL)
			{
				this.diatonicStructure.setChordSelection(noteBase1, noteBase2);
				this.diatonicStructure.setRepState(accord24);
				blocButtons.setLedState(accord24);
			}
			else
				if (mode == ChordSelectMode.SIMPLE)
				{
					// A new adapter is created on each call, and both notes are then pushed into
					// it.
					this.simpleGrid.setAdapter(new ChordSimpleAdapter(this.getActivity()));

					simpleGrid.setOnItemClickListener(itemClickListener);

					((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase1(noteBase1);
					((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase2(noteBase2);
				}

			this.rootButtons.setNote(noteBase1, 0);
			// A bass note equal to the root, or no bass note, clears the second button, so slot 1
			// only shows a distinct bass note.
			if (noteBase2 != noteBase1 && noteBase2 != null)
			{
				this.rootButtons.setNote(noteBase2, 1);
			}
			else
			{
				this.rootButtons.setNote((NoteName) null, 1);
			}

			updateChordState(callback);
		}
	}

	@Override
	public void setRepState(final int[] accord24)
	{
		this.accord24 = accord24;

		// diatonicStructure exists only after onCreateView, and the new states are then sent on to
		// the activity.
		diatonicStructure.setRepState(accord24);

		updateChordState(true);
	}

	@Override
	public void setNoteBase2(final NoteName note)
	{
		// Unlike setNoteBase1, this method also handles null, which clears the bass note.
		if (note != null)
		{
			if (!note.equals(this.noteBase2))
			{
				this.noteBase2 = note;

				if (mode == ChordSelectMode.SIMPLE)
				{
					((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase2(note);
				}
				else
					if (mode == ChordSelectMode.FULL)
					{
						this.diatonicStructure.setChordSelection(this.noteBase1, this.noteBase2);
					}

				updateChordState(true);
			}
		}
		else
		{
			// A clear acts only when a bass note was set, so repeated clears send a single
			// callback.
			if (this.noteBase2 != null)
			{
				this.noteBase2 = note;

				if (mode == ChordSelectMode.SIMPLE)
				{
					((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase2(note);
				}
				else
					if (mode == ChordSelectMode.FULL)
					{
						this.diatonicStructure.setChordSelection(this.noteBase1, this.noteBase2);
					}

				updateChordState(true);
			}
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			this.noteBase1 = (NoteName) savedInstanceState.getSerializable("noteBase1");
			this.noteBase2 = (NoteName) savedInstanceState.getSerializable("noteBase2");

			// FULL mode restores the state arrays into the views that exist. SIMPLE mode rebuilds
			// everything through applyChord with callback false, so the activity is not notified.
			if (mode == ChordSelectMode.FULL)
			{
				this.accord24 = savedInstanceState.getIntArray("accord24");
				if (blocButtons != null)
				{
					blocButtons.setStatesStruc(savedInstanceState.getIntArray("statesStruc"));
				}
				if (diatonicStructure != null)
				{

					this.diatonicStructure.setChordSelection(this.noteBase1, this.noteBase2);
					this.diatonicStructure.setRepState(this.accord24);
				}
			}
			else
				if (mode == ChordSelectMode.SIMPLE)
				{
					this.chord = (ChordIntervals) savedInstanceState.getSerializable("chord");
					this.applyChord(new TonicChord(chord, this.noteBase1, this.noteBase2), false);
				}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(final Activity activity)
	{
		this.noteNameVariation = AppUtils.getNoteNameVariation(activity);

		// Runs before onCreate, so mode is read here from the arguments when they are present.
		// Exceptions are caught so attach goes on even if the activity is not a
		// ChordModeListener.
		if (getArguments() != null)
		{
			this.mode = (ChordSelectMode) getArguments().getSerializable("type");
		}
		try
		{
			((ChordModeListener) activity).registerFragment(mode, this);
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads mode again. Without arguments it falls back to FULL, which also overrides a mode
		// passed through the constructor.
		this.mode = getArguments() != null ? (ChordSelectMode) getArguments().getSerializable("type") : ChordSelectMode.FULL;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Tablets and narrow layouts use the standard layout. Only a wide phone layout gets the
		// landscape variant, with the separator hidden.
		if (DeviceUtils.isTablet(this.getActivity()) || !AppUtils.isWideLayout(this.getActivity()))
		{
			this.rootView = inflater.inflate(LayoutRes.layout_fragment_chord_select, null);
		}
		else
		{
			this.rootView = inflater.inflate(LayoutRes.layout_fragment_chord_select_landscape, null);
			this.rootView.findViewById(IdRes.viewSeparatorRootLed).setVisibility(View.GONE);
		}

		// Only tablets in led-enabled builds get the plain border and an empty title; every other
		// case gets the arrow border.
		if (DeviceUtils.isTablet(this.getActivity()) && BuildFlags.hasLeds)
		{
			((ViewModule) this.rootView.findViewById(IdRes.viewModuleFragmentChordSelectLed)).setTypeBordure(BorderType.HOLO);
			((ViewModule) this.rootView.findViewById(IdRes.viewModuleFragmentChordSelectLed)).setTitre("");
		}
		else
		{
			((ViewModule) this.rootView.findViewById(IdRes.viewModuleFragmentChordSelectLed)).setTypeBordure(BorderType.HOLO_ARROW);
		}

		this.rootButtons = (ViewGroupRootButtons) rootView.findViewById(IdRes.viewGroupRootButtonsLed);
		this.blocButtons = (ViewGroupBlocButtonsLed) rootView.findViewById(IdRes.viewGroupBlocButtonsLed);
		this.diatonicStructure = (ViewChordDiatonicStructure) rootView.findViewById(IdRes.viewChordDiatonicStructure);
		this.simpleGrid = (GridView) this.rootView.findViewById(IdRes.gridViewChordSelectSimple);

		// Gives the root buttons this fragment and the current mode before they receive the stored
		// notes.
		this.rootButtons.setFragment(this, this.mode);
		this.rootButtons.setNoteNameVariation(noteNameVariation);
		this.blocButtons.setFragmentChordSelect(this);
		this.rootButtons.setChord(this.noteBase1, this.noteBase2);

		this.diatonicStructure.setChordSelection(this.noteBase1, this.noteBase2);
		this.diatonicStructure.setRepState(accord24);

		// The diatonic view is hidden on wide phones and also whenever the setting turns it off.
		if (!DeviceUtils.isTablet(this.getActivity()) && AppUtils.isWideLayout(this.getActivity()))
		{
			this.diatonicStructure.setVisibility(View.GONE);
		}

		if (!AppUtils.isDiatonicShown())
		{
			this.diatonicStructure.setVisibility(View.GONE);
		}

		// FULL mode shows the led layout and hides the grid. SIMPLE mode makes the led layout
		// INVISIBLE rather than GONE, so the layout keeps its space.
		if (mode == ChordSelectMode.FULL)
		{
			((LinearLayout) rootView.findViewById(IdRes.linearLayoutFull)).setVisibility(View.VISIBLE);
			this.simpleGrid.setVisibility(View.GONE);

		}
		else
			if (mode == ChordSelectMode.SIMPLE)
			{
				((LinearLayout) rootView.findViewById(IdRes.linearLayoutFull)).setVisibility(View.INVISIBLE);
				this.simpleGrid.setVisibility(View.VISIBLE);
				this.simpleGrid.setAdapter(new ChordSimpleAdapter(this.getActivity()));

				simpleGrid.setOnItemClickListener(itemClickListener);

				((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase1(this.noteBase1);
				((NoteBaseListener) this.simpleGrid.getAdapter()).setNoteBase2(this.noteBase2);
			}

		return rootView;
	}

	@Override
	public void onDetach()
	{
		// Registering null for this mode drops the fragment from the activity; a failed cast is
		// caught as it is in onAttach.
		try
		{
			((ChordModeListener) this.getActivity()).registerFragment(mode, null);
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{

		outState.putSerializable("noteBase1", this.noteBase1);
		outState.putSerializable("noteBase2", this.noteBase2);

		if (mode == ChordSelectMode.FULL)
		{
			// The state arrays are saved only once the view exists. They are read from the bloc
			// buttons, not from the accord24 field.
			if (this.rootView != null)
			{

				outState.putIntArray("statesStruc", blocButtons.getStatesStruc());
				outState.putIntArray("accord24", blocButtons.getAccord24());
			}
		}
		else
			if (mode == ChordSelectMode.SIMPLE)
			{
				// SIMPLE mode saves the chord object itself, and onActivityCreated reads it back
				// under the same key.
				outState.putSerializable("chord", chord);
			}

		super.onSaveInstanceState(outState);
	}
}
