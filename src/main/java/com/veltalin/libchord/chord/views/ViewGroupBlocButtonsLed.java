/*
 * Builds a three-row panel of LED buttons for picking a chord's third, sus, aug/dim, extensions
 * and added tones, and keeps two forms of that choice in step: a per-button state array and a
 * 24-slot flag array. A press reaches onButtonStateChanged, which stores the value, adjusts
 * dependent buttons by fixed rules, relabels the seventh button, rebuilds the flags in
 * updateAccord and repaints every LED from the state array. The reverse path, setLedState, takes a
 * flag array from outside and derives every button state from it. Once a chord selector fragment
 * is attached, each rebuilt flag array and the shared text size found in onLayout are pushed to
 * it.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as the ButtonStateListener of every button it creates, so all presses funnel
 * into one method that owns the states and accord24 arrays.
 */
public class ViewGroupBlocButtonsLed extends LinearLayout implements ButtonStateListener {	
	// Nested lists of button labels, by row and button position
	ArrayList rowData;
	/**
	 * One ViewGroupRawButtonsLed per rowData entry, index-aligned: row 0 shows maj/sus/aug, row 1
	 * the five extension groups, row 2 the three add groups.
	 */
	ArrayList rows;
	/**
	 * Flat list of the eleven buttons in row order; refreshLeds walks only this list, so a button
	 * left out of it is never repainted.
	 */
	ArrayList buttons;
	ButtonLed majMinButton; 
	ButtonLed susButton; 
	ButtonLed augButton; 
	ButtonLed fifthButton;
	ButtonLed seventhButton; 
	ButtonLed ninthButton; 
	ButtonLed eleventhButton;
	ButtonLed thirteenthButton;	
	ButtonLed add2Button; 
	ButtonLed add4Button; 
	ButtonLed add6Button;
	/**
	 * Button states indexed by each ChordButton's n field and read or written by every method
	 * here; values run 0 to 3, and setLedState gives a three-way group 3 when its slots match none
	 * of the single-slot patterns.
	 */
	int[] states = new int[13];
	/**
	 * Chord as 0/1 flags; slot 0 is always 1, and slots 1, 12, 19 and 23 are never written here.
	 * Each group owns fixed slots, e.g. maj/min owns 3 and 4, and the fifth owns 6 to 8.
	 */
	int[] accord24 = new int[24];
	/**
	 * Typed as a Fragment, but every use casts it to ChordStateListener; it stays null until
	 * setFragmentChordSelect is called, and each send is skipped while it is null.
	 */
	Fragment chordSelector;
	Context context;
	/**
	 * Kept only to pass the same attributes to each row created in initViews; it stays null when
	 * the one-argument constructor is used.
	 */
	AttributeSet attributes;

	public ViewGroupBlocButtonsLed(Context context) {
		super(context);		
		this.context = context;
		// The context field must be set before this call, because initViews passes that field to
		// each row it creates.
		initViews();
	}

	public ViewGroupBlocButtonsLed(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributes = attrs;
		initViews();
	}

