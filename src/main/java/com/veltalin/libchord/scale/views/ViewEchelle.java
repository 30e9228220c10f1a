/*
 * Draws a scale as a ruler of thirteen semitone slots, 0 to 12. Each degree gets a vertical line
 * at its offset, with the note name above and the interval label below. Between neighbouring
 * degrees runs a horizontal line broken by the step size in semitones, and slots left unmarked get
 * a short grey tick. setScale stores the scale and rebuilds the paints, onMeasure sizes everything
 * from the width, and onDraw paints only when a scale is set. The highlighted degree is drawn in
 * the root colour with a glow.
 */
package com.veltalin.libchord.scale.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.scale.adapters.ScaleAdapter;

public class ViewEchelle extends View {

	Scale scale;

	int width;
	float unitSize; // 1/9 of the view height
	float keyWidth; // 1/13 of total width
	int keyHeight;

	Paint strokePaint;
	Paint textPaint;
	Paint minorStrokePaint;

	int traitColor;
	int outlinedColor;
	int subColor;
	int textColor;
	int rootOnlyColor;
	int highlightColor;
	private NoteNameVariation noteNameVariation;

	float lineGap;
	float textHeight = 0;
	int touchedIndex = -1;

	Rect textBounds = new Rect();
	int highlightedIndex = -1;
	int noteCount;

	/**
	 * One flag per slot 0 to 12, set while drawing, so every offset the scale returns must stay in
	 * that range; only setScale clears the flags.
	 */
	boolean[] drawnPitches = new boolean[13];

	AttributeSet attrs;

	ScaleAdapter adapter;

	Fragment fragmentParent;

	private int notationStyle = 0;

	public ViewEchelle(Context context) {
		super(context);
		init();
	}

