/*
 * Draws a treble staff with a clef, a key signature and the notes of a scale, and reports which
 * note the user touches. updateScale is the entry point: it settles the key, builds one
 * NoteDrawable per scale note plus a repeat of the first note, and then layout derives every pixel
 * size and the accidental bitmaps from the unit that onMeasure sets to one thirty-sixth of the
 * width. The inner drawables ignore their bounds and read the view's fields (scale, noteStartX,
 * noteSpacing, the bitmaps and the shared paint) when drawn, so the clef is rebuilt in each layout
 * pass and the others simply pick up the new values. noteY maps a note and octave degree to a
 * staff position in half line gaps, and both drawing and the same-position correction in
 * computeNotes rely on it. The touch listener matches the finger's x to a note column, tells the
 * listener each time the finger moves onto a different note, and marks that note for highlighting
 * until the finger lifts.
 */
package com.veltalin.chordcore.views.scaleviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordPreferences;
import com.veltalin.chordcore.model.musical.generic.Accidental;
import com.veltalin.chordcore.model.musical.generic.Key;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.generic.NoteNameVariant;
import com.veltalin.chordcore.model.musical.generic.SpelledNote;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordfree.R;

/**
 * All geometry is expressed in multiples of scale, the pixel gap between staff lines, so a change
 * of width rescales everything through onMeasure and layout.
 */
public class ScaleScoreView extends View {
    AttributeSet attrs;
    ClefDrawable clef;
    Paint paint;
    KeySignatureDrawable keySignature;
    Bitmap sharpBitmap;
    Bitmap flatBitmap;
    Bitmap becarreBitmap;
    int textColor;
    int lineColor;
    int accentColor;
    float scale;
    int noteCount;

    /**
     * Starts as 7.5 before any layout; layout replaces it with 7.5 * scale pixels, the reference
     * that both the staff lines and lineToY measure upward from.
     */
    float staffTop = 7.5f;

    /**
     * unit and scale hold the same pixel value, width / 36 rounded down; scale sets vertical and
     * glyph sizes and unit mostly sets horizontal offsets.
     */
    float unit;
    float padding;
    float noteSpacing;
    float noteStartX;
    float noteSize;
    /**
     * Holds noteCount + 1 entries: the scale's notes followed by its first note again, one degree
     * higher.
     */
    NoteDrawable[] noteDrawables;
    int width;
    int height;
    /**
     * Only set when keyIndex is nonzero; with keyIndex 0 it keeps its old value, which has no
     * effect because noteStartX multiplies it by zero and the key signature draws nothing.
     */
    float accidentalSpacing;
    /**
     * Signed count of key signature accidentals taken from Key.getIdx: negative for flats,
     * positive for sharps.
     */
    int keyIndex;
    Key key;
    CMTonicScale tonicScale;
    NoteNameDirection noteNameDirection;
    float accidentalStartX;
    /**
     * Receives the pitch of each newly touched note; when null, touches only highlight.
     */
    public NoteSelectListener listener;
    int widthSpec, heightSpec;
    int selectedColor;
    int noteColor;
    int shadowColor;
    /**
     * previousIndex is the last note reported to the listener and touchedIndex the one highlighted
     * now; -1 means none, and both return to -1 when the touch ends.
     */
    int previousIndex = -1;
    int touchedIndex = -1;

    public ScaleScoreView(Context context) {
        super(context);
        // Reads the global setting; updateScale, reached from init, replaces it with the tonic
        // scale's own direction.
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        init();
    }

