/*
 * Draws one bar per chord note above a logarithmic scale. setFingering copies note values and
 * names out of a Chord and derives all geometry from the current size, onLayout repeats it on
 * every layout pass, and onDraw paints baseline, bars, hairlines and labels. A value v sits
 * log(1+v)/log(n+1) of staffHeight above the baseline, where n is the instrument's string count,
 * so value n reaches the top. Paint colours come from theme attributes read once at construction.
 */
package com.veltalin.libchord.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.config.BuildFlags;
import com.veltalin.libchord.core.ui.ColumnColors;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.NoteNames;

public class ViewDispatch extends View {
	/**
	 * Set to 1 by every constructor and replaced in setFingering. It sizes fingerPositions and
	 * labels and sets the number of drawn columns.
	 */
	int noteCount;
	int[] fingerPositions;
	String[] labels;
	
	Chord fingering;
	
	float maxTextSize;

	int measuredWidth;
	int measuredHeight;
	float columnWidth;
	float rowHeight;
	
	int offsetX = 0;
	int offsetXcorrection;
	int offsetY = 0;
	int padding = 0;

	int symbolWidth;
	boolean flatMode;
	float staffHeight = 0; 
	boolean colored = true;
	
	private Paint rightTextPaint;
	
	private Paint centerTextPaint;
	private Paint gridPaint;
	private Paint hairlinePaint;
	private Paint fillPaint;
	private Paint outlinePaint;
	
	AttributeSet attrs;

	public ViewDispatch(Context context) {
		super(context);
		noteCount=1;
		initPaints();
	}

	public ViewDispatch(Context context , AttributeSet attrs) {
		super(context, attrs);
		noteCount=1;
		this.attrs = attrs;
		initPaints();
	}
	
	public ViewDispatch(Context context,
			AttributeSet attrs, int i) {
		super(context, attrs, i);
		noteCount=1;
		this.attrs = attrs;
		initPaints();
	}
	
	/**
	 * Called from each constructor, so attrs is still null for the one-argument form. Defaults are
	 * set first and then replaced by theme colours. The TypedArray is recycled at the end and must
	 * not be read afterwards.
	 */
	private void initPaints(){
		if (BuildFlags.isMonochrome()){
			colored = false;
		}
		
		maxTextSize = getContext().getResources().getDimension(DimenRes.tailleTexteSymbolMax);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,AppStyleable.AppTheme);
		
		centerTextPaint = new Paint();
		rightTextPaint = new Paint();
		gridPaint = new Paint();
		hairlinePaint = new Paint();
		fillPaint = new Paint();
		
		centerTextPaint.setColor(Color.WHITE);
		centerTextPaint.setTextSize(15);
		rightTextPaint.setColor(Color.WHITE);
		rightTextPaint.setTextAlign(Align.RIGHT);
		centerTextPaint.setTextAlign(Align.CENTER);
		gridPaint.setColor(Color.WHITE);
		hairlinePaint.setColor(Color.LTGRAY);
		hairlinePaint.setStrokeWidth(0f);
		gridPaint.setStrokeWidth(1f);
		gridPaint.setAntiAlias(true);
		hairlinePaint.setAntiAlias(true);
		centerTextPaint.setAntiAlias(true);
		rightTextPaint.setAntiAlias(true);
		fillPaint.setColor(Color.GRAY);
		fillPaint.setAntiAlias(true);
		
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setStrokeWidth(1f);
		