	/**
	 * Builds the label tree, creates and weights the rows, picks out the buttons by child
	 * position, tags and wires them, then seeds default states and computes the first chord. The
	 * child-index lookups below rely on each row creating one child per label group, in list
	 * order.
	 */
	void initViews()
	{
		rows = new ArrayList();
		rowData = new ArrayList();

		// Initialize rowData 
		ArrayList majMinSusAug = new ArrayList();
		ArrayList extensions = new ArrayList();
		ArrayList additions = new ArrayList();

		// Row 1 : Maj/min, Sus2/4, Aug/dim
		ArrayList majMinRow = new ArrayList();
		ArrayList susRow = new ArrayList();
		ArrayList augRow = new ArrayList();

		majMinRow.add(getContext().getString(StringIds.major));
		majMinRow.add(getContext().getString(StringIds.minor));

		susRow.add(	getContext().getString(StringIds.sus)+"2");
		susRow.add(getContext().getString(StringIds.sus)+"4");
		
		augRow.add(getContext().getString(StringIds.aug));
		augRow.add(getContext().getString(StringIds.dim));


		majMinSusAug.add(majMinRow);
		majMinSusAug.add(susRow);
		majMinSusAug.add(augRow);

		// Other rows
		ArrayList fifthRow = new ArrayList();
		ArrayList seventhRow = new ArrayList();
		ArrayList ninthRow = new ArrayList();
		ArrayList eleventhRow = new ArrayList();
		ArrayList thirteenthRow = new ArrayList();
		
		// Extension labels are literal text rather than resources; the seventh group's third label
		// is overwritten with "7bb" or "6" on every onButtonStateChanged call, depending on the
		// aug/dim state.
		fifthRow.add("5#");
		fifthRow.add("5");
		fifthRow.add("5b");

		seventhRow.add("7M");
		seventhRow.add("7");
		seventhRow.add("7bb");

		ninthRow.add("9#");
		ninthRow.add("9");
		ninthRow.add("9b");
		
		eleventhRow.add("11#");
		eleventhRow.add("11");
		eleventhRow.add("11b");

		thirteenthRow.add("13#");
		thirteenthRow.add("13");
		thirteenthRow.add("13b");

		extensions.add(fifthRow);
		extensions.add(seventhRow);
		extensions.add(ninthRow);
		extensions.add(eleventhRow);
		extensions.add(thirteenthRow);

		// Add2, add4, add6
		ArrayList add2Row = new ArrayList();
		ArrayList add4Row = new ArrayList();
		ArrayList add6Row = new ArrayList();
		
		add2Row.add(getContext().getString(StringIds.add)+"2");
		add2Row.add(getContext().getString(StringIds.add)+"9");

		add4Row.add(getContext().getString(StringIds.add)+"4");
		add4Row.add(getContext().getString(StringIds.add)+"11");

		add6Row.add(getContext().getString(StringIds.add)+"6");
		add6Row.add(getContext().getString(StringIds.add)+"13");

		additions.add(add2Row);
		additions.add(add4Row);
		additions.add(add6Row);

		// Create layout
		rowData.add(majMinSusAug);
		rowData.add(extensions);
		rowData.add(additions);

		setOrientation(LinearLayout.VERTICAL);
		// rows and rowData stay index-aligned, so rows.get(i) always displays rowData.get(i).
		for(int i = 0 ; i < rowData.size() ; i++) {
			rows.add(new ViewGroupRawButtonsLed(context, attributes));
			// Set data to display
			((ViewGroupRawButtonsLed)rows.get(i)).setRowData((ArrayList)rowData.get(i));
		}

		// Get button count
		float count = 0F;
		// count is the total number of label groups: 3 + 5 + 3 = 11 with the data above.
		for(int i = 0 ; i < rowData.size() ; i++) 
			count+= ((ArrayList)rowData.get(i)).size();

		for(int i = 0 ; i < rowData.size() ; i++) {
			// The weight is one minus the row's share of the groups: rows 0 and 2 get 1 - 3/11 =
			// 8/11, and row 1 gets 1 - 5/11 = 6/11. Because count is a float, the division is not
			// truncated to zero.
			float weight = 1F - ((ArrayList)rowData.get(i)).size() / count;
			addView((View)rows.get(i),new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, weight));
		}

