/*
 * Draws a two-row grid of interval labels taken from Intervals: twelve on the upper row (entries 0
 * to 11) and eleven on the lower row (entries 12 to 22). Each label is lit or dimmed according to
 * a 24-entry flag array. setRepState fills the flags from an int array and decides whether column
 * 9 shows an alternative label. setChordSelection picks one upper-row entry to underline and
 * embolden from the root-to-bass distance. onMeasure derives the column width, row spacing and
 * text size that drawLabels uses on every onDraw, and the colors come from theme attributes read
 * once during construction.
 */
package com.veltalin.libchord.chord.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.R;
import com.veltalin.libchord.music.Intervals;
import com.veltalin.libchord.music.Note;

public class ViewChordDiatonicStructure extends View {
	/**
	 * Stored by the two- and three-argument constructors so initPaints can read themed colors from
	 * it; it stays null when the view is built from code alone.
	 */
	AttributeSet attrs;
	
    private TypedArray styleAttributes;

	/**
	 * Label colors: onColor is for lit labels and a lit selection, onBisColor is for a selection
	 * whose flag is off, and offColor is for dimmed labels.
	 */
	int onColor;
	int onBisColor;
	int offColor;
	
	
	/* color for glows */
	int onGlowColor;
	int onBisGlowColor;
	
	Paint linePaint;
	/**
	 * textPaint, offPaint and selectedPaint are the only paints drawLabels uses, and onMeasure
	 * sets their text size.
	 */
	Paint textPaint;
	Paint offPaint;
	Paint selectedPaint;
	
	Paint fillPaint;
	Paint strokePaint;
	
	/**
	 * Upper bound for the label text size, loaded from a dimension resource in resetState;
	 * onMeasure uses the smaller of this and the width-based size.
	 */
	float maxTextSize;
	
	/**
	 * One flag per label position: 0 to 11 for the upper row and 12 to 23 for the lower;
	 * drawLabels reads only entries 0 to 22.
	 */
	boolean[] repState;
	boolean mirrored=false;
	boolean highlighted=false;
	
	int viewHeight,viewWidth;
	int keyWidth=0,rowOffset=0;
	
	/**
	 * Drawing origin set by onMeasure: baseX is the x of column 0 and baseY the midline between
	 * the rows, with each row half a rowOffset above or below it.
	 */
	int baseX,baseY,baseXCopy,halfRowOffset;
	
	final float goldenRatio=1.618034f;

	/**
	 * Final, so each constructor assigns it before calling initPaints.
	 */
	final float density;
	
	int unusedCount=0;
	float scale=1.0f;
	
	//index used when no bass is given
	int defaultIndex=1;
	//index of the highlighted label, -1 for none
	int selectedIndex=-1;
	/**
	 * Set by setRepState; when true, column 9 of the upper row shows Intervals.getLabel(-1)
	 * instead of getLabel(9).
	 */
	boolean useAltLabels=false;
	
	//display the chord colors
	boolean colorsEnabled=true;

	/**
	 * Built from code with no attribute set, so attrs stays null when initPaints reads the theme.
	 */
	public ViewChordDiatonicStructure(Context context) {
		super (context);
		density = getContext().getResources().getDisplayMetrics().density;
		initPaints();
	}
	
	public ViewChordDiatonicStructure(Context context, AttributeSet attrs) {
		super(context, attrs);	
		density = getContext().getResources().getDisplayMetrics().density;
		this.attrs=attrs;
		initPaints();
	}