	public ViewEchelle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init();
	}

	public ViewEchelle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		init();
	}

	private void init() {

		// Read once here, so a notation change reaches only views built afterwards.
		notationStyle = AppUtils.getNotationStyle(this
				.getContext());

		TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				 AppStyleable.AppTheme);

		traitColor = a.getColor(120,
				 ColorRes.scale_trait_color_D);
		outlinedColor = a
				.getColor(121,
						 ColorRes.scale_outlined_color_D);
		subColor = a.getColor(
				122,
				 ColorRes.scale_sub_color_D);
		textColor = a.getColor(
				123,
				 ColorRes.scale_text_color_D);

		rootOnlyColor = a
				.getColor(61,
						 ColorRes.RootOnly_D);
		highlightColor = a
				.getColor(
						 1,
						 ColorRes.highlight_D);

		a.recycle();

		this.setOnTouchListener(touchListener);

	}

	// Dimensions et couleurs
	private void initPaints() {
		// Setup paints
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setColor(traitColor);
		this.strokePaint.setStyle(Style.STROKE);
		this.strokePaint.setStrokeWidth((int) unitSize / 3.5f);
		// Of the two widths set, the resource dimension is the one that stays.
		this.strokePaint.setStrokeWidth(getResources().getDimension(
				 DimenRes.epaisseurTraitStd));

		minorStrokePaint = new Paint();
		minorStrokePaint.setAntiAlias(true);
		minorStrokePaint.setColor(subColor);
		minorStrokePaint.setStyle(Style.STROKE);
		minorStrokePaint.setStrokeWidth((int) unitSize / 4.5f);
		minorStrokePaint.setStrokeWidth(getResources().getDimension(
				 DimenRes.epaisseurTraitMini));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(2.50f * unitSize);
		textPaint.setColor(textColor);
		textPaint.setStyle(Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Align.CENTER);

		if (scale != null) {
			for (int i = 0; i < scale.getIntervals().getNoteCount(); i++) {
				textPaint.getTextBounds(scale.getNoteName(i, noteNameVariation), 0,
						scale.getNoteName(i, noteNameVariation).length(), textBounds);
				// textHeight is never reset, so it keeps the tallest name height measured so far.
				textHeight = Math.max(textHeight, textBounds.height());
			}
		}

		lineGap = unitSize / 2.0f;

	}

	public void setScale(Scale s, NoteNameVariation n) {

		scale = s;
		this.noteNameVariation = n;
		drawnPitches = new boolean[13];

		initPaints();
		noteCount = s.getIntervals().getNoteCount();

		invalidate();

	}

	float getDx() {
		return keyWidth;
	}

	Scale getTonicScale() {
		return scale;
	}

	int getnNotes() {
		return noteCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		strokePaint.setStyle(Style.STROKE);

		// intervals

		if (scale != null) {

			int n = scale.getIntervals().getNoteCount();

			// i runs up to n inclusive, so getOffset(n), the position after the last degree, also
			// gets its line and labels.
			for (int i = 0; i <= n; i++) {
				if (highlightedIndex == i) {
					strokePaint.setColor(rootOnlyColor);
					textPaint.setColor(rootOnlyColor);

					strokePaint.setShadowLayer(2.5f, 0, 0, highlightColor);
					textPaint.setShadowLayer(2.5f, 0, 0, highlightColor);

				} else {
					strokePaint.setColor(traitColor);
					textPaint.setColor(textColor);

					// A radius of 0 removes the glow left on the shared paints by a highlighted
					// degree drawn earlier.
					strokePaint.setShadowLayer(0, 0, 0, highlightColor);
					textPaint.setShadowLayer(0, 0, 0, highlightColor);

				}

				canvas.drawLine(scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f,
						lineGap + textHeight,
						scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f,
						keyHeight - textHeight - lineGap, strokePaint);

				canvas.drawText(scale.getNoteNameForNotation(i, noteNameVariation, notationStyle),
						scale.getIntervals().getOffset(i)
						* keyWidth + keyWidth / 2.0f, textHeight, textPaint);

				canvas.drawText(scale.getIntervalLabel(i, notationStyle), scale.getIntervals().getOffset(i)
						* keyWidth + keyWidth / 2.0f, keyHeight, textPaint);

				drawnPitches[scale.getIntervals().getOffset(i)] = true;

			}

			strokePaint.setColor(traitColor);
			textPaint.setColor(textColor);

			strokePaint.setShadowLayer(0, 0, 0, highlightColor);
			textPaint.setShadowLayer(0, 0, 0, highlightColor);

			for (int i = 0; i <= n - 1; i++) {

				// lid is the step in semitones between two neighbouring degrees. With offsets 0
				// and 2 and slots 80 wide, the segment runs from centre 40 to 200, and the number
				// is centred at 120 with lineGap plus half its width of space on each side.
				int lid = scale.getIntervals().getOffset(i + 1) - scale.getIntervals().getOffset(i);

				// avant

				textPaint.getTextBounds("" + lid, 0, ("" + lid).length(),
						textBounds);

				int w = textBounds.width();
				canvas.drawLine(scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f
						+ lineGap, keyHeight / 2,

				scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f
						+ ((float) (lid) / 2.0f) * keyWidth - lineGap - w / 2,
						keyHeight / 2, strokePaint);

				// apres
				canvas.drawLine(
						scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f
								+ ((float) (lid) / 2.0f) * keyWidth + lineGap
								+ w / 2,
						keyHeight / 2,

						scale.getIntervals().getOffset(i) * keyWidth + keyWidth / 2.0f
								+ ((float) (lid)) * keyWidth - lineGap,
						keyHeight / 2, strokePaint);

				textPaint.setTypeface(Typeface.DEFAULT_BOLD);

				canvas.drawText("" + lid, scale.getIntervals().getOffset(i) * keyWidth
						+ keyWidth / 2.0f + ((float) (lid) / 2.0f) * keyWidth,

				keyHeight / 2 + textBounds.height() / 2.0f,
						textPaint);

				// The regular typeface is restored after the bold step number, so names and labels
				// on later draws stay regular.
				textPaint.setTypeface(Typeface.DEFAULT);

				// An even step puts the number exactly on a slot, so that slot is marked to keep
				// its grey tick from crossing the number; an odd step's midpoint falls between
				// slots.
				if ((lid) % 2 == 0) {
					drawnPitches[scale.getIntervals().getOffset(i) + lid / 2] = true;
				}
			}

			for (int i = 0; i <= 12; i++) {
				if (!drawnPitches[i]) {
					// The tick length uses textBounds, which still holds the bounds of the last
					// step number measured.
					canvas.drawLine(i * keyWidth + keyWidth / 2.0f,
							(keyHeight / 2) - textBounds.height() / 2.0f
									- lineGap - unitSize,
							i * keyWidth + keyWidth / 2.0f, (keyHeight / 2)
									+ textBounds.height() / 2.0f + lineGap
									+ unitSize, minorStrokePaint);
				}

			}

			// Fin Lignes GRISEES
			canvas.drawLine(0, keyHeight / 2, keyWidth / 2.0f - lineGap,
					keyHeight / 2, strokePaint);
			// The outer segments run from the left edge to slot 0's centre, and from the last
			// position's centre to the right edge.
			canvas.drawLine(scale.getIntervals().getOffset(n - 1 + 1) * keyWidth + keyWidth
					/ 2.0f + lineGap, keyHeight / 2, width, keyHeight / 2,
					strokePaint);
			strokePaint.setStyle(Style.FILL);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		// With a 1040-pixel width, slots are 80, the height is 231 and unitSize is 25, which makes
		// the text size 62.5.
		keyWidth = width / 13;

		keyHeight = width * 8 / 36;
		unitSize = keyHeight / 9;
		// Ajustement

		initPaints();

		setMeasuredDimension(width, keyHeight);
	}

	OnTouchListener touchListener = new EchelleTouchListener(this);

	public void setParentAdapter(ScaleAdapter parentScaleAdapter) {
		adapter = parentScaleAdapter;

	}

	public void setfParent(Fragment fParent) {
		fragmentParent = fParent;

	}

}
