/*
 * Draws a piano keyboard fifteen key widths wide, shifted so the scale's tonic sits at a fixed
 * white key. Every scale note is marked with striped rectangles repeated across octaves. setScale
 * records the scale, computes the shift and rebuilds the paints, and onMeasure rebuilds them again
 * from the view width. onDraw paints white keys, their marks, black keys and then black-key marks,
 * so black keys cover white-key marks. A touched note, when its fields are not -1, gets a
 * highlight under its stripes.
 */
package com.veltalin.libchord.scale.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.core.ui.ColumnColors;
import com.veltalin.libchord.model.ChordPattern;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.scale.adapters.ScaleAdapter;

public class ViewClavier extends View {

	static final int WHITE_KEY_STEPS[];
	static final int BLACK_KEY_STEPS[];
	Scale scale;
	Fragment fParent;

	int width;
	float unitSize; // 1/10 of the view height
	float keyWidth; // 1/15 of total width
	float blackKeyWidth; // 3/5 of a white key
	float highlightHalfWidth;
	float blackKeyRadius;
	int keyHeight;

	Paint keyOutlinePaint;
	Paint highlightPaint;
	Paint stripePaint;
	Shader stripeShader;
	Shader tonicStripeShader;
	Paint textPaint;

	int traitColor;
	int outlinedColor;
	int subColor;
	int textColor;
	int rootOnlyColor;
	int highlightColor;
	int pianoNoirColor;
	int pianoBlancColor;
	int pianoStripeColor;
	int pianoTonicStripeColor;
	private NoteNameVariation noteNameVariation;

	float halfUnit;
	float textHeight = 0;
	Rect textBounds = new Rect();

	RectF keyRect = new RectF();

	boolean[] presentNotes = new boolean[12];

	int touchedNoteIndex = -1;
	int touchedOctave = -1;
	int touchedPitch = -1;

	int decalage = 0;
	int noteCountMax;

	AttributeSet attrs;

	static {
		WHITE_KEY_STEPS = new int[] { 0, 2, 4, 5, 7, 9, 11 };
		BLACK_KEY_STEPS = new int[] { 1, 3, 6, 8, 10 };
	}

	public ViewClavier(Context context) {
		super(context);
		init();
	}

	public ViewClavier(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init();
	}

	public ViewClavier(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		init();
	}

	/**
	 * Maps a natural pitch (0, 2, 4, 5, 7, 9, 11) to its white key 0 to 6 in the octave; any other
	 * pitch hits the default and gives 0.
	 */
	private int whiteKeyIndex(NoteName note) {
		switch (note.getPitch()) {
		default:
		case 0:
			return 0;
		case 2:
			return 1;
		case 4:
			return 2;
		case 5:
			return 3;
		case 7:
			return 4;
		case 9:
			return 5;
		case 11:
			return 6;
		}
	}

	/**
	 * Slot 2 is skipped because no black key lies between E and F, so F sharp (6) gets 3 and
	 * getNoteX puts it between F and G; other pitches give 0.
	 */
	private int blackKeyIndex(NoteName note) {
		switch (note.getPitch()) {
		default:
		case 1:
			return 0;
		case 3:
			return 1;
		case 6:
			return 3;
		case 8:
			return 4;
		case 10:
			return 5;
		}
	}

	/**
	 * Gives a note's x within one octave: a white key is centred in its key (E, index 2, at 2.5
	 * key widths), and a black key sits on the boundary after its slot (C sharp at 1.0).
	 */
	final int getNoteX(NoteName note) {
		if (isBlackFlag(note) != 0) {
			return (int) ((1.0f + (float) blackKeyIndex(note)) * (float) keyWidth);
		}

		return (int) ((0.5f + (float) whiteKeyIndex(note)) * (float) keyWidth);
	}

	private int isBlackFlag(NoteName note) {
		return NoteName.isNatural(note) ? 0 : 1;

	}

