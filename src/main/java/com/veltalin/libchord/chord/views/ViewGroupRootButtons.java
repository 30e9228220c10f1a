/*
 * Shows two LED buttons in a vertical container, one for the chord root and one for an optional
 * split bass, and keeps the matching Note values. Tapping either button opens a
 * DialogFragmentRootPicker tagged with note number 0 or 1. setNote applies a picked note and
 * reports it to the host fragment, which must implement RootButtonsListener, while
 * setChordWithState applies a whole chord without reporting it and colors the bass LED.
 * setFragment has to be called before any click or setNote, since both use the stored fragment.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltalin.libchord.Preferences;
import com.veltalin.libchord.R;
import com.veltalin.libchord.music.Note;
import com.veltalin.libchord.music.NoteNameVariation;
import com.veltalin.libchord.chord.fragments.DialogFragmentRootPicker;
import com.veltalin.libchord.chord.fragments.RootPickerListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewGroupRootButtons extends LinearLayout implements ButtonStateListener {
	ViewGroupRawButtonsLed rawButtons;

	ArrayList rowData;
	ArrayList ledButtons;

	ButtonLed rootButton;
	ButtonLed bassButton;
	
	Note root;
	Note bass;
	
	boolean splitBassInChord;
	
	Fragment fragment;
	
	RootPickerListener pickerListener;
	
	/*note naming variant*/
	NoteNameVariation noteNameVariation=NoteNameVariation.NORMAL;

	int[] noteStates=new int[13];
	int[] chordStates=new int[24];
	
	AttributeSet attrs;
	
	private int displaySetting=0;
	
	boolean initialized=false;
	
	public ViewGroupRootButtons(Context context) {
		super(context);
		initButtons();
	}
	
	public ViewGroupRootButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs=attrs;
		initButtons();
	}

	/**
	 * Builds the two buttons by giving the raw row two one-item rows, then takes children 0 and 1
	 * as root and bass. It starts with root C, no bass, and the bass button in state 1 with the
	 * split-bass text.
	 */
	void initButtons() {
		displaySetting=Preferences.getDisplaySetting(getContext());
		root=Note.C;
		bass=null;
		
		rawButtons=new ViewGroupRawButtonsLed(getContext(),this.attrs);

		rowData=new ArrayList();
		ArrayList row;
		row=new ArrayList();
		row.add("X1");
		ArrayList row2=new ArrayList();
		row2.add("X2");
		rowData.add(row);
		rowData.add(row2);
		rawButtons.setRowData(rowData);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		this.addView(rawButtons, lp);

		rootButton=(ButtonLed)(rawButtons.getChildAt(0));
		bassButton=(ButtonLed)(rawButtons.getChildAt(1));
		ledButtons=new ArrayList();
		ledButtons.add(rootButton);
		ledButtons.add(bassButton);
		
		
		Iterator leds=ledButtons.iterator();
		ButtonLed curLed;
		while (leds.hasNext()) {
			curLed=((ButtonLed)leds.next());
			curLed.setParentGroup(this);
		}
		
		rootButton.setTag(ChordButton.BUT_BASE1);
		bassButton.setTag(ChordButton.BUT_BASE2);
		
		rootButton.setPatternLed(LedPattern.ALWAYS1);
		bassButton.setPatternLed(LedPattern.SWOFF1);
		
		rootButton.setText(Note.C.getName(displaySetting, noteNameVariation));
		bassButton.setText(R.string.Split_bass);
		bassButton.setModeLed(LedMode.ORANGE);
		
		bassButton.setState(1);
		// With a null button neither branch in onButtonClick matches, so no dialog opens here.
		onButtonClick(null,0);
		initialized=true;
	}

	public void setFragment(Fragment fragment2,RootPickerListener pickerListener) {
		this.fragment=fragment2;
		this.pickerListener=pickerListener;
	}

	/**
	 * noteNumber 0 sets the root and needs a non-null note. noteNumber 1 sets the bass, or clears
	 * it on null, switching the bass button to state 0 or 1; any other number changes nothing.
	 * Each applied change is reported to the fragment.
	 */
	public void setNote(Note note, int noteNumber) {
		if (noteNumber==0) {
			this.root=note;
			rootButton.setText(note.getName(this.displaySetting, this.noteNameVariation));
			
			((RootButtonsListener) this.fragment).onRootChanged(note);
		}
		if (noteNumber==1) {
			if (note!=null) {
				this.bass=note;
				((RootButtonsListener) this.fragment).onBassChanged(bass);
				bassButton.setText(note.getName(this.displaySetting, this.noteNameVariation));
				bassButton.setState(0);
			} else {
				bass=null;
				((RootButtonsListener) this.fragment).onBassChanged(bass);
				bassButton.setText(R.string.Split_bass);
				bassButton.setState(1);
			}
		}
	}
	
	public void setChord(Note root,Note bass) {
		setNote(root,0);
		setNote(bass,1);
	}
	
	/**
	 * Updates root, bass and labels without notifying the fragment. The bass LED turns green when
	 * the bass's interval above the root is flagged in either row of chordState, and orange
	 * otherwise. For example, root semitone 4 and bass semitone 11 check entries (24+11-4)%12 = 7
	 * and 19, so chordState needs 24 entries and root must be non-null.
	 */
	public void setChordWithState(Note root,Note bass,int[] chordState) {
        splitBassInChord=false;
		
		if (bass!=null) {
        	if (chordState[(24+bass.getSemitone()-root.getSemitone())%12]!=0 || chordState[(24+bass.getSemitone()-root.getSemitone())%12+12]!=0) {
        		this.splitBassInChord=true;
        	}
		}

        if (this.splitBassInChord && (bass!=null)) {
        	this.bassButton.setModeLed(LedMode.GREEN);
        } else {
        	this.bassButton.setModeLed(LedMode.ORANGE);
        }

        this.root=root;    

		
		this.rootButton.setText(root.getName(this.displaySetting, this.noteNameVariation));

		if (bass!=null) {	
			this.bass=bass;
			this.bassButton.setText(bass.getName(this.displaySetting, this.noteNameVariation));
			this.bassButton.setState(0);
		} else {
			this.bass=null;
			this.bassButton.setText(R.string.Split_bass);
			this.bassButton.setState(1);
		}
	}

	
	@Override
	public void onButtonClick(ChordButton buttonPressed, int arg1) {
		if (buttonPressed==ChordButton.BUT_BASE1) {
			DialogFragmentRootPicker dialogRoot=new DialogFragmentRootPicker(R.string.Root, this.noteNameVariation, null, this, 0,this.pickerListener);
			dialogRoot.show(this.fragment.getFragmentManager(), "DialogRoot");
		}
		
		if (buttonPressed==ChordButton.BUT_BASE2) {
			DialogFragmentRootPicker dialogAlt=new DialogFragmentRootPicker(R.string.Split_bass, this.noteNameVariation, (Note) this.root, this, 1,this.pickerListener);
			dialogAlt.show(this.fragment.getFragmentManager(), "DialogAlt");			

		}	
	}

	/**
	 * Every child gets the given target size, while the forced size always comes from the
	 * root-button dimension resource, whatever size is passed.
	 */
	public void setLedSize(float size) {
		for (int i=0;i<rawButtons.getChildCount();i++) {
			((ButtonLed) rawButtons.getChildAt(i)).setTargetTextSize(size);
			((ButtonLed) rawButtons.getChildAt(i)).setTextSizeForced(this.getContext().getResources().getDimension(R.dimen.tailleTextButtonRoot));
		}
	}

	/**
	 * Only the root label is rewritten; the bass label takes the new naming at its next setNote or
	 * setChordWithState.
	 */
	public void setNoteNameVariation(NoteNameVariation variation) {
		
		this.noteNameVariation=variation;
		this.rootButton.setText(this.root.getName(displaySetting, this.noteNameVariation));
	}

	public void setb2Mode(LedMode bMode) {
		this.bassButton.setModeLed(bMode);
		
	}
}