	public ViewChordDiatonicStructure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getContext().getResources().getDisplayMetrics().density;
		this.attrs=attrs;
		initPaints();
	}
	
	/**
	 * Reloads the text size cap and clears all 24 flags; initPaints calls it first so both exist
	 * before the first measure or draw.
	 */
	void resetState() {
		maxTextSize=getContext().getResources().getDimension(R.dimen.tailleTexteSymbolMax); 
		repState=new boolean[24];
		for (int i=0;i<repState.length;i++) {
			repState[i]=false;
		}
	}

	/**
	 * Draws the labels in two passes. The first pass draws every label in column order, using
	 * textPaint when its flag is set and it is not the selected entry, and offPaint otherwise, so
	 * the selected label is first drawn dimmed. The second pass runs only when selectedIndex is
	 * not -1; it recolors selectedPaint and redraws the selected label on top at the same spot.
	 * Column x is baseX + keyWidth*column, so with baseX 26 and keyWidth 40, column 3 sits at x
	 * 146.
	 */
	void drawLabels(Canvas canvas) {
		int index=0;
		String label;

		//upper row: labels 0 to 11
		index=0;
		// Upper row: the label index, flag index and column are the same number, and text sits at
		// baseY - rowOffset/2.
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
		
		index=1;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
		
		index=2;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
		
		index=3;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=4;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=5;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=6;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=7;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=8;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=9;
		label=Intervals.getLabel(index);
		//alternative label, chosen in setRepState
		if (useAltLabels) {
			// With index 9 this requests Intervals.getLabel(-1); the selection pass repeats the
			// same swap so a selected column 9 matches.
			label=Intervals.getLabel(index-10);
		} 
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=10;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		index=11;
		label=Intervals.getLabel(index);
		if (repState[index] && (index!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, offPaint);
		}
					
		//lower row: labels 12 to 22
		index=0;
		// Lower row: flag and label index are column + 12, so column 0 holds entry 12 and column
		// 10 holds entry 22, drawn at baseY + rowOffset/2 with one column fewer than the upper
		// row.
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=1;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=2;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
				
		index=3;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=4;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=5;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=6;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=7;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=8;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=9;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}
					
		index=10;
		label=Intervals.getLabel(index+12);
		if (repState[index+12] && ((index+12)!=selectedIndex)) {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, textPaint);
		} else {
			canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, offPaint);
		}

		// selectedPaint is changed on each draw: a lit selected entry takes the lit color and
		// glow, and an unlit one takes the bis color and glow. The same Paint keeps the last
		// choice between draws.
		if (this.selectedIndex!=-1) {
			if (this.repState[this.selectedIndex]) {
				selectedPaint.setColor(onColor);
				selectedPaint.setShadowLayer(2.5f, 0, 0, onGlowColor);
			} else {
				selectedPaint.setColor(onBisColor);
				selectedPaint.setShadowLayer(2.5f, 0, 0, onBisGlowColor);
			}
			// The underline, together with the bold typeface set in initPaints, marks the
			// selection.
			selectedPaint.setUnderlineText(true);
		
			index=0;
			label=Intervals.getLabel(index);
			// Only the column equal to selectedIndex is redrawn; setChordSelection yields values 0
			// to 11, so one of these upper-row checks matches in that path.
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
			
			index=1;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
			
			index=2;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
			
			index=3;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=4;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=5;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=6;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=7;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=8;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=9;
			label=Intervals.getLabel(index);
			// Keeps the redrawn selected label identical to the one drawn in the first pass.
			if (useAltLabels) {
				label=Intervals.getLabel(index-10);
			} 
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=10;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=11;
			label=Intervals.getLabel(index);
			if (index==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY-rowOffset*1/2.0F, selectedPaint);
			}
						
			index=0;
			label=Intervals.getLabel(index+12);
			// setChordSelection yields only 0 to 11, so it never selects these lower-row entries.
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=1;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=2;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
					
			index=3;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=4;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=5;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=6;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=7;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=8;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=9;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
						
			index=10;
			label=Intervals.getLabel(index+12);
			if ((index+12)==this.selectedIndex) {
				canvas.drawText(label,baseX+keyWidth*index,baseY+rowOffset*1/2.0F, selectedPaint);
			}
		}
	}
	
	/**
	 * Selects the upper-row column for the bass's distance above the root in semitones, folded
	 * into 0 to 11; adding 24 keeps the sum non-negative when the bass is below the root by less
	 * than 24. Example: root semitone 7 and bass semitone 2 give (24+2-7)%12 = 19%12 = 7. With no
	 * bass, column 0 is selected because defaultIndex is set to 0 first. A null root leaves the
	 * selection and the view unchanged.
	 */
	public void setChordSelection(Note root,Note alt) {
		if (root!=null) {
			this.defaultIndex=0;
			if (alt!=null) {
				selectedIndex=(24+alt.getSemitone()-root.getSemitone())%12;
			} else {
				selectedIndex=this.defaultIndex;
			}
			invalidate();
		}
	}
	
	
	/**
	 * Must run after attrs is stored and before the first onMeasure. It resets the flags, reads
	 * five theme colors, sets the bezel background and builds the paints; text sizes are left for
	 * onMeasure.
	 */
	void initPaints() {
    	resetState();
    
	    // Load attributes
	    styleAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.AppTheme);

	    onColor=styleAttributes.getColor(67, R.color.diatonic_on_D); 
	    onGlowColor=styleAttributes.getColor(69, R.color.diatonic_on_glow_D); 
	        
	    onBisColor=styleAttributes.getColor(68, R.color.diatonic_on_bis_D); 
	    onBisGlowColor=styleAttributes.getColor(70, R.color.diatonic_on_bis_glow_D); 
	        
	    offColor=styleAttributes.getColor(71, R.color.diatonic_off_D);
	    // The TypedArray must not be read after recycle, so every color is copied into a field
	    // first.
	    styleAttributes.recycle();
	    setBackgroundResource(R.drawable.bezel_border);
	    
		linePaint=new Paint();
	    linePaint.setColor(Color.LTGRAY);
	    linePaint.setAntiAlias(true);
	    linePaint.setStrokeWidth(3);
	    
	    textPaint=new Paint();
	    textPaint.setColor(onColor);
	    textPaint.setTextAlign(Align.CENTER);
	    textPaint.setAntiAlias(true);
	    textPaint.setShadowLayer(2.5f, 0.0f, 0.0f, onGlowColor);
	    
	    // Copy-constructed from textPaint so it inherits centered alignment and antialiasing; its
	    // own color, glow and bold typeface then replace the copied ones.
	    selectedPaint=new Paint(textPaint);
	    selectedPaint.setColor(onBisColor);
	    
	    selectedPaint.setShadowLayer(2.5f, 0.0f, 0.0f, onBisGlowColor);
	    selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);

	    // Dimmed labels get no shadow layer, unlike the lit and selected paints.
	    offPaint=new Paint();
	    offPaint.setColor(offColor);
	    offPaint.setTextAlign(Align.CENTER);
	    offPaint.setAntiAlias(true);
	    
	    fillPaint=new Paint();
	    fillPaint.setColor(Color.WHITE);
	    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	    fillPaint.setAntiAlias(true);
	    fillPaint.setStrokeWidth(3);

	    strokePaint=new Paint();
	    strokePaint.setColor(Color.WHITE);
	    strokePaint.setStyle(Paint.Style.STROKE);
	    strokePaint.setAntiAlias(true);
	    strokePaint.setStrokeWidth(5);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		for (int i=0;i<repState.length;i++) {
		}
		// All drawn content comes from drawLabels, on top of the bezel background set in
		// initPaints.
		drawLabels(canvas);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth=MeasureSpec.getSize(widthMeasureSpec);
		keyWidth=(int) (viewWidth/12.5f);
		
		viewHeight=MeasureSpec.getSize(heightMeasureSpec);
		rowOffset=(int) (viewHeight/2.5f);
        baseY=(int) (viewHeight/2f);
        // The compound float addition is truncated back to int.
        baseY+=keyWidth/6.0f;
		baseX=(int) (2*keyWidth/3.0f);
		baseXCopy=baseX;
		halfRowOffset=(int) (2*rowOffset/4.0f);
		// All three label paints get the same size: 5/12 of a column width, capped at maxTextSize,
		// which is about 16.7 px for keyWidth 40.
		textPaint.setTextSize(Math.min(maxTextSize, 5*keyWidth/12.0f));
		selectedPaint.setTextSize(Math.min(maxTextSize, 5*keyWidth/12.0f));
		offPaint.setTextSize(Math.min(maxTextSize, 5*keyWidth/12.0f));
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	/**
	 * Sets one flag per entry of state, where nonzero means lit, then redraws. state must have at
	 * most 24 entries, and flags past its length keep their previous values.
	 */
	public void setRepState(int[] state) {
		for (int i=0;i<state.length;i++) {
			if (state[i]!=0) {
				repState[i]=true;
			} else {
				repState[i]=false;
			}	
		}
		
		//alternative label for index 9 when 3 and 6 are set and 10 and 11 are not
		if (state.length>12 && (state[3]!=0) && (state[6]!=0) && (state[10]==0) && (state[11]==0)) {
			this.useAltLabels=true;
		} else {
			this.useAltLabels=false;
		}
			
		invalidate();
	}
	
	void setColors(boolean colorsEnabled) {
		this.colorsEnabled=colorsEnabled;
		invalidate();
	}
}