	// Dimensions et couleurs
	private void initPaints() {
		// Compute widths
		blackKeyWidth = keyWidth * 0.6f;
		// With a key width of 48, black keys are 28.8 wide, white-key marks 36 wide and black-key
		// marks 21.6 wide.
		highlightHalfWidth = keyWidth * 0.5f * 0.75f;
		blackKeyRadius = (blackKeyWidth * 0.5f) * 0.75f;

		// Setup paints
		this.keyOutlinePaint = new Paint();
		this.keyOutlinePaint.setAntiAlias(true);
		this.keyOutlinePaint.setColor(pianoNoirColor);
		this.keyOutlinePaint.setStyle(Style.STROKE);
		this.keyOutlinePaint.setStrokeWidth((int) unitSize / 4f);

		this.highlightPaint = new Paint();
		this.highlightPaint.setAntiAlias(true);
		this.highlightPaint.setColor(rootOnlyColor);
		this.highlightPaint.setStyle(Style.FILL);
		this.highlightPaint.setStrokeWidth((int) unitSize / 4f);
		this.highlightPaint.setShadowLayer(2.5f, 0, 0, highlightColor);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(2.0f * unitSize);
		textPaint.setColor(textColor);
		textPaint.setStyle(Style.STROKE);
		textPaint.setTextAlign(Align.CENTER);

		stripePaint = new Paint();
		stripePaint.setAntiAlias(true);
		stripePaint.setStrokeWidth((int) keyWidth / 15f);
		stripeShader = ColumnColors.createStripeShader(2, 4, pianoStripeColor,
				0, 1);
		tonicStripeShader = ColumnColors.createStripeShader(2, 4,
				pianoTonicStripeColor, 0, -1);

		// compute final values
		if (scale != null) {
			for (int i = 0; i < scale.getIntervals().getNoteCount(); i++) {
				textPaint.getTextBounds(scale.getNoteName(i, noteNameVariation), 0,
						scale.getNoteName(i, noteNameVariation).length(), textBounds);
				// textHeight is never reset, so it keeps the tallest label height measured so far.
				textHeight = Math.max(textHeight, textBounds.height());
			}
		}

		halfUnit = unitSize / 2.0f;

	}

	private void init() {
		// test avec les gammes

		Scale tempscale = new Scale(new ChordPattern("test", "101101011010"),
				NoteName.C);

		this.noteNameVariation = NoteNameVariation.NORMAL;

		// A placeholder scale is set first, so scale is never null and onDraw always has notes.
		// The paints built here still hold colours that are not read yet; onMeasure rebuilds them.
		this.setScale(tempscale, noteNameVariation);

		TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				AppStyleable.AppTheme);

		// Each getColor falls back to its second argument when the theme attribute at that index
		// is unset; the one-argument constructor leaves attrs null.
		traitColor = a.getColor(120, ColorRes.scale_trait_color_D);

		outlinedColor = a.getColor(121, ColorRes.scale_outlined_color_D);
		subColor = a.getColor(122, ColorRes.scale_sub_color_D);
		textColor = a.getColor(123, ColorRes.scale_text_color_D);

		rootOnlyColor = a.getColor(61, ColorRes.RootOnly_D);
		highlightColor = a.getColor(1, ColorRes.highlight_D);

		pianoNoirColor = a.getColor(125, ColorRes.scale_piano_noir_D);
		pianoBlancColor = a.getColor(124, ColorRes.scale_piano_blanc_D);
		pianoStripeColor = a.getColor(126, ColorRes.scale_piano_stripe_D);
		pianoTonicStripeColor = a.getColor(127, ColorRes.scale_piano_tonic_stripe_D);

		a.recycle();