		gridPaint.setColor(a.getColor(112,ColorRes.dispatch_grid_color_D));
		hairlinePaint.setColor(a.getColor(112,ColorRes.dispatch_grid_color_D));
		rightTextPaint.setColor(a.getColor(114,ColorRes.dispatch_text_color_D));
		centerTextPaint.setColor(a.getColor(114,ColorRes.dispatch_text_color_D));
		outlinePaint.setColor(a.getColor(113,ColorRes.dispatch_outline_color_D));
		a.recycle();
	}

	/**
	 * Endpoints are in chart units: x maps to offsetX + columnWidth*(1+x), and y uses the log
	 * scale. With 4 strings, y=0 lands on the baseline, y=4 on offsetY, and y=1 at log2/log5,
	 * about 0.43 of staffHeight up.
	 */
	void drawGridLine(float x1, float y1, float x2, float y2, Paint paint, Canvas c){
		c.drawLine(offsetX + columnWidth * (1 + x1), (float) (offsetY + staffHeight - Math.log(1 + y1) * staffHeight / Math.log(fingering.getInstrument().getStringCount() + 1)), offsetX + columnWidth * (1 + x2), (float) (offsetY + staffHeight - Math.log(1 + y2) * staffHeight / Math.log(fingering.getInstrument().getStringCount() + 1)), paint);
	}
	
	/**
	 * The bar centre is shifted left by half of symbolWidth, and the rectangle spans symbolWidth
	 * from the value's height down to the baseline. The fill goes before the outline so the
	 * outline stays visible. Colours are indexed by column - 1 because columns start at 1.
	 */
	void drawColumn(float column, float row, String label, Canvas c){
		float x = offsetX + columnWidth * (1 + column) - symbolWidth/2;
		float y = (float) (offsetY + staffHeight - Math.log(row + 1) * staffHeight / Math.log(fingering.getInstrument().getStringCount() + 1));
		
		if(colored){
			fillPaint.setColor(ColumnColors.getColor((int)column - 1, noteCount, false, 0, 0));
		}
		else{
			fillPaint.setColor(Color.WHITE);
		}
								
		c.drawRect(x - symbolWidth/2, y, x + symbolWidth/2, offsetY + staffHeight, fillPaint);
		c.drawRect(x - symbolWidth/2, y, x + symbolWidth/2, offsetY + staffHeight, outlinePaint);
		
		c.drawText(label, x, offsetY + staffHeight + 1.2f*centerTextPaint.getTextSize(), centerTextPaint);
	}

	void drawLabel(float x, float y, String label, Paint paint, Canvas c) {
		c.drawText(label, offsetX + columnWidth * (1 + x),(float) (offsetY + staffHeight - Math.log(1 + y) * staffHeight / Math.log(fingering.getInstrument().getStringCount() + 1) + paint.getTextSize()/3), paint);
	}

	/**
	 * Requires getCounts() to hold at least getNoteCount() entries. Example: width 500, 4 notes,
	 * height 300 and 6 strings give columnWidth 500/5 = 100 (integer division), offsetX -40,
	 * staffHeight 300*6/7.5 = 240, rowHeight 40, offsetY 20 and symbolWidth 80. Before the first
	 * layout the size is 0, and onLayout recomputes everything.
	 */
	public void setFingering(Chord fingering) {
		
		this.fingering = fingering;
		flatMode = fingering.getChord().flat;
		noteCount = fingering.getChord().getNoteCount();
		
		fingerPositions = new int[noteCount];
		labels = new String[noteCount];
	
		for (int i = 0; i < noteCount; i++) {
			fingerPositions[i] = fingering.getCounts()[i];
		}
		
		columnWidth = getWidth()/(noteCount + 1);
		offsetX = - (int)columnWidth/2 + (int)columnWidth/10;
		staffHeight = getHeight() * fingering.getInstrument().getStringCount()/(fingering.getInstrument().getStringCount() + 1.5f);
		rowHeight = (int)(staffHeight/fingering.getInstrument().getStringCount());
		symbolWidth = (int)(columnWidth * 0.8);
		offsetY = (int)(rowHeight/2);
		padding = (int)(rowHeight/2);

		rightTextPaint.setTextSize(Math.min(maxTextSize, rowHeight/2));
		// Note names get 0.6 of the space left below the baseline: with measuredHeight 300 that is
		// 0.6*(300-20-240) = 24, capped by maxTextSize.
		centerTextPaint.setTextSize(Math.min(maxTextSize, 0.6f*(measuredHeight - offsetY - staffHeight )));
		 
		for (int i = 0; i < noteCount; i++) {
			labels[i] = NoteNames.getName(fingering.getChord().getNote(i));
			if(flatMode&&(fingering.getChord().getNote(i)==9)){
				labels[i] = NoteNames.getName(-1);
			}
		}

		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// status 666 marks a chord for which no fingering was found
		if (fingering != null && fingering.getStatus() != 666) {

			// x1, y1, x2, y2, paint
			drawGridLine(0, 0, noteCount + 0.2f, 0, gridPaint, canvas);
		

			// x, y, label, paint

			drawLabel(-.3f, 0, "0", rightTextPaint, canvas);

			

			for (int i = 0; i < noteCount; i++) {
				// column, row, label
				drawColumn(i+1, fingerPositions[i], labels[i], canvas);
				
			}	

		 	// The axis runs to n+2, past the top: with 6 strings its end is log9/log7, about 1.13
		 	// staffHeight above the baseline.
		 	drawGridLine(0, 0, 0,fingering.getInstrument().getStringCount() + 2, gridPaint, canvas);

			for (int i = 0; i < fingering.getInstrument().getStringCount(); i++) {

				drawGridLine(-.2f, i + 1, noteCount + .2f, i + 1, hairlinePaint, canvas);
				drawLabel(-.3f, i + 1, ""+(i + 1), rightTextPaint, canvas);

			}
			// The baseline is drawn again last so it covers the bottom edges of the bars and their
			// outlines.
			drawGridLine(0, 0, noteCount + 0.2f, 0, gridPaint, canvas);

		} else if (fingering != null && fingering.getStatus() == 666) {
			rightTextPaint.setTextAlign(Align.CENTER);
			canvas.drawText("No fingering found...", measuredWidth / 2f,
					measuredHeight / 2f , rightTextPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
	    if (fingering!=null)
	    	setFingering(fingering);
	    super.onLayout(changed, left, top, right, bottom);
	    
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes both spec sizes whatever their mode. measuredHeight feeds the note-name text size
		// and the position of the no-fingering message.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setColors(boolean b) {
		colored = b;
		invalidate();
		
	}
}