		// Child i of a row is the button for group i of that row's data, so these casts must
		// follow any change to the group order above.
		majMinButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(0)).getChildAt(0); 
		susButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(0)).getChildAt(1); 
		augButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(0)).getChildAt(2); 
		
		fifthButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(1)).getChildAt(0); 
		seventhButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(1)).getChildAt(1);
		ninthButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(1)).getChildAt(2); 
		eleventhButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(1)).getChildAt(3); 
		thirteenthButton = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(1)).getChildAt(4); 
		
		add2Button = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(2)).getChildAt(0); 
		add4Button = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(2)).getChildAt(1); 
		add6Button = (ButtonLed) ((ViewGroupRawButtonsLed)rows.get(2)).getChildAt(2); 

		// The tag ties each button to its ChordButton; refreshLeds reads it back to find the
		// button's slot in states.
		majMinButton.setTag(ChordButton.BUT_MAJMIN); 
		susButton.setTag(ChordButton.BUT_SUS); 
		augButton.setTag(ChordButton.BUT_AUG); 
		fifthButton.setTag(ChordButton.BUT_5); 
		seventhButton.setTag(ChordButton.BUT_7);
		ninthButton.setTag(ChordButton.BUT_9); 
		eleventhButton.setTag(ChordButton.BUT_11); 
		thirteenthButton.setTag(ChordButton.BUT_13); 
		add2Button.setTag(ChordButton.BUT_ADD2); 
		add4Button.setTag(ChordButton.BUT_ADD4); 
		add6Button.setTag(ChordButton.BUT_ADD6); 

		buttons = new ArrayList();
		buttons.add(majMinButton); 
		buttons.add(susButton); 
		buttons.add(augButton); 
		buttons.add(fifthButton); 
		buttons.add(seventhButton);
		buttons.add(ninthButton); 
		buttons.add(eleventhButton); 
		buttons.add(thirteenthButton); 
		buttons.add(add2Button); 
		buttons.add(add4Button); 
		buttons.add(add6Button); 

		// register this view group as a listener
		for(Iterator it = buttons.iterator(); it.hasNext();)
			((ButtonLed)it.next()).setParentGroup(this);

		// Set patterns
		majMinButton.setPatternLed(LedPattern.SWOFF2);
		// Two-label groups get SWOFF2 and the three-label extension groups get SWOFFCENTER3,
		// matching the label counts built above.
		susButton.setPatternLed(LedPattern.SWOFF2);
		augButton.setPatternLed(LedPattern.SWOFF2);
		fifthButton.setPatternLed(LedPattern.SWOFFCENTER3);
		seventhButton.setPatternLed(LedPattern.SWOFFCENTER3);
		ninthButton.setPatternLed(LedPattern.SWOFFCENTER3);
		eleventhButton.setPatternLed(LedPattern.SWOFFCENTER3);
		thirteenthButton.setPatternLed(LedPattern.SWOFFCENTER3);
		add2Button.setPatternLed(LedPattern.SWOFF2);
		add4Button.setPatternLed(LedPattern.SWOFF2);
		add6Button.setPatternLed(LedPattern.SWOFF2);

		// Default chord: maj/min and the fifth at 0, the other three-way groups at 3 and the
		// two-way groups at 2. Traced through updateAccord, this leaves only slots 0, 4 and 7 set.
		states[ChordButton.BUT_MAJMIN.n]   = 0;  
		states[ChordButton.BUT_SUS.n]      = 2;  
		states[ChordButton.BUT_AUG.n]      = 2; 
		states[ChordButton.BUT_5.n]        = 0; 
		states[ChordButton.BUT_7.n]        = 3; 
		states[ChordButton.BUT_9.n]        = 3; 
		states[ChordButton.BUT_11.n]       = 3; 
		states[ChordButton.BUT_13.n]       = 3; 
		states[ChordButton.BUT_ADD2.n]     = 2; 
		states[ChordButton.BUT_ADD4.n]     = 2; 
		states[ChordButton.BUT_ADD6.n]     = 2; 
		
		// A null button skips the rule block, so this call only relabels the seventh, builds
		// accord24 from the defaults and repaints; no selector can be attached yet, so nothing is
		// sent.
		onButtonStateChanged(null, 0);
		refreshLeds();
	}	

	/**
	 * The rules test other buttons through getStateLed on the button objects, not through states,
	 * so a value written to states earlier in this same call is not seen by later tests.
	 * refreshLeds then pushes all writes at once. Example: maj/min set to 0 while the fifth shows
	 * 1 and the seventh does not show 2 sets aug to 0.
	 */
	@Override
	public void onButtonStateChanged(ChordButton but, int value) {
		// a null button only recomputes the chord from the current states
		if (but != null)
		{

			// store button status
			states[but.n] = value;

			// modifications automatiques
			if( but == ChordButton.BUT_MAJMIN ) {
				// maj/min 
				if( value == 2 && augButton.getStateLed() != 2 )
					states[ChordButton.BUT_AUG.n] = 2;
				// Picking a third (0 or 1) sends a set sus back to 2, while maj/min state 2 sends
				// a set aug/dim back to 2.
				if( value != 2 && susButton.getStateLed() != 2 )
					states[ChordButton.BUT_SUS.n] = 2;
				// maj/min+aug = 5#
				if( value == 0 && fifthButton.getStateLed() == 1 && 
						seventhButton.getStateLed() != 2 )
					states[ChordButton.BUT_AUG.n] = 0;
				// min/maj+5b = 5b
				if( value == 1 && fifthButton.getStateLed() == 2 && 
						seventhButton.getStateLed() != 1 )
					states[ChordButton.BUT_AUG.n] = 1;
			}
			// Picking sus 0 or 1 sets maj/min and aug to 2. Sus 0 also clears an add2 showing 0,
			// and sus 1 clears an add4 showing 0, because each of those pairs sets the same slot
			// (2 or 5) in updateAccord.
			if( but == ChordButton.BUT_SUS ) {
				// sus/maj/min
				if( value != 2 && majMinButton.getStateLed() != 2 )
					states[ChordButton.BUT_MAJMIN.n] = 2;
				if( value != 2 && augButton.getStateLed() != 2 )
					states[ChordButton.BUT_AUG.n] = 2;
				// sus2/add2 = add2
				if( value == 0 && add2Button.getStateLed() == 0 )
					states[ChordButton.BUT_ADD2.n] = 2;
				// sus4/add4 = add4
				if( value == 1 && add4Button.getStateLed() == 0 )
					states[ChordButton.BUT_ADD4.n] = 2;

			}

			// Aug (0) forces maj/min 0 and the fifth to 1, and moves a seventh at 2 or 0 to 1. Dim
			// (1) forces maj/min 1 and the fifth to 2, and moves a seventh at 1 or 0 to 2. State 2
			// resets maj/min and the fifth to 0.
			if( but == ChordButton.BUT_AUG ) {
				// aug
				if( value == 0 ) {
					//modifs de maj/min + 5
					states[ChordButton.BUT_MAJMIN.n] = 0;
					states[ChordButton.BUT_5.n] = 1; 

					// adjust the seventh
					if( seventhButton.getStateLed() == 2 )
						states[ChordButton.BUT_7.n] = 1;
					if( seventhButton.getStateLed() == 0 )
						states[ChordButton.BUT_7.n] = 1;
				}
				// dim 
				if( value == 1 ) {
					//modifs de maj/min + 5
					states[ChordButton.BUT_MAJMIN.n] = 1;
					states[ChordButton.BUT_5.n] = 2; 

					// adjust the seventh
					if( seventhButton.getStateLed() == 1 )
						states[ChordButton.BUT_7.n] = 2;
					if( seventhButton.getStateLed() == 0 )
						states[ChordButton.BUT_7.n] = 2;
				}
				// neither aug nor dim
				else if( value == 2 ) {
					states[ChordButton.BUT_MAJMIN.n] = 0; 
					states[ChordButton.BUT_5.n] = 0;   
				}
					
			}
			// The fifth mirrors the maj/min rules: fifth 1 with maj/min showing 0 and the seventh
			// not at 2 sets aug to 0, and fifth 3 or 0 sends aug/dim back to 2.
			if( but == ChordButton.BUT_5 ) {
				// maj/min + aug = 5#
				if( value == 1 && majMinButton.getStateLed() == 0 && 
						seventhButton.getStateLed() != 2 )
					states[ChordButton.BUT_AUG.n] = 0;
				// min/maj + 5b = 5b
				if( value == 2 && majMinButton.getStateLed() == 1 && 
						seventhButton.getStateLed() != 1 )
					states[ChordButton.BUT_AUG.n] = 1;
				// plain or no fifth: no aug/dim
				if( (value == 3 || value == 0) && augButton.getStateLed() != 2 )
					states[ChordButton.BUT_AUG.n] = 2;
			}
			// A seventh of 1 or 2 sets aug or dim when maj/min and the fifth already match it, and
			// drops a mismatch: seventh 1 clears dim, seventh 2 clears aug. Seventh 2 also clears
			// add6 from 0, since both set slot 9.
			if( but == ChordButton.BUT_7 ) {
				if( value == 1 && majMinButton.getStateLed() == 0 && 
						fifthButton.getStateLed() == 1 )
					states[ChordButton.BUT_AUG.n] = 0;
				if( value == 2 && majMinButton.getStateLed() == 1 && 
						fifthButton.getStateLed() == 2 )
					states[ChordButton.BUT_AUG.n] = 1;

				if( value == 1 && augButton.getStateLed() == 1 )
					states[ChordButton.BUT_AUG.n] = 2;

				if( value == 2 && augButton.getStateLed() == 0 )
					states[ChordButton.BUT_AUG.n] = 2;

				// 6 + add6 => on autorise pas add 6
				if( value == 2 && add6Button.getStateLed() == 0 )
					states[ChordButton.BUT_ADD6.n] = 2;
			}

			// A ninth at 0 fills in a seventh at 0 when the seventh showed 3 and no aug/dim is
			// set. It also drops add2 from 1, because both set slot 14.
			if( but == ChordButton.BUT_9 ) {
				// sans 7
				if( value == 0 && seventhButton.getStateLed() == 3 && 
						augButton.getStateLed() == 2 )
					states[ChordButton.BUT_7.n] = 0;	// 7	

				// ninth replaces add9
				if( value == 0 && add2Button.getStateLed() == 1 )
					states[ChordButton.BUT_ADD2.n] = 2;	// pas d'add 2
			}

			// An eleventh at 0 likewise fills in a ninth and a seventh that showed 3 with 0. It
			// clears add2 or add4 at 1, which would duplicate slot 14 or 17.
			if( but == ChordButton.BUT_11 ) {
				// sans 9
				if( value == 0 && ninthButton.getStateLed() == 3 ) {
					states[ChordButton.BUT_9.n] = 0;	//9
					if( value == 0 && add2Button.getStateLed() == 1 )
						states[ChordButton.BUT_ADD2.n] = 2;	// pas d'add
				}

				// sans 7
				if( value == 0 && seventhButton.getStateLed() == 3 && 
						augButton.getStateLed() == 2 )
					states[ChordButton.BUT_7.n] = 0;	// 7	

				// eleventh replaces add11
				if( value == 0 && add4Button.getStateLed() == 1 )
					states[ChordButton.BUT_ADD4.n] = 2;	// pas d'add4
			}

			// A thirteenth at 0 chains the same fill-ins down through 11, 9 and 7, and clears add6
			// at 1, which shares slot 21.
			if( but == ChordButton.BUT_13 ) {
				// sans 11
				if( value == 0 && eleventhButton.getStateLed() == 3 ) {
					states[ChordButton.BUT_11.n] = 0;	//11
					if( value == 0 && add4Button.getStateLed() == 1 )
						states[ChordButton.BUT_ADD4.n] = 2;	// pas d'add4
				}

				// sans9
				if( value == 0 && ninthButton.getStateLed() == 3 ) {
					states[ChordButton.BUT_9.n] = 0;	//9
					if( value == 0 && add2Button.getStateLed() == 1 )
						states[ChordButton.BUT_ADD2.n] = 2;	// pas d'add 2
				}


				// sans 7
				if( value == 0 && seventhButton.getStateLed() == 3 && 
						augButton.getStateLed() == 2 )
					states[ChordButton.BUT_7.n] = 0;	// 7	

				// add6 + 13 => on autorise pas le 6
				if( value == 0 && add6Button.getStateLed() == 1 )
					states[ChordButton.BUT_ADD6.n] = 2;
			}

			// Add2 at 0 clears sus at 0, and add2 at 1 turns a ninth at 0 into 3. Add4 below does
			// the same with sus 1 and the eleventh.
			if( but == ChordButton.BUT_ADD2 ) {
				if( value == 0 && susButton.getStateLed() == 0 )
					states[ChordButton.BUT_SUS.n] = 2;	// pas de sus

				// add2 et 9 ensemble
				if( value == 1 && ninthButton.getStateLed() == 0 )
					states[ChordButton.BUT_9.n] = 3;	// pas de 9
			}

			if( but == ChordButton.BUT_ADD4 ) {
				if( value == 0 && susButton.getStateLed() == 1 )
					states[ChordButton.BUT_SUS.n] = 2;	// pas de sus

				// add4 et 11 ensemble
				if( value == 1 && eleventhButton.getStateLed() == 0 )
					states[ChordButton.BUT_11.n] = 3;	// pas de 11
			}

			// Add6 at 0 turns a seventh at 2 into 3, and add6 at 1 turns a thirteenth at 0 into 3,
			// again because each pair sets slot 9 or slot 21.
			if( but == ChordButton.BUT_ADD6 ) {
				// add6 et 7 ensemble
				if( value == 0 && seventhButton.getStateLed() == 2 )
					states[ChordButton.BUT_7.n] = 3;	// pas de 7

				// add6 et 13 => on autorise pas le 6
				if( value == 1 && thirteenthButton.getStateLed() == 0 )
					states[ChordButton.BUT_13.n] = 3;
			}

		}
		
		// modify seventh buttons label whether aug = 1 (dim) or not
		if ( states[ChordButton.BUT_AUG.n] == 1 )
			seventhButton.getEntries().set(2, "7bb");
		else
			seventhButton.getEntries().set(2, "6");
			
		// updateAccord reads only states, so every write above takes effect here, even though the
		// rules themselves read button LEDs.
		updateAccord();
		refreshLeds();
	}

	/**
	 * Copies each states entry to its button through the tag set in initViews; states itself is
	 * not changed.
	 */
	public void refreshLeds () {
		// set button color :
		for(Iterator it = buttons.iterator(); it.hasNext();) {
			ButtonLed but = ((ButtonLed)it.next());
			but.setState(states[((ChordButton)but.getTag()).n]); 
		}
	}

	/**
	 * Each group writes only its own slots, and some clears are skipped when an add button at a
	 * given state shares that slot. A state outside a switch's cases leaves that group's slots as
	 * they were. The add switches run last and may set slots 2, 5, 9, 14, 17 and 21 again.
	 * Example: sus 1 with add2 0 leaves slot 2 alone in the sus switch, then add2 case 0 sets it,
	 * so slots 2 and 5 are both set.
	 */
	void updateAccord() {
		// root is always present
		accord24[0] = 1;

		// op 1 : maj/min
		switch(states[ChordButton.BUT_MAJMIN.n]) {
		case 0 : accord24[3] = 0; accord24[4] = 1; break;
		case 1 : accord24[3] = 1; accord24[4] = 0; break;
		case 2 : accord24[3] = 0; accord24[4] = 0; break;
		}

		// op 3 : sus
		switch(states[ChordButton.BUT_SUS.n]) {
		case 0 : accord24[2] = 1; if(states[ChordButton.BUT_ADD4.n]  != 0) accord24[5] = 0; break;
		case 1 :                  if(states[ChordButton.BUT_ADD2.n]  != 0) accord24[2] = 0; accord24[5] = 1; break;
		case 2 :                  if(states[ChordButton.BUT_ADD2.n]  != 0) accord24[2] = 0;
		if(states[ChordButton.BUT_ADD4.n]  != 0) accord24[5] = 0;
		break;
		}

		// op 2 : quinte
		switch(states[ChordButton.BUT_5.n]) {
		case 0 : accord24[6] = 0; accord24[7] = 1; accord24[8] = 0; break;
		case 1 : accord24[6] = 0; accord24[7] = 0; accord24[8] = 1; break;
		case 2 : accord24[6] = 1; accord24[7] = 0; accord24[8] = 0; break;
		case 3 : accord24[6] = 0; accord24[7] = 0; accord24[8] = 0; break;
		}

		// op 3 : sept
		switch(states[ChordButton.BUT_7.n]) {
		// Seventh case 2 owns slot 9, which add6 at 0 also sets, so the other cases clear slot 9
		// only when add6 is not at 0.
		case 0 : if(states[ChordButton.BUT_ADD6.n] != 0) accord24[9] = 0; accord24[10] = 1; accord24[11] = 0; break;
		case 1 : if(states[ChordButton.BUT_ADD6.n] != 0) accord24[9] = 0; accord24[10] = 0; accord24[11] = 1; break;
		case 2 : accord24[9] = 1; accord24[10] = 0; accord24[11]= 0; break;
		case 3 : if(states[ChordButton.BUT_ADD6.n] != 0) accord24[9] = 0; accord24[10] = 0; accord24[11] = 0; break;
		}

		// op 4 : 9
		switch(states[ChordButton.BUT_9.n]) {
		case 0 : accord24[13] = 0;                                           accord24[14] = 1; accord24[15]= 0; break;
		// Slot 14 is shared with add2 at 1, so these cases leave it set when add2 is 1; the same
		// guard protects slot 17 for add4 and slot 21 for add6 below.
		case 1 : accord24[13] = 0; if(states[ChordButton.BUT_ADD2.n] != 1) accord24[14] = 0; accord24[15]= 1; break;
		case 2 : accord24[13] = 1; if(states[ChordButton.BUT_ADD2.n] != 1) accord24[14] = 0; accord24[15]= 0; break;
		case 3 : accord24[13] = 0; if(states[ChordButton.BUT_ADD2.n] != 1) accord24[14] = 0; accord24[15]= 0; break;
		}

		// op 5 : 11
		switch(states[ChordButton.BUT_11.n]) {
		case 0 : accord24[16] = 0;                                           accord24[17] = 1; accord24[18]= 0; break;
		case 1 : accord24[16] = 0; if(states[ChordButton.BUT_ADD4.n] != 1) accord24[17] = 0; accord24[18]= 1; break;
		case 2 : accord24[16] = 1; if(states[ChordButton.BUT_ADD4.n] != 1) accord24[17] = 0; accord24[18]= 0; break;
		case 3 : accord24[16] = 0; if(states[ChordButton.BUT_ADD4.n] != 1) accord24[17] = 0; accord24[18]= 0; break;
		}

		// op 6 : 13
		switch(states[ChordButton.BUT_13.n]) {
		case 0 : accord24[20] = 0;                                           accord24[21] = 1; accord24[22]= 0; break;
		case 1 : accord24[20] = 0; if(states[ChordButton.BUT_ADD6.n] != 1) accord24[21] = 0; accord24[22]= 1; break;
		case 2 : accord24[20] = 1; if(states[ChordButton.BUT_ADD6.n] != 1) accord24[21] = 0; accord24[22]= 0; break;
		case 3 : accord24[20] = 0; if(states[ChordButton.BUT_ADD6.n] != 1) accord24[21] = 0; accord24[22]= 0; break;
		}

		// op ? : add2
		switch(states[ChordButton.BUT_ADD2.n]) {
		// Add2 at 0 sets slot 2, and at 1 sets slot 14. It clears the other slot only when sus 0
		// or ninth 0 does not hold it.
		case 0 : accord24[2] = 1; if(states[ChordButton.BUT_9.n]   != 0) accord24[14] = 0; break;
		case 1 :                  if(states[ChordButton.BUT_SUS.n] != 0) accord24[2]  = 0; accord24[14] = 1; break;
		case 2 :                  if(states[ChordButton.BUT_SUS.n] != 0) accord24[2]  = 0;
		if(states[ChordButton.BUT_9.n]   != 0) accord24[14] = 0;
		break;
		}

		// op ? : add4
		switch(states[ChordButton.BUT_ADD4.n]) {
		case 0 : accord24[5] = 1; if(states[ChordButton.BUT_11.n] != 0) accord24[17] = 0; break;
		case 1 :                  if(states[ChordButton.BUT_SUS.n]  != 1) accord24[5]  = 0; accord24[17] = 1; break;
		case 2 :                  if(states[ChordButton.BUT_SUS.n] != 1) accord24[5]   = 0;
		if(states[ChordButton.BUT_11.n]   != 0) accord24[17] = 0;
		break;
		}

		// op ? : add6
		switch(states[ChordButton.BUT_ADD6.n]){
		case 0 : accord24[9] = 1; if(states[ChordButton.BUT_13.n] != 0) accord24[21] = 0; break;
		case 1 :                  if(states[ChordButton.BUT_7.n] != 2) accord24[9]   = 0; accord24[21] = 1; break;
		case 2 :                  if(states[ChordButton.BUT_7.n] != 2) accord24[9]  = 0;
		if(states[ChordButton.BUT_13.n] != 0) accord24[21] = 0;
		break;
		}

		// send chord to the chord selector
		if ( null!=chordSelector )
			((ChordStateListener)chordSelector).setRepState(accord24);
	}

	/**
	 * Returns the live field, so callers see later updates, and a write by the caller changes this
	 * view's chord without any refresh.
	 */
	public int[] getAccord24() {
		return accord24;
	}

	/**
	 * Returns the live states array; writes to it take effect only at the next refreshLeds or
	 * updateAccord.
	 */
	public int[] getStatesStruc() {
		return states;
	}
	
	/**
	 * Runs after super.onLayout, so each row has already sized its own text. The smallest size,
	 * capped at 100, then becomes the shared size for all rows and the selector's LEDs. Example:
	 * row sizes 18, 14 and 16 give 14 everywhere.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Update all childs to share the same smallest text size
		super.onLayout(changed, l, t, r, b);
		float size = 100F;
		for(Iterator it = rows.iterator(); it.hasNext(); ) {
			size = Math.min(size, ((ViewGroupRawButtonsLed)it.next()).getRawTextSize());
		}
		// Now set this text size to all rows
		for(Iterator it = rows.iterator(); it.hasNext(); ) {
			((ViewGroupRawButtonsLed)it.next()).setRawTextSize(size);
		}		 
		
		// Pass the size to the selector if it exists 
		if (chordSelector!=null) 
			((ChordStateListener)chordSelector).setLedSize(size);
	}	
	
	/**
	 * Pushes the current chord at once, so a newly attached selector matches the buttons without
	 * waiting for a press.
	 */
	public void setFragmentChordSelect( FragmentChordSelect selector) {
		chordSelector = selector;
		if (accord24!=null)
			((ChordStateListener)chordSelector).setRepState(accord24);
	}

	/**
	 * Reverse of updateAccord: adopts the caller's array as accord24, derives every state from its
	 * slots, then repaints. It neither calls updateAccord nor notifies the selector, so accord24
	 * keeps the caller's exact flags. Example: slots 0, 4 and 7 give maj/min 0, fifth 0, sus, aug
	 * and all adds 2, and 3 for 7, 9, 11 and 13.
	 */
	public void setLedState(int[] accord) {
		accord24 = accord;
		// code that deduces leds states from accord24
		if       ( accord24[3] == 0 && accord24[4] == 1 ) states[ChordButton.BUT_MAJMIN.n] = 0;
		else if  ( accord24[3] == 1 && accord24[4] == 0 ) states[ChordButton.BUT_MAJMIN.n] = 1;
		else                                              states[ChordButton.BUT_MAJMIN.n] = 2;

		// A pair group reads 0 or 1 only when exactly one of its two slots is set; both or neither
		// give 2.
		if       ( accord24[2] == 1 && accord24[5] == 0 ) states[ChordButton.BUT_SUS.n] = 0;
		else if  ( accord24[2] == 0 && accord24[5] == 1 ) states[ChordButton.BUT_SUS.n] = 1;
		else                                              states[ChordButton.BUT_SUS.n] = 2;

		// A three-slot group maps a single set slot to a state (slot 8 to 1, 7 to 0, 6 to 2); none
		// or several set slots give 3.
		if          (accord24[6] == 0 && accord24[7] == 0 && accord24[8] == 1) states[ChordButton.BUT_5.n] = 1; 
		else if (accord24[6] == 0 && accord24[7] == 1 && accord24[8] == 0) states[ChordButton.BUT_5.n] = 0;
		else if (accord24[6] == 1 && accord24[7] == 0 && accord24[8] == 0) states[ChordButton.BUT_5.n] = 2;
		else                                                               states[ChordButton.BUT_5.n] = 3;

		if          ( accord24[9] == 0 && accord24[10] == 0 && accord24[11] == 1) states[ChordButton.BUT_7.n] = 1;  
		else if (accord24[9] == 0 && accord24[10] == 1 && accord24[11] == 0) states[ChordButton.BUT_7.n] = 0;
		else if (accord24[9] == 1 && accord24[10] == 0 && accord24[11] == 0) states[ChordButton.BUT_7.n] = 2;
		else                                                                 states[ChordButton.BUT_7.n] = 3;

		if          (accord24[13] == 0 && accord24[14] == 0 && accord24[15] == 1) states[ChordButton.BUT_9.n] = 1;
		else if (accord24[13] == 0 && accord24[14] == 1 && accord24[15] == 0) states[ChordButton.BUT_9.n] = 0;
		else if (accord24[13] == 1 && accord24[14] == 0 && accord24[15] == 0) states[ChordButton.BUT_9.n] = 2;
		else                                                                  states[ChordButton.BUT_9.n] = 3;

		if          (accord24[16] == 0 && accord24[17] == 0 && accord24[18] == 1) states[ChordButton.BUT_11.n] = 1;
		else if (accord24[16] == 0 && accord24[17] == 1 && accord24[18] == 0) states[ChordButton.BUT_11.n] = 0;
		else if (accord24[16] == 1 && accord24[17] == 0 && accord24[18] == 0) states[ChordButton.BUT_11.n] = 2;
		else                                                                  states[ChordButton.BUT_11.n] = 3;

		if          (accord24[20] == 0 && accord24[21] == 0 && accord24[22] == 1) states[ChordButton.BUT_13.n] = 1;
		else if (accord24[20] == 0 && accord24[21] == 1 && accord24[22] == 0) states[ChordButton.BUT_13.n] = 0;
		else if (accord24[20] == 1 && accord24[21] == 0 && accord24[22] == 0) states[ChordButton.BUT_13.n] = 2;
		else                                                                  states[ChordButton.BUT_13.n] = 3;


		// Add2 is 0 when slot 2 sits beside a third or slot 5. Otherwise it is 1 only for slot 14
		// with slots 10 and 11 clear, and then a ninth with 13 and 15 clear becomes 3, so slot 14
		// is carried by add2 alone.
		if ( accord24[2] != 0 && (accord24[3] != 0 || accord24[4] != 0 || accord24[5] != 0 ) )                                                                     
			states[ChordButton.BUT_ADD2.n] = 0;
		else {
			if ( accord24[14]==0 || accord24[10]!=0 || accord24[11]!=0 ) 
				states[ChordButton.BUT_ADD2.n] = 2;
			else {
				states[ChordButton.BUT_ADD2.n] = 1;
				if ( accord24[13]==0 && accord24[15]==0 )
					states[ChordButton.BUT_9.n] = 3;
			}
		}

		// Add4 follows the same scheme with slots 5 and 17, but state 1 also needs ninth slots 13
		// to 15 clear.
		if ( accord24[5] != 0 && (accord24[3] != 0 || accord24[4] != 0 || accord24[2] != 0 ) )                                                                     
			states[ChordButton.BUT_ADD4.n] = 0;
		else {
			if ( accord24[17]==0 || accord24[10]!=0 || accord24[11]!=0 || accord24[13]!=0 
					|| accord24[14]!=0 || accord24[15]!=0 )
				states[ChordButton.BUT_ADD4.n] = 2;
			else {
				states[ChordButton.BUT_ADD4.n] = 1;
				if ( accord24[16]==0 && accord24[18]==0 )
					states[ChordButton.BUT_11.n] = 3;
			}
		}

		// Add6 is 0 when slot 9 is set together with slot 10 or 11. The generic test above saw two
		// seventh slots set and gave 3, so this branch recomputes the seventh from 10 and 11
		// alone. Example: slots 9 and 10 give seventh 0 and add6 0.
		if ( accord24[9] != 0 && (accord24[10] != 0 || accord24[11] != 0) ) {                                                                    
			states[ChordButton.BUT_ADD6.n] = 0;
			if ( accord24[10]==0 && accord24[11]==0 ) 
				states[ChordButton.BUT_7.n] = 3;
			else if ( accord24[10]!=0 && accord24[11]==0 )
				states[ChordButton.BUT_7.n] = 0;
			else if ( accord24[10]==0 && accord24[11]!=0 )
				states[ChordButton.BUT_7.n] = 1;
		}
		else
		{
			// Otherwise add6 is 1 only for slot 21 with every seventh, ninth and eleventh slot
			// clear, and a thirteenth with 20 and 22 clear then becomes 3.
			if ( accord24[21]==0 || accord24[10]!=0 || accord24[11]!=0 ||
					accord24[13]!=0 || accord24[14]!=0 || accord24[15]!=0 || 
					accord24[16]!=0 || accord24[17]!=0 || accord24[18]!=0 )
				states[ChordButton.BUT_ADD6.n] = 2;
			else
			{
				states[ChordButton.BUT_ADD6.n] = 1;
				if ( accord24[20]==0 && accord24[22]==0 )
					states[ChordButton.BUT_13.n] = 3;
			}
		}

		// Aug/dim is inferred from pairings: slot 4 with slot 8 gives 0, else slot 3 with slot 6
		// gives 1, else 2.
		if ( accord24[4] != 0 && accord24[8] != 0 )
			states[ChordButton.BUT_AUG.n] = 0;
		else {
			if ( accord24[3] != 0 && accord24[6] != 0 )
				states[ChordButton.BUT_AUG.n] = 1;
			else
				states[ChordButton.BUT_AUG.n] = 2;
		}

		// Slots 2 and 5 both set with no third match neither sus pattern, so sus read 2 and add2
		// and add4 both read 0 above; this block splits them into one sus and one add. Example:
		// slots 0, 2, 5 and 7 end as add2 0, sus 1 and add4 2.
		if ( accord24[2] != 0 && accord24[5] != 0 && accord24[3] == 0 && accord24[4] == 0) {
			if ( states[ChordButton.BUT_ADD2.n] != 1 ) {
				states[ChordButton.BUT_ADD2.n] = 0;	
				states[ChordButton.BUT_SUS.n] = 1;
				if ( states[ChordButton.BUT_ADD4.n] != 1 )
					states[ChordButton.BUT_ADD4.n] = 2;
			}
			else {
				if ( states[ChordButton.BUT_ADD4.n] != 1 ) {
					states[ChordButton.BUT_ADD4.n] = 0;
					states[ChordButton.BUT_SUS.n] = 0;
					if ( states[ChordButton.BUT_ADD2.n] != 1 )
						states[ChordButton.BUT_ADD2.n] = 2;
				}
				else {
					states[ChordButton.BUT_SUS.n] = 2;
				}
			}
		}
		
		// Refresh buttons
		refreshLeds();
	}

	/**
	 * Adopts the caller's array as states, repaints from it and rebuilds accord24, which also
	 * sends the result to an attached selector. No cross-button rules run, and the seventh's label
	 * is left as it was.
	 */
	public void setStatesStruc(int[] states) {
		this.states = states;
		refreshLeds();
		updateAccord();
	}
}