		// FIN test avec les gammes
		this.setOnTouchListener(touchListener);

	}

	public void setScale(Scale s, NoteNameVariation nv) {
		scale = s;
		this.noteNameVariation = nv;
		presentNotes = new boolean[12];
		noteCountMax = s.getIntervals().getNoteCount();

		for (int i = 0; i < noteCountMax; i++) {
			presentNotes[s.getNote(i).getPitch() % 12] = true;
		}

		// Keyboard offset derived from the tonic
		decalage = 3 + whiteKeyIndex(this.scale.getTonic());

		initPaints();
		invalidate();

	}

	int getDecalage() {
		return decalage;
	}

	float getDx() {
		return keyWidth;
	}

	int getRadiusToucheNoire() {
		return (int) blackKeyRadius;
	}

	Scale getTonicScale() {
		return scale;
	}

	int getnNotes() {
		return scale.getIntervals().getNoteCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Clear
		canvas.drawColor(pianoBlancColor);

		Paint p = new Paint();
		p.setColor(Color.TRANSPARENT);
		p.setStyle(Style.STROKE);

		// Draw white keys background
		keyOutlinePaint.setStyle(Style.STROKE);
		stripePaint.setStyle(Paint.Style.FILL);
		// keyWidth is an integer division, so a 1000-pixel view gets 66-pixel keys; fifteen keys
		// fill 990 pixels and the sixteenth covers the rest, clipped at the edge.
		for (int index = 0; index <= 15; index++) {
			canvas.drawRect(index * keyWidth, 0, (index + 1) * keyWidth, keyHeight, keyOutlinePaint);

		}

		// cadres de fond
		if (touchedPitch != -1 && touchedNoteIndex != -1 && NoteName.isNatural(NoteName.fromPitch(touchedPitch)))

		{
			// All x positions use octave-local x, plus (7 - decalage) keys, plus seven keys per
			// octave; a white tonic always lands at 4.5 key widths in octave 0, for example C at
			// 0.5 + 4.
			float x = this.getNoteX(scale.getNote(touchedNoteIndex)) + (7 - decalage) * keyWidth + touchedOctave * 7 * keyWidth;

			canvas.drawRect(x - highlightHalfWidth, (keyWidth - highlightHalfWidth * 2) / 2.0f,
					x + highlightHalfWidth, keyHeight - (keyWidth - highlightHalfWidth * 2) / 2.0f,
					highlightPaint);
		}

		if (scale != null) {
			for (int index = 0; index < scale.getIntervals().getNoteCount(); index++) {
				if (isBlackFlag(scale.getNote(index)) == 0) {

					if (index == 0) {
						stripePaint.setShader(tonicStripeShader);
					} else {
						stripePaint.setShader(stripeShader);
					}

					// Copies from one octave left to two octaves right span the view; parts
					// outside it are clipped.
					for (int octave = -1; octave <= 2; octave++) {
						float x = this.getNoteX(scale.getNote(index)) + (7 - decalage) * keyWidth + octave * 7 * keyWidth;

						canvas.drawRect(x - highlightHalfWidth, (keyWidth - highlightHalfWidth * 2) / 2.0f,
								x + highlightHalfWidth, keyHeight - (keyWidth - highlightHalfWidth * 2) / 2.0f,
								stripePaint);

					}
				}
			}
		}

		// Draw black keys background
		keyOutlinePaint.setStyle(Style.FILL_AND_STROKE);
		// Boundaries -1 to 16 include half-visible black keys at both edges, and the +14 keeps the
		// modulo argument positive. With decalage 3 the skipped boundaries are 0, 7, 14 (E to F)
		// and 4, 11 (B to C), matching C at key 4.
		for (int index = -1; index <= 16; index++) {
			boolean flag = true;
			switch ((decalage + index + 14) % 7) {
			case 3:
			case 0:
			flag = false;
				break;
			}

			if (flag) {
				canvas.drawRect(index * keyWidth - blackKeyWidth / 2.0f, 0, index * keyWidth + blackKeyWidth / 2.0f,
						(keyHeight * 3) / 5.0f, keyOutlinePaint);
			}

		}

		// Drawn after the black keys so it shows on top of them, within 3/5 of the height like the
		// keys.
		if (touchedPitch != -1 && touchedNoteIndex != -1 && !NoteName.isNatural(NoteName.fromPitch(touchedPitch))) {
			float x = this.getNoteX(scale.getNote(touchedNoteIndex)) + (7 - decalage) * keyWidth + touchedOctave * 7 * keyWidth;

			canvas.drawRect(x - blackKeyRadius, (blackKeyWidth - blackKeyRadius * 2) / 2.0f,
					x + blackKeyRadius, ((keyHeight * 3) / 5.0f) - (blackKeyWidth - blackKeyRadius * 2) / 2.0f,
					highlightPaint);

		}

		if (scale != null) {
			for (int index = 0; index < scale.getIntervals().getNoteCount(); index++) {
				if (isBlackFlag(scale.getNote(index)) != 0) {

					if (index == 0) {
						stripePaint.setShader(tonicStripeShader);
					} else {
						stripePaint.setShader(stripeShader);
					}

					for (int octave = -1; octave <= 2; octave++) {
						float x = this.getNoteX(scale.getNote(index)) + (7 - decalage) * keyWidth + octave * 7 * keyWidth;

						canvas.drawRect(x - blackKeyRadius, (blackKeyWidth - blackKeyRadius * 2) / 2.0f,
								x + blackKeyRadius,
								((keyHeight * 3) / 5.0f) - (blackKeyWidth - blackKeyRadius * 2) / 2.0f, stripePaint);

					}

				}
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);

		// With a 1080-pixel width, keys are 72, the height is 240 and unitSize is 24; the height
		// spec is ignored, so height always follows width.
		keyWidth = width / 15;
		keyHeight = (int) (3 * keyWidth);

		keyHeight = width * 8 / 36;
		unitSize = keyHeight / 10;
		// Ajustement

		initPaints();

		setMeasuredDimension(width, keyHeight);
	}

	OnTouchListener touchListener = new ClavierTouchListener(this);

	ScaleAdapter parentAdapter;

	public void setParentAdapter(ScaleAdapter parentScaleAdapter) {
		parentAdapter = parentScaleAdapter;

	}

	public void setfParent(Fragment fParent) {
		this.fParent = fParent;

	}

}