    public ScaleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        init();
    }

    public ScaleScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        this.noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
        init();
    }

    /**
     * Runs updateScale for a standard major scale before the theme colours are read, so this first
     * layout pass sees scale 0 and builds no accidental bitmaps; real sizes come from onMeasure.
     */
    private void init() {
        setTonicScale(CMTonicScale.makeStandardMajorScale());
        // Index 2 of the style array supplies the text, note, line and accent colours and index 6
        // the selection and shadow colours; attributes that are not set fall back to the two
        // colour resources.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleAttrs.DiagramStyleable.AppTheme);
        textColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        noteColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        lineColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        accentColor = a.getColor(2, getResources().getColor(R.color.dirtyBlack));
        selectedColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        shadowColor = a.getColor(6, getResources().getColor(R.color.blueLed));
        // The TypedArray is recycled once all colours are copied out, as Android expects for
        // styled attribute arrays.
        a.recycle();
        // Attached here so that every constructor path enables touch selection.
        this.setOnTouchListener(touchListener);
    }

    /**
     * Draws the treble clef as a filled path whose control points lie in a local space about 16
     * wide and 41 tall, multiplied by scaleFactor and shifted by the origin. Origin and factor are
     * fixed at construction, which is why layout creates a new instance on every pass.
     */
    class ClefDrawable extends Drawable {
        float scaleFactor;
        int originX;
        int originY;

        public ClefDrawable() {
            // Example with unit = scale = 30: origin (22, 30) and scaleFactor 4.8, so the
            // 41-unit-tall outline spans about 198 pixels, from y 30 to about 228 in a
            // 240-pixel-high view.
            originX = (int) (0.75f * unit);
            originY = (int) (1f * scale);

            scaleFactor = scale / 6.25f;
        }

        @Override
        public void setAlpha(int it) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        // treble clef outline
        @Override
        public void draw(Canvas canvas) {
            // A new Path is built on every draw, but its points depend only on the constructor's
            // fields, so the shape is identical each time.
            Path clef = new Path();

            clef.moveTo(originX + scaleFactor * 12.049402f, originY + scaleFactor * 3.5296f);
            clef.cubicTo(originX + scaleFactor * 12.353762f, originY + scaleFactor * 6.65586f, originX + scaleFactor * 10.029582f, originY + scaleFactor * 9.1859f, originX + scaleFactor * 7.9717517f, originY + scaleFactor * 11.23109f);
            clef.cubicTo(originX + scaleFactor * 7.0368714f, originY + scaleFactor * 12.12825f, originX + scaleFactor * 7.8167915f, originY + scaleFactor * 11.37928f, originX + scaleFactor * 7.3280616f, originY + scaleFactor * 11.82539f);
            clef.cubicTo(originX + scaleFactor * 7.2259116f, originY + scaleFactor * 11.34576f, originX + scaleFactor * 7.0295014f, originY + scaleFactor * 10.09382f, originX + scaleFactor * 7.0478516f, originY + scaleFactor * 9.71496f);
            clef.cubicTo(originX + scaleFactor * 7.1783414f, originY + scaleFactor * 7.02106f, originX + scaleFactor * 9.3676815f, originY + scaleFactor * 3.12749f, originX + scaleFactor * 11.285722f, originY + scaleFactor * 1.69142f);
            clef.cubicTo(originX + scaleFactor * 11.594632f, originY + scaleFactor * 2.26813f, originX + scaleFactor * 11.849352f, originY + scaleFactor * 2.31453f, originX + scaleFactor * 12.049402f, originY + scaleFactor * 3.5296f);

            // Each moveTo starts a new contour of the same path that ends at its own start point,
            // so one drawPath call fills all of them.
            clef.moveTo(originX + scaleFactor * 12.700402f, originY + scaleFactor * 19.67163f);
            clef.cubicTo(originX + scaleFactor * 11.467872f, originY + scaleFactor * 18.76567f, originX + scaleFactor * 9.850041f, originY + scaleFactor * 18.52819f, originX + scaleFactor * 8.366402f, originY + scaleFactor * 18.78662f);
            clef.cubicTo(originX + scaleFactor * 8.175061f, originY + scaleFactor * 17.53196f, originX + scaleFactor * 7.9837313f, originY + scaleFactor * 16.2773f, originX + scaleFactor * 7.7923913f, originY + scaleFactor * 15.02264f);
            clef.cubicTo(originX + scaleFactor * 10.143432f, originY + scaleFactor * 12.6936f, originX + scaleFactor * 12.698982f, originY + scaleFactor * 9.99075f, originX + scaleFactor * 12.833462f, originY + scaleFactor * 6.48357f);
            clef.cubicTo(originX + scaleFactor * 12.892212f, originY + scaleFactor * 4.25163f, originX + scaleFactor * 12.557212f, originY + scaleFactor * 1.81222f, originX + scaleFactor * 11.154712f, originY + scaleFactor * 0f);
            clef.cubicTo(originX + scaleFactor * 9.454572f, originY + scaleFactor * 0.12823f, originX + scaleFactor * 8.255511f, originY + scaleFactor * 2.15596f, originX + scaleFactor * 7.3531113f, originY + scaleFactor * 3.4165f);
            clef.cubicTo(originX + scaleFactor * 5.8642015f, originY + scaleFactor * 6.087f, originX + scaleFactor * 6.2117014f, originY + scaleFactor * 9.33342f, originX + scaleFactor * 6.7830715f, originY + scaleFactor * 12.21296f);
            clef.cubicTo(originX + scaleFactor * 5.9736814f, originY + scaleFactor * 13.16468f, originX + scaleFactor * 4.8535414f, originY + scaleFactor * 13.9564f, originX + scaleFactor * 4.0557017f, originY + scaleFactor * 14.94676f);
            clef.cubicTo(originX + scaleFactor * 1.6996015f, originY + scaleFactor * 17.25546f, originX + scaleFactor * -0.3527685f, originY + scaleFactor * 20.37701f, originX + scaleFactor * 0.0510615f, originY + scaleFactor * 23.82511f);
            clef.cubicTo(originX + scaleFactor * 0.2344215f, originY + scaleFactor * 27.1591f, originX + scaleFactor * 2.6404915f, originY + scaleFactor * 30.25948f, originX + scaleFactor * 5.9212813f, originY + scaleFactor * 31.05243f);
            clef.cubicTo(originX + scaleFactor * 7.1669817f, originY + scaleFactor * 31.36665f, originX + scaleFactor * 8.485231f, originY + scaleFactor * 31.39764f, originX + scaleFactor * 9.745401f, originY + scaleFactor * 31.15062f);
            clef.cubicTo(originX + scaleFactor * 9.965342f, originY + scaleFactor * 33.40071f, originX + scaleFactor * 10.772462f, originY + scaleFactor * 35.78028f, originX + scaleFactor * 9.837901f, originY + scaleFactor * 37.96372f);
            clef.cubicTo(originX + scaleFactor * 9.137161f, originY + scaleFactor * 39.5623f, originX + scaleFactor * 7.0503516f, originY + scaleFactor * 40.96843f, originX + scaleFactor * 5.5054016f, originY + scaleFactor * 40.15562f);
            clef.cubicTo(originX + scaleFactor * 4.9060316f, originY + scaleFactor * 39.84029f, originX + scaleFactor * 5.3917313f, originY + scaleFactor * 40.10486f, originX + scaleFactor * 5.0273514f, originY + scaleFactor * 39.90435f);
            clef.cubicTo(originX + scaleFactor * 6.0972114f, originY + scaleFactor * 39.64704f, originX + scaleFactor * 7.0270014f, originY + scaleFactor * 38.86785f, originX + scaleFactor * 7.2874217f, originY + scaleFactor * 38.33943f);
            clef.cubicTo(originX + scaleFactor * 8.125201f, originY + scaleFactor * 36.87523f, originX + scaleFactor * 6.8875813f, originY + scaleFactor * 34.70024f, originX + scaleFactor * 5.1320214f, originY + scaleFactor * 34.98062f);
            clef.cubicTo(originX + scaleFactor * 2.8700216f, originY + scaleFactor * 35.0274f, originX + scaleFactor * 1.9415615f, originY + scaleFactor * 38.1214f, originX + scaleFactor * 3.3964014f, originY + scaleFactor * 39.66562f);
            clef.cubicTo(originX + scaleFactor * 4.7431917f, originY + scaleFactor * 41.18601f, originX + scaleFactor * 7.2294016f, originY + scaleFactor * 40.97781f, originX + scaleFactor * 8.826511f, originY + scaleFactor * 39.98363f);
            clef.cubicTo(originX + scaleFactor * 10.639482f, originY + scaleFactor * 38.80368f, originX + scaleFactor * 10.865722f, originY + scaleFactor * 36.44044f, originX + scaleFactor * 10.658652f, originY + scaleFactor * 34.42163f);
            clef.cubicTo(originX + scaleFactor * 10.589172f, originY + scaleFactor * 33.74423f, originX + scaleFactor * 10.256322f, originY + scaleFactor * 31.75178f, originX + scaleFactor * 10.215122f, originY + scaleFactor * 31.0348f);
            clef.cubicTo(originX + scaleFactor * 10.912342f, originY + scaleFactor * 30.78644f, originX + scaleFactor * 10.424382f, originY + scaleFactor * 30.97572f, originX + scaleFactor * 11.407902f, originY + scaleFactor * 30.58628f);
            clef.cubicTo(originX + scaleFactor * 14.068122f, originY + scaleFactor * 29.53292f, originX + scaleFactor * 15.765412f, originY + scaleFactor * 26.32746f, originX + scaleFactor * 15.002032f, originY + scaleFactor * 23.4635f);
            clef.cubicTo(originX + scaleFactor * 14.683842f, originY + scaleFactor * 21.99468f, originX + scaleFactor * 13.958342f, originY + scaleFactor * 20.54981f, originX + scaleFactor * 12.700402f, originY + scaleFactor * 19.67163f);

            clef.moveTo(originX + scaleFactor * 13.261402f, originY + scaleFactor * 25.42865f);
            clef.cubicTo(originX + scaleFactor * 13.475442f, originY + scaleFactor * 27.42034f, originX + scaleFactor * 12.207692f, originY + scaleFactor * 29.75012f, originX + scaleFactor * 10.182382f, originY + scaleFactor * 30.38855f);
            clef.cubicTo(originX + scaleFactor * 10.046122f, originY + scaleFactor * 29.59358f, originX + scaleFactor * 10.010202f, originY + scaleFactor * 29.37774f, originX + scaleFactor * 9.919401f, originY + scaleFactor * 28.91442f);
            clef.cubicTo(originX + scaleFactor * 9.437181f, originY + scaleFactor * 26.4537f, originX + scaleFactor * 9.175402f, originY + scaleFactor * 23.92655f, originX + scaleFactor * 8.803402f, originY + scaleFactor * 21.43262f);
            clef.cubicTo(originX + scaleFactor * 10.428322f, originY + scaleFactor * 21.26457f, originX + scaleFactor * 12.261032f, originY + scaleFactor * 21.97584f, originX + scaleFactor * 12.826302f, originY + scaleFactor * 23.61738f);
            clef.cubicTo(originX + scaleFactor * 13.070032f, originY + scaleFactor * 24.19376f, originX + scaleFactor * 13.168562f, originY + scaleFactor * 24.81412f, originX + scaleFactor * 13.261402f, originY + scaleFactor * 25.42865f);

            clef.moveTo(originX + scaleFactor * 8.112402f, originY + scaleFactor * 30.62463f);
            clef.cubicTo(originX + scaleFactor * 5.5682616f, originY + scaleFactor * 30.7661f, originX + scaleFactor * 3.1128614f, originY + scaleFactor * 29.02965f, originX + scaleFactor * 2.4781315f, originY + scaleFactor * 26.54428f);
            clef.cubicTo(originX + scaleFactor * 1.7291214f, originY + scaleFactor * 24.39112f, originX + scaleFactor * 1.9498215f, originY + scaleFactor * 21.91402f, originX + scaleFactor * 3.2988014f, originY + scaleFactor * 20.03954f);
            clef.cubicTo(originX + scaleFactor * 4.4139414f, originY + scaleFactor * 18.33764f, originX + scaleFactor * 5.9053116f, originY + scaleFactor * 16.93517f, originX + scaleFactor * 7.3274016f, originY + scaleFactor * 15.49662f);
            clef.cubicTo(originX + scaleFactor * 7.5104017f, originY + scaleFactor * 16.62395f, originX + scaleFactor * 7.6934013f, originY + scaleFactor * 17.75127f, originX + scaleFactor * 7.8763914f, originY + scaleFactor * 18.8786f);
            clef.cubicTo(originX + scaleFactor * 4.8857617f, originY + scaleFactor * 19.66074f, originX + scaleFactor * 2.8717916f, originY + scaleFactor * 23.60386f, originX + scaleFactor * 4.6614013f, originY + scaleFactor * 26.32962f);
            clef.cubicTo(originX + scaleFactor * 5.1938415f, originY + scaleFactor * 27.09388f, originX + scaleFactor * 6.6378713f, originY + scaleFactor * 28.55277f, originX + scaleFactor * 7.4269013f, originY + scaleFactor * 27.96362f);
            clef.cubicTo(originX + scaleFactor * 6.3249216f, originY + scaleFactor * 27.28125f, originX + scaleFactor * 5.4235816f, originY + scaleFactor * 26.10518f, originX + scaleFactor * 5.6174116f, originY + scaleFactor * 24.73702f);
            clef.cubicTo(originX + scaleFactor * 5.5352817f, originY + scaleFactor * 23.45456f, originX + scaleFactor * 6.9872613f, originY + scaleFactor * 21.82641f, originX + scaleFactor * 8.268702f, originY + scaleFactor * 21.53869f);
            clef.cubicTo(originX + scaleFactor * 8.707111f, originY + scaleFactor * 24.40794f, originX + scaleFactor * 9.209982f, originY + scaleFactor * 27.61238f, originX + scaleFactor * 9.648401f, originY + scaleFactor * 30.48163f);
            clef.cubicTo(originX + scaleFactor * 9.143011f, originY + scaleFactor * 30.58165f, originX + scaleFactor * 8.627252f, originY + scaleFactor * 30.6246f, originX + scaleFactor * 8.112402f, originY + scaleFactor * 30.62463f);

            // Uses the view's shared paint in the text colour, which onDraw has just set to FILL,
            // so the outline is filled rather than stroked.
            canvas.drawPath(clef, paint);
        }

        @Override
        public int getOpacity() {
            // 0 is the value of PixelFormat.UNKNOWN.
            return 0;
        }
    }

    /**
     * Draws |keyIndex| flats or sharps in the order named by its step comments, at most seven of
     * either; keyIndex 0 draws nothing. Each step places one glyph accidentalSpacing to the right
     * of the last and sets its vertical slot in currentY, relative to baseLine.
     */
    class KeySignatureDrawable extends Drawable {
        /**
         * Added to each step's currentY and multiplied by scale to give a pixel y.
         */
        float baseLine = 6.5f;
        float offset = -3.5f;
        float spacing = 0.475f;

        /**
         * currentX counts glyphs already placed; the first step resets it to 0, so repeated draws
         * start again from accidentalStartX.
         */
        float currentY;
        float currentX;

        int keyIndex;


        public KeySignatureDrawable(int keyIndex) {
            this.keyIndex = keyIndex;
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void draw(Canvas canvas) {
            // negative is flats
            if (keyIndex < 0) {

                // Step 1 : Bb
                if (keyIndex <= -1) {

                    // Flat top y = (baseLine + currentY) * scale - scale / 2.75 - 1.5 * scale,
                    // which equals NoteDrawable's flat offset for a note centred at (6 + currentY)
                    // * scale; for Bb, currentY -2 puts that centre at 4 * scale, the middle staff
                    // line.
                    currentX = 0;
                    currentY = -2f;
                    // The bitmaps stay null until a layout pass with nonzero scale, so before the
                    // view is measured the signature is skipped rather than failing.
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 2 : Bb + Eb
                if (keyIndex <= -2) {
                    currentX += 1;
                    currentY = -3.5f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 3 : Bb + Eb + Ab
                if (keyIndex <= -3) {
                    currentX += 1;
                    currentY = -1.5f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 4 : Bb + Eb + Ab + Db
                if (keyIndex <= -4) {
                    currentX += 1;
                    currentY = -3f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 5 : Bb + Eb + Ab + Db + Gb
                if (keyIndex <= -5) {
                    currentX += 1;
                    currentY = -1f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 6 : Bb + Eb + Ab + Db + Gb + Cb
                if (keyIndex <= -6) {
                    currentX += 1;
                    currentY = -2.5f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }

                // Step 7 : Bb + Eb + Ab + Db + Gb + Cb + Fb
                if (keyIndex <= -7) {
                    currentX += 1;
                    currentY = -0.5f;
                    if (flatBitmap != null) {
                        canvas.drawBitmap(flatBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale - scale / 2.75f - 1.5f * scale, null);
                    }
                }
            }// end flat part

            // A keyIndex beyond 7 still draws only seven sharps, because the cumulative steps stop
            // at seven.
            if (keyIndex > 0) {

                // Step 1 : F#
                if (keyIndex >= 1) {

                    // Sharp top y = (baseLine + currentY) * scale + scale / 40 - scale, matching
                    // NoteDrawable's sharp offset for a note centred at (6.5 + currentY) * scale;
                    // F# with currentY -4.5 lands on 2 * scale, the top staff line.
                    currentX = 0;
                    currentY = -4.5f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 2 : F# + C#
                if (keyIndex >= 2) {

                    currentX += 1;
                    currentY = -3f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 3 : F# + C# + G#
                if (keyIndex >= 3) {
                    currentX += 1;
                    currentY = -5f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 4 : F# + C# + G# + D#
                if (keyIndex >= 4) {
                    currentX += 1;
                    currentY = -3.5f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 5 : F# + C# + G# + D# + A#
                if (keyIndex >= 5) {
                    currentX += 1;
                    currentY = -2f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 6 : F# + C# + G# + D# + A# + E#
                if (keyIndex >= 6) {
                    currentX += 1;
                    currentY = -4f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }

                // Step 7 : F# + C# + G# + D# + A# + E# + B#
                if (keyIndex >= 7) {
                    currentX += 1;
                    currentY = -2.5f;
                    if (sharpBitmap != null) {
                        canvas.drawBitmap(sharpBitmap, accidentalStartX + currentX * accidentalSpacing, (baseLine + currentY) * scale + scale / 40f - 1 * scale, null);
                    }
                }
            }// end sharp part

        }
    }

    /**
     * Converts a noteY position to a pixel y as staffTop - (n + 0.5) * scale, which with staffTop
     * = 7.5 * scale is (7 - n) * scale. The five staff lines sit at positions 1 to 5 (pixels 6
     * down to 2 times scale), so each 0.5 step is half a line gap; n = 2 gives 5 * scale, the
     * second line from the bottom.
     */
    float lineToY(float lineCount) {
        // The local unit shadows the field of the same name; onMeasure gives both the same value.
        float unit = scale;
        return (staffTop - ((lineCount + 0.5f) * unit));
    }

    /**
     * One note head with stem and optional accidental in column position. It reads the view's
     * layout fields at draw time, so resizing needs no rebuild, but its stem direction is fixed at
     * construction from the view's key field.
     */
    class NoteDrawable extends Drawable {
        float centerY;

        /**
         * The default stem points up (negative y) on the right of the head; the constructor
         * mirrors both for high notes.
         */
        float stemLength = -3.5f;
        float stemX = 0.9f;

        /**
         * Semitone value of the accidental to show, compared in draw with the getSemitones values
         * of the natural, flat and sharp; a value matching none of them draws no sign.
         */
        int accidental = 0;

        float position;
        Note note;
        Paint paint;
        int degree = 0;

        public NoteDrawable(int iteration, Note note, int degree, int modifier) {

            position = iteration;
            this.note = note;
            this.accidental = modifier;
            this.degree = degree;

            // Positions above 2.5, that is from the middle line at 3 upward, flip the stem to
            // point down on the left of the head; 2.5 and below keep it up on the right.
            if (noteY(note, degree, key) > 2.5f) {
                stemLength = stemLength * -1f;
                stemX = stemX * -1f;
            }

            // Each note owns its paint because draw sets colour and shadow per note for the
            // highlight; the colour set here is replaced on every draw.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(noteColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        public Note getNote() {
            return note;
        }

        public void setAccidental(int accidental) {
            this.accidental = accidental;
        }

        public int getDegree() {
            return degree;
        }

        public int getAccidental() {
            return accidental;
        }

        @Override
        public void setAlpha(int it) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        public float getX() {
            // Centre x of this note's column; with noteStartX 189 and noteSpacing 104.8, position
            // 0 is at about 294 and position 7 at about 1028.
            return noteStartX + (position + 1) * noteSpacing;
        }

        public void draw(Canvas canvas) {

            // Recomputed on each draw because noteY reads the current global accidental-direction
            // setting.
            centerY = lineToY(noteY(note, degree, key));
            // The cast binds to noteSize before the division, so this is integer division:
            // noteSize 24 gives 4, noteSize 21.6 gives 3.
            paint.setStrokeWidth((int) noteSize / (6));

            // The head box is 1.6 * noteSize wide and noteSize tall, centred on the column x and
            // centerY; it is tilted when drawn below.
            RectF ovale = new RectF(noteStartX + (position + 1) * noteSpacing - (noteSize * 0.8f), centerY - (0.5f * noteSize), noteStartX + (position + 1) * noteSpacing + (noteSize * 0.8f), centerY + (0.5f * noteSize));

            // accidentals

            if (becarreBitmap != null) {
                // Accidental bitmaps sit left of the head, the natural and flat 1.6 * scale from
                // its centre and the sharp 1.9 * scale; each y term places the bitmap's top
                // relative to centerY.
                if (accidental == Accidental.BECARRE.getSemitones())
                    canvas.drawBitmap(becarreBitmap, noteStartX + (position + 1) * noteSpacing - (1.6f * scale), centerY + (scale / 7f) - scale, null);
            }
            if (flatBitmap != null) {
                if (accidental == Accidental.FLAT.getSemitones())
                    canvas.drawBitmap(flatBitmap, noteStartX + (position + 1) * noteSpacing - (1.6f * scale), centerY - scale / 2.75f - scale, null);
            }
            if (sharpBitmap != null) {
                if (accidental == Accidental.SHARP.getSemitones())
                    canvas.drawBitmap(sharpBitmap, noteStartX + (position + 1) * noteSpacing - (1.9f * scale), centerY + (scale / 40f) - scale, null);
            }

            // ledger lines use the view's paint
            if (noteY(note, degree, key) == 0f || noteY(note, degree, key) == 6f) {
                // Positions 0 and 6 lie a full line gap below and above the staff and get a ledger
                // line through the head. Exact float equality holds because every position is a
                // multiple of 0.5, which floats represent exactly. The shared view paint is
                // switched to STROKE for the line and back to FILL.
                ScaleScoreView.this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(noteStartX + (position + 1) * noteSpacing - 1.25f * noteSize, centerY, noteStartX + (position + 1) * noteSpacing + 1.25f * noteSize, centerY, ScaleScoreView.this.paint);
                ScaleScoreView.this.paint.setStyle(Paint.Style.FILL);
            }

            // Position 6.5 sits just above the ledger line at 6, so the line is drawn half a gap
            // below the head, at centerY + scale / 2.
            if (noteY(note, degree, key) == 6.5f) {
                ScaleScoreView.this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(noteStartX + (position + 1) * noteSpacing - 1.25f * noteSize, centerY + scale / 2f, noteStartX + (position + 1) * noteSpacing + 1.25f * noteSize, centerY + scale / 2f, ScaleScoreView.this.paint);
                ScaleScoreView.this.paint.setStyle(Paint.Style.FILL);
            }

            // Highlights the note whose column the touch listener last matched, with a 2.5-pixel
            // shadow; a shadow radius of 0 removes the shadow layer for every other note.
            if ((int)position == touchedIndex) {
                paint.setColor(selectedColor);
                paint.setShadowLayer(2.5f, 0, 0, shadowColor);
            } else {
                paint.setColor(noteColor);
                paint.setShadowLayer(0, 0, 0, shadowColor);
            }

            // The -20 degree rotation about the head centre tilts the oval; save and restore keep
            // it from turning the stem and the notes drawn after this one.
            canvas.save();
            canvas.rotate(-20f, noteStartX + (position + 1) * noteSpacing, centerY);
            canvas.drawOval(ovale, paint);
            canvas.restore();

            // Stem x lies stemX * 0.8 * noteSize from the centre, just inside the head's
            // half-width of 0.8 * noteSize, and the stem runs 3.5 * scale up or down by the sign
            // of stemLength.
            canvas.drawLine(noteStartX + (position + 1) * noteSpacing + stemX * 0.8f * noteSize, centerY, noteStartX + (position + 1) * noteSpacing + stemX * 0.8f * noteSize, centerY + (stemLength * scale), paint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    // vertical position of a note on the staff, in line units
    float noteY(Note note, int degree, Key key) {

        // Positions count half line gaps up from C at degree 0: C 0, D 0.5, E 1, F 1.5, G 2, A
        // 2.5, B 3, and each degree adds 3.5, one octave of seven letters. Black keys take the
        // lower letter's slot when spelt as sharps and the upper letter's slot when spelt as
        // flats.
        float offset = 0;

        // Only the pitch class abs % 12 is used; a negative abs would give a negative remainder in
        // Java, match no case and leave offset at 0.
        int abs = note.getAbs();

        // for altered notes, need to know if it's a sharp or a flat, in the context of the key.
        boolean shouldDefaultToFlat = false;

        // whichAlteration reports how the key alters this pitch class; when it reports none, the
        // spelling follows the key's sign, so keys with a negative index spell black keys as
        // flats.
        Accidental alteration = key.whichAlteration(Note.getNote(abs));
        if (alteration == Accidental.NONE) {
            // not altered, decide by key signature sign
            shouldDefaultToFlat = (key.getIdx() < 0);
        } else {
            // use it if it's altered
            shouldDefaultToFlat = (alteration == Accidental.FLAT);
            shouldDefaultToFlat = (alteration == Accidental.SHARP) ? false : shouldDefaultToFlat;
        }

        switch (abs % 12) {
            case 0:
                // C
                offset += 0;
                // Keys with index 7 or more lower C by one step into B's slot, so C at degree 1
                // sits at 3 instead of 3.5; likewise E rises for index -7 or less, F drops for 6
                // or more and B rises for -6 or less.
                if (key.getIdx() >= 7) {
                    offset += -0.5f;
                }

                break;
            case 1:
                // C# or Db, depending on the key
                if (shouldDefaultToFlat) {
                    // Example: with flat spelling, pitch class 1 takes 0.5, the D slot, rather
                    // than C's 0.
                    offset += 0.5f; //Db
                    break;
                }

                offset += 0; //C#
                break;
            case 2:
                offset += 0.5f; // D
                break;
            case 3:
                if (shouldDefaultToFlat == true) {
                    offset += 1; //Eb
                    break;
                }
                offset += 0.5f; // D#
                break;
            case 4:
                // E
                offset += 1f;
                if (key.getIdx() <= -7) {
                    offset += 0.5f;
                }
                break;
            case 5:
                // F
                offset += 1.5f;
                if (key.getIdx() >= 6) {
                    offset += -0.5f;
                }
                break;
            case 6:
                // F#
                if (shouldDefaultToFlat == true) {
                    offset += 2f; //Gb
                    break;
                } else {
                    offset += 1.5f;
                    break;
                }
            case 7:
                // G
                offset += 2f;
                break;
            case 8:
                // Ab
                if (shouldDefaultToFlat == true) {
                    offset += 2.5f;
                    break;
                } else {
                    offset += 2f;
                    break;
                }
            case 9:
                // A
                offset += 2.5f;
                break;
            case 10:
                // Bb
                if (shouldDefaultToFlat == true) {
                    offset += 3f;
                    break;
                } else {
                    offset += 2.5f;
                    break;
                }
            case 11:
                // B
                offset += 3f;
                if (key.getIdx() <= -6) {
                    offset += 0.5f;
                }
                break;
        }

        // Degree moves the note by whole octaves: degree 1 adds 3.5, so G goes from 2 to 5.5.
        float y = 3.5f * degree;
        y = y + offset;

        // adjust for the preferred accidental direction
        if (getContext() != null) {
            // Reads the global setting, not the view's noteNameDirection field. Under a sharp
            // preference a flat-altered note drops half a gap to the lower letter's slot; under a
            // flat preference a sharp-altered note rises to the upper letter's. Example: pitch
            // class 10 with alteration FLAT at degree 0 sits at 3, or 2.5 under a sharp
            // preference.
            if (Settings.SharedInstance.getNoteNameDirection() == NoteNameDirection.NoteNameDirectionFree) {
                // rien à faire
            } else if (Settings.SharedInstance.getNoteNameDirection().prefersSharp()) {
                if (alteration == Accidental.FLAT) {
                    y = y - 0.5f;
                }
            } else {
                if (alteration == Accidental.SHARP) {
                    y = y + 0.5f;
                }
            }
        }
        return y;
    }

    /**
     * Derives every size from unit and scale, so it has to run after onMeasure sets them and after
     * computeNotes sets noteCount; updateScale and onMeasure both call it.
     */
    private void layout() {
        // Recreated on each pass because the clef captures unit and scale in its constructor.
        clef = new ClefDrawable();

        // This paint is shared by onDraw, the clef and NoteDrawable's ledger lines, and each of
        // them sets its style before use.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(2 * scale);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // The cast binds to unit before dividing by 10, so unit 30 gives a 3-pixel stroke and unit
        // 27 gives 2.
        paint.setStrokeWidth((int) unit / (10));

        accidentalStartX = 4 * unit;
        padding = 0;

        // key signature spacing
        if (keyIndex > 0) {
            accidentalSpacing = 1.1f * unit;
            accidentalStartX = accidentalStartX - 0.5f * unit;
        } else if (keyIndex < 0) {
            accidentalSpacing = 1f * unit;
        }

        // Notes begin after the clef's 3 units plus one spacing per signature glyph; with unit 30
        // and three sharps, (int)(90 + 99) = 189.
        noteStartX = (int) (3 * unit + (accidentalSpacing * (Math.abs(keyIndex))));

        staffTop = 7.5f * scale;

        // Columns sit at noteStartX + (i + 1) * noteSpacing for i up to noteCount, so dividing the
        // remaining width by noteCount + 1.5 leaves half a spacing after the last note. Example:
        // width 1080, noteStartX 189, seven notes gives 891 / 8.5 ≈ 104.8. With noteCount 0 the
        // previous spacing is kept.
        if (noteCount != 0)
            noteSpacing = (width - noteStartX) / (noteCount + 1.5f);

        noteSize = scale * 0.8f;

        // With scale 0 the bitmaps are left as they were, which is null before the first measured
        // pass; every drawing site checks for null.
        if (scale != 0) {
            Path path = new Path();
            Paint pathPaint = new Paint();
            pathPaint.setColor(textColor);
            pathPaint.setAntiAlias(true);
            pathPaint.setStyle(Paint.Style.FILL);

            RectF bounds = new RectF();
            Matrix matrix = new Matrix();

            // Flat
            // **************************************************************************************************
            int svgWidth = (int) (1.1f * scale);
            int svgHeight = (int) (2f * scale);

            path = new Path();

            // The glyph is built in its own large coordinate space and scaled into the bitmap
            // afterwards.
            path.moveTo(19, 9.5f);
            path.rCubicTo(0, 13.083f, 0, 122.5f, 0, 122.5f);
            path.rQuadTo(17.5f, -21, 42, -21);
            path.rCubicTo(19f, 0f, 37, 12, 37, 32);
            path.rCubicTo(-0.001f, 50.085f, -54.077f, 89.954f, -74.747f, 102.3f);
            path.rCubicTo(-18.752f, 11.2f, -23.252f, 0.2f, -23.252f, -2.8f);
            path.rQuadTo(0, -225.345f, 0, -233);
            path.rCubicTo(0, -9.5f, 19, -9.5f, 19, 0);

            // hole
            path.moveTo(19, 139.999f + 9.5f);
            path.rLineTo(0, 82);
            path.rCubicTo(0, 0f, 53, -39f, 53, -80.499f);
            path.rCubicTo(0, -17.001f, -9, -24.501f, -18.5f, -24.501f);
            path.rCubicTo(-18.5f, 0f, -34.5f, 23, -34.5f, 23);

            flatBitmap = Bitmap.createBitmap(svgWidth, svgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(flatBitmap);

            // Bounds cover both contours of the flat.
            path.computeBounds(bounds, true);

            // One factor for both axes keeps the glyph's proportions; it is chosen from the path's
            // width and height only, and the scaling is about the origin, so any offset of the
            // path from (0, 0) is scaled along with it.
            float scalee = Math.min(svgWidth / bounds.width(), svgHeight / bounds.height());

            matrix.setScale(scalee, scalee);
            path.transform(matrix);

            canvas.drawPath(path, pathPaint);

            // Sharp
            // **************************************************************************************************
            path = new Path();
            path.moveTo(52, 26);
            path.rCubicTo(0, 8, 0, 40.5f, 0, 40.5f);
            path.rLineTo(37.5f, -11f);
            path.rCubicTo(0, 0, 0, -35.5f, 0, -44);
            path.rCubicTo(0, -11.482f, 18.5f, -11.482f, 18.5f, 0);
            path.rCubicTo(0, 9.5f, 0, 39, 0, 39);
            path.rQuadTo(0, 0, 17, -4);
            path.rCubicTo(15.088f, -3.55f, 16.39f, 25.387f, 6, 29.0f);
            path.rCubicTo(-23, 8f, -23, 8f, -23, 8f);
            path.rLineTo(0, 62.5f);
            path.rCubicTo(0, 0, 0, 0, 17, -4);
            path.rCubicTo(15.088f, -3.55f, 16.39f, 25.387f, 6, 29.0f);
            path.rCubicTo(-23, 8f, -23, 8f, -23, 8f);
            path.rQuadTo(0, 39, 0, 47.5f);
            path.rCubicTo(0, 11.5f, -18.5f, 11.5f, -18.5f, 0);
            path.rCubicTo(0, -8, 0, -41.5f, 0, -41.5f);
            path.rLineTo(-37.5f, 10.5f);
            path.rCubicTo(0, 0, 0, 35f, 0, 46f);
            path.rCubicTo(0, 11.5f, -18.5f, 11.5f, -18.5f, 0);
            path.rCubicTo(0, -6.5f, 0, -41f, 0, -41f);
            path.rQuadTo(0, 0, -17, 4);
            path.rCubicTo(-15.088f, 3.55f, -16.39f, -25.387f, -6, -29f);
            path.rCubicTo(23, -8f, 23, -8f, 23, -8f);
            path.rLineTo(0, -62.5f);
            path.rCubicTo(0, 0, 0, 0, -17, 4);
            path.rCubicTo(-15.088f, 3.551f, -16.39f, -25.387f, -6, -29f);
            path.rCubicTo(23, -8.001f, 23, -8.001f, 23, -8.001f);
            path.rLineTo(0, -46.5f);
            path.rCubicTo(0, -11.482f, 18.5f, -11.482f, 18.5f, 0);

            // holes
            path.moveTo(52, 136 + 26);
            path.rLineTo(37.5f, -11f);
            path.rLineTo(0, -62f);
            path.rLineTo(-37.5f, 11f);
            path.rLineTo(0, 62f);

            sharpBitmap = Bitmap.createBitmap(svgWidth, svgHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(sharpBitmap);

            path.computeBounds(bounds, true);

            // The matrix still holds the factor computed from the flat's bounds, so the sharp, and
            // the natural below, are scaled by the same factor as the flat; the bounds computed
            // just above do not alter it.
            path.transform(matrix);
            canvas.drawPath(path, pathPaint);

            // Becarre
            // **************************************************************************************************

            path = new Path();


            path.moveTo(74.5f, 212);
            path.rCubicTo(0, 11.5f, -18.5f, 11.5f, -18.5f, 0f);
            path.rCubicTo(0, -8, 0.001f, -42.111f, 0.001f, -42.111f);
            path.rLineTo(-37.499f, 11);
            path.rCubicTo(-13.384f, 3.926f, -18.501f, 3.5f, -18.501f, -6.389f);
            path.rLineTo(0, -163.5f);
            path.rCubicTo(0, -11f, 18.499f, -11f, 18.499f, 0.5f);
            path.rCubicTo(0, 8f, 0, 40.5f, 0, 40.5f);
            path.rLineTo(37.499f, -11);
            path.rCubicTo(13.501f, -3.611f, 18.501f, -3.612f, 18.501f, 6.389f);
            path.rLineTo(0, 163.5f);

            // hole
            path.moveTo(74.5f - 56, 212 - 64.5f);
            path.rLineTo(37.499f, -11);
            path.rLineTo(0, -62f);
            path.rLineTo(-37.499f, 11);
            path.rLineTo(0, 62f);

            // Same size and matrix as the flat; this is the bitmap NoteDrawable draws for a
            // natural sign.
            becarreBitmap = Bitmap.createBitmap(svgWidth, svgHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(becarreBitmap);

            path.transform(matrix);

            canvas.drawPath(path, pathPaint);
        }
    }

    /**
     * Column width used by the touch test: a touch counts for a note within half of it on either
     * side of the note's x.
     */
    float getDx() {
        return noteSpacing;
    }

    CMTonicScale getTonicScale() {
        return tonicScale;
    }

    /**
     * Builds the note drawables for a scale in the given key, then adds naturals or sharps where
     * two neighbouring notes would share a staff slot. It must run before layout, which sizes the
     * columns from noteCount.
     */
    public void computeNotes(CMTonicScale tonic, Key key) {

        // A scale with zero notes makes i % noteCount below throw an ArithmeticException.
        noteCount = tonic.getScale().getNumberOfNotes();
        // becomingHigher turns on once a letter's pitch class drops below the previous one and
        // stays on, giving degree 1 to every later note. Example in G major: letters G 7, A 9, B
        // 11, then C 0 < 11, so C and every note after it, including the closing G, are one degree
        // up.
        boolean becomingHigher = false;
        int previous = 0;

        noteDrawables = new NoteDrawable[noteCount + 1];

        for (int i = 0; i <= noteCount; i++) {
            // i % noteCount wraps the last index to position 0, repeating the first note as the
            // top of the scale.
            SpelledNote note = tonic.getDiatonicNoteAtPosition(i % noteCount);

            if (previous > note.getLetter().getAbs()) {
                becomingHigher = true;
            }

            // The accidental passed is the one the note needs against the key signature, as a
            // semitone count.
            noteDrawables[i] = new NoteDrawable(i, note.getLetter(), becomingHigher == true ? 1 : 0, note.accidentalFor(key).getSemitones());
            previous = note.getLetter().getAbs();
        }

        // rectification si besoin
        for (int i = 0; i < noteCount; i++) {
            // Neighbours at the same position sit on the same staff slot, so the second needs an
            // explicit sign: after a flat or sharp an unsigned second note gets a natural, after a
            // natural the second gets a sharp, and other combinations are only logged. The last
            // pair checked is the final scale note against the repeated first note.
            if (noteY(noteDrawables[i].getNote(), noteDrawables[i].getDegree(), key) == noteY(noteDrawables[i + 1].getNote(), noteDrawables[i + 1].getDegree(), key)) {

                ChordPreferences.logDebug("Rectif prévue " + i + " " + (i + 1));
                ChordPreferences.logDebug("avec " + noteDrawables[i].getAccidental() + " " + noteDrawables[i + 1].getAccidental());

                if (noteDrawables[i].getAccidental() == Accidental.FLAT.getSemitones() && noteDrawables[i + 1].getAccidental() == Accidental.NONE.getSemitones()) {
                    noteDrawables[i + 1].setAccidental(Accidental.BECARRE.getSemitones());
                } else if (noteDrawables[i].getAccidental() == Accidental.SHARP.getSemitones() && noteDrawables[i + 1].getAccidental() == Accidental.NONE.getSemitones()) {
                    noteDrawables[i + 1].setAccidental(Accidental.BECARRE.getSemitones());
                } else if (noteDrawables[i].getAccidental() == Accidental.BECARRE.getSemitones()) {
                    noteDrawables[i + 1].setAccidental(Accidental.SHARP.getSemitones());
                } else {
                    ChordPreferences.logDebug("Rectification error");
                }
            }
        }

    }

    /**
     * Shows a scale: stores it, settles the key, then rebuilds the notes, sizes and bitmaps in
     * that order and schedules a redraw.
     */
    public void updateScale(CMTonicScale scale, NoteNameVariant variant) {

        this.tonicScale = scale;

        // Replaces the direction read from Settings in the constructor with the one tied to this
        // scale's key.
        this.noteNameDirection = tonicScale.keyRelatedNoteNameDirection();

        key = tonicScale.getKey().keyValue;

        // A sharp preference maps key F5 to S7 and F6 to S6; a flat preference maps S5 to F7 and
        // S6 to F6; other keys, and the free direction, keep the scale's own key.
        if (noteNameDirection != NoteNameDirection.NoteNameDirectionFree) {
            if (noteNameDirection.prefersSharp()) {
                if (key == Key.F5) {
                    key = Key.S7;
                }
                if (key == Key.F6) {
                    key = Key.S6;
                }
            } else {
                if (key == Key.S5) {
                    key = Key.F7;
                }
                if (key == Key.S6) {
                    key = Key.F6;
                }

            }
        }

        // The key signature is rebuilt here rather than in layout because it captures keyIndex in
        // its constructor.
        keyIndex = key.getIdx();
        keySignature = new KeySignatureDrawable(keyIndex);

        // computeNotes has to come first, since layout divides the width by the new noteCount.
        computeNotes(tonicScale, key);
        layout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Staff lines are stroked at staffTop + (i - 5.5) * scale, which is 2 to 6 times scale
        // from the top, matching positions 5 down to 1 of lineToY.
        paint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, staffTop + ((i - 5.5f) * scale), width, staffTop + ((i - 5.5f) * scale), paint);
        }

        // The clef is a filled outline, so the shared paint goes back to FILL before it is drawn.
        paint.setStyle(Paint.Style.FILL);
        clef.draw(canvas);

        if (keySignature != null) {
            keySignature.draw(canvas);
        }

        // Notes are drawn last so heads, stems and ledger lines lie over the staff.
        if (noteDrawables != null) {

            for (int i = 0; i < noteDrawables.length; i++) {
                noteDrawables[i].draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {

        widthSpec = wSpec;
        heightSpec = hSpec;

        // Only the size part of the width spec is used; hSpec is stored but the height is always
        // derived from the width.
        width = MeasureSpec.getSize(widthSpec);

        // Integer division: width 1080 gives unit 30, width 1000 gives 27, and a width under 36
        // gives 0, which leaves the bitmaps unbuilt.
        unit = (width / (36));
        scale = unit;

        // Example: width 1080 gives height 240, with the staff lines between y 60 and 180 and room
        // for the clef and ledger notes above and below.
        height = width * 8 / 36;

        // Layout reruns here because every size, the clef included, depends on the new unit.
        layout();

        setMeasuredDimension(width, height);
    }

    public void setTonicScale(CMTonicScale tonicScale) {
        // Always passes NoteNameVariant.NORMAL; init uses this to show the default scale.
        updateScale(tonicScale, NoteNameVariant.NORMAL);
    }

    /**
     * Consumes every event and redraws after each, so the highlight follows the finger as it
     * moves.
     */
    OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Only x matters: each note owns a column of width getDx() centred on getX(), and the
            // first column within half a spacing wins.
            float x = event.getX();
            event.getY();

            // Cleared first so a touch between columns or outside the notes highlights nothing.
            touchedIndex = -1;

            if (noteDrawables != null) {
                for (int i = 0; i < noteDrawables.length; i++) {

                    if (Math.abs(x - noteDrawables[i].getX()) < getDx() / 2) {
                        // Reports only when the finger enters a note other than the last one
                        // reported, so moving inside one column sends a single callback.
                        if (i != previousIndex &&  i >=0) {
                            if (listener != null) {
                                // The pitch is the tonic's absolute value plus the scale's height
                                // for this position; for the last column i equals noteCount, the
                                // index of the repeated first note.
                                int note = getTonicScale().getScale().getNthNoteHeight(i) + getTonicScale().tonic.getAbs();
                                listener.onNoteSelected(note, false, 0);
                            }
                            previousIndex = i;
                        }
                        touchedIndex = i;
                        break;
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }

            // Lifting or cancelling clears both indices, so no note stays highlighted and the next
            // touch on the same note is reported again.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchedIndex = -1;
                previousIndex = -1;
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchedIndex = -1;
                previousIndex = -1;
            }

            invalidate();
            // Returning true keeps the move and up events of this gesture coming to this listener.
            return true;
        }
    };

}
