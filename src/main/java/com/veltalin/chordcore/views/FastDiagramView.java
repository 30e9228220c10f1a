/*
 * Draws a stringed-instrument neck diagram for a chord fingering, a scale fingering or a bare
 * tuning, and turns touches on it into string and fret presses. A DiagramModel decides which
 * source is active. One set of geometry methods serves every painter: stringSpacing, fretSpacing
 * and fretToPoint map string and fret numbers to pixels, and pointToString and pointToFret map
 * them back. Drawing is done either by one flat StandardDiagramDrawable or, in realistic mode, by
 * board, strings and dots drawables painted in that order. Editable diagrams also hold NoteView
 * and MarkerView children, which onLayout places with the same geometry. The cached bounds must be
 * rebuilt whenever padding or size changes, because every mapping reads them.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMBar;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.ChordSpelling;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.generic.ChordDegreeNames;
import com.veltalin.chordcore.model.musical.generic.FretPosition;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMNeckNote;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

import debug.log.DebugLog;

/**
 * Extends RelativeLayout rather than View so that dots and finger rings can be real child views
 * placed by onLayout. The setWillNotDraw(false) call in readAttributes is what lets this group's
 * own onDraw run as well.
 */
public class FastDiagramView extends RelativeLayout {

    /**
     * When the layout attribute sets this, the nut moves closer to the top, because _topOffset
     * starts at 0.675 instead of 0.75 fret spacings.
     */
    public boolean compact;
    /**
     * Adds one extra string-width slot to the divisor in stringSpacing. With six strings and fret
     * numbers shown, the spacing drops from width/7 to width/8.
     */
    public boolean hasHeaderRow;
    /**
     * Base fill for dots and bars. getNoteColor falls back to it whenever the colour mode gives no
     * other colour.
     */
    public int dotFillColor;
    /**
     * Fill for degree-0 notes in DotColorMode.ROOT; it is also handed to the chord colour helper
     * in ALL mode.
     */
    public int rootHighlightColor;
    /**
     * At any time either lineDrawable alone or the three realistic drawables are non-null;
     * setRealisticDiagram switches between the two sets.
     */
    private StandardDiagramDrawable lineDrawable;
    private FretboardDrawable fretboardDrawable;
    private StringsDrawable stringsDrawable;
    private NoteDotsDrawable dotsDrawable;
    /**
     * Padded content rectangle that all geometry reads. getBounds builds it lazily, onSizeChanged
     * rebuilds it and setPadding drops it.
     */
    private Rect cachedBounds;
    /**
     * Per-string flags indexed by string number. An entry of 0 draws that string, and its
     * tuning-row box, at reduced alpha. Any other value, or an index past the array's end, draws
     * at full alpha, and null dims nothing.
     */
    private int[] stringDimMask;
    /**
     * Receives press and release callbacks from the touch handling; a null listener simply
     * receives nothing.
     */
    public NoteTouchListener listener;
    /**
     * Any mode other than Regular makes a finger sliding along one string report nothing until it
     * reaches a different string.
     */
    public DisplayMode displayMode = DisplayMode.Regular;
    /**
     * Chooses how onMeasure derives the size: height from width, width from height, or the largest
     * shape that fits both.
     */
    public ResizeMode resizeMode = ResizeMode.CONSTRAINED;
    /**
     * Reserves one fret slot below the diagram for per-string finger labels, so fretSpacing
     * divides by one more slot.
     */
    public boolean showTuningLabels = false;
    /**
     * Mirrors string positions across the neck in fretToPoint and in the touch mapping.
     * readAttributes loads it from the shared preference.
     */
    public boolean leftHanded = false;
    /**
     * Lays the neck on its side. The drawables rotate the canvas a quarter turn, and the touch and
     * child-layout code swap their axes to match.
     */
    public boolean rotated = false;
    public boolean realistic = false;
    /**
     * TUNING_ONLY draws a row of tuning boxes above the neck. The drawables shift the canvas down
     * one fret spacing for it, and pointToFret subtracts one fret to match.
     */
    public FretMode fretMode = FretMode.REGULAR;
    /**
     * Selects which dots getNoteColor colours specially: none, only degree-0 notes, or every note
     * by its degree.
     */
    public DotColorMode dotColorMode = DotColorMode.NONE;
    /**
     * Fret count used only in TUNING_ONLY mode. It is the layout attribute plus one, so the
     * attribute default of 3 gives 4.
     */
    public int visibleFrets = 4;
    /**
     * Read from Settings once, when the view is constructed. A later change to the preference only
     * takes effect if this field is reassigned.
     */
    public boolean useEnharmonics = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.UseEnharmonicEquivalents);
    public NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    /**
     * Fret numbers are reduced modulo this value before the inlay masks are tested. With 25, fret
     * 27 is tested exactly like fret 2.
     */
    public int inlayPeriod = 25;
    /**
     * Both masks are read from Settings once and tested per fret through ChordUtils.isBitSet in
     * the two board painters.
     */
    public int singleInlayMask = Settings.SharedInstance.getSimpleDotPatterMask();
    public int doubleInlayMask = Settings.SharedInstance.getDoubleDotPatterMask();
    public boolean showInlays = true;
    public boolean showDots = false;
    public boolean showNoteNames = true;
    public boolean showFretNumbers = true;
    /**
     * Dots at fret 0 or below normally shrink to 0.8 of a fretted dot; with this flag they keep
     * full size. The flat drawable then also lifts them by 0.1 fret instead of 0.15.
     */
    public boolean fullSizeOpenDots = false;
    // smaller dots for scale, neck and thumbnail diagrams; full size for the chord diagram
    public boolean smallDots = false;
    /**
     * Only the flat drawable reads this. When it is off, dots and bars are filled without their
     * separate outline stroke.
     */
    public boolean outlineDots = true;
    /**
     * Stars drawn for fret -1 in a fingering are filled with dotFillColor and lose their outline
     * when this is set (flat drawable only).
     */
    public boolean filledMarkers = false;
    /**
     * Read only in setTuning. Combined with a capo, it builds stringDimMask from the capo array.
     */
    public boolean marker = false;
    /**
     * Switches the fill paints to FILL_AND_STROKE and turns off the separate outline pass for dots
     * and bars.
     */
    public boolean filledDots = false;
    /**
     * Editable diagrams show their dots as NoteView children and place MarkerView rings under
     * fingers. readAttributes turns showDots off for them so the drawable does not paint a second
     * dot under each view.
     */
    public boolean editable = false;
    /**
     * When false, every touch goes straight to the superclass handler and no press or release is
     * reported.
     */
    public boolean touchEnabled = true;
    public float headerSize = 0.0f;
    public float _topOffset = 0.75f;
    /**
     * When set, touches only mark positions the model shows, and isNoteSelectable rejects the
     * rest.
     */
    public boolean _restrictToChord = false;
    /**
     * The value -1 means no override; any other colour replaces dotFillColor for bars in the flat
     * drawable.
     */
    public int overrideColor = -1;
    /**
     * Chooses the label inside each dot: note name, interval or finger. NONE leads to an empty or
     * absent label.
     */
    private DotContentMode dotContent = DotContentMode.NONE;
    /**
     * Ratio of fret length to string spacing used when measuring. With 1.6 and a string spacing of
     * 100 px, each fret slot becomes 160 px long.
     */
    public float _dotScale = 1.6f;
    /**
     * Snapshot of the padding, refreshed on every onLayout pass.
     */
    int cachedPaddingLeft = getPaddingLeft();
    int cachedPaddingTop = getPaddingTop();
    int cachedPaddingRight = getPaddingRight();
    int cachedPaddingBottom = getPaddingBottom();
    /**
     * Every content setter replaces this with a fresh DiagramModel. The drawables and child views
     * read the new one on their next draw or layout.
     */
    private DiagramModel model = new DiagramModel();
    /**
     * In TUNING_ONLY mode, the string whose tuning box gets a blueLed outline; -1 highlights none.
     */
    public int selectedString = -1;
    /**
     * Dot children in the order they were added. The lookups below all return the first match.
     */
    ArrayList<NoteView> noteViews = new ArrayList<>();
    /**
     * Ring children currently shown under fingers; confirmString adds them and releaseString
     * removes them.
     */
    ArrayList<MarkerView> markerViews = new ArrayList<>();

    // index 10 flags that the pointer slots have been initialised
    int[] pointerStrings = new int[11];
    /**
     * Last fret seen for each pointer id, paired with pointerStrings. A value of -1 marks a slot
     * with no active finger.
     */
    int[] pointerFrets = new int[11];

    /**
     * All three constructors funnel into readAttributes. This one passes no attribute set, so
     * every value comes from the defaults given to the TypedArray getters.
     */
    public FastDiagramView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public FastDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public FastDiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Reads the FastDiagramView styleable by position. Each integer passed to a getter is an index
     * into that array and has to match the order in which the styleable declares its attributes.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {

        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, com.veltalin.chordcore.R.styleable.FastDiagramView, defStyle, 0);
        leftHanded = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.LeftHanded);
        rotated = styledAttributes.getBoolean(0, false);

        // The default comes from an integer resource. Values outside 1 to 3 leave the field at its
        // initial CONSTRAINED.
        switch (styledAttributes.getInt(1, getResources().getInteger(R.integer.fastDiagramResizeBox))) {
            case 1:
                resizeMode = ResizeMode.FREE_WIDTH;
                break;
            case 2:
                resizeMode = ResizeMode.FREE_HEIGHT;
                break;
            case 3:
                resizeMode = ResizeMode.CONSTRAINED;
                break;
        }

        // Mode 0, which is also the default, switches displayMode to StringsOnly as well. A
        // default diagram therefore ignores changes of fret while a finger slides along one
        // string.
        switch (styledAttributes.getInt(4, 0)) {
            case 0:
                fretMode = FretMode.REGULAR;
                displayMode = DisplayMode.StringsOnly;
                break;
            case 1:
                fretMode = FretMode.TUNING_ONLY;
                break;
        }

        // Values outside 0 to 2 leave the field at NONE.
        switch (styledAttributes.getInt(8, 0)) {
            case 0:
                dotColorMode = DotColorMode.NONE;
                break;
            case 1:
                dotColorMode = DotColorMode.ROOT;
                break;
            case 2:
                dotColorMode = DotColorMode.ALL;
                break;
        }

        showNoteNames = styledAttributes.getBoolean(5, true);
        rootHighlightColor = styledAttributes.getColor(7, ContextCompat.getColor(getContext(), R.color.blueLed));

        dotFillColor = styledAttributes.getColor(6, ContextCompat.getColor(getContext(), R.color.dirtyWhite));

        headerSize = styledAttributes.getDimension(11, 0.0f);
        showFretNumbers = styledAttributes.getBoolean(9, true);

        // The attribute value is stored plus one, so the attribute default of 3 gives 4 frets.
        visibleFrets = styledAttributes.getInt(3, 3) + 1;
        compact = styledAttributes.getBoolean(10, false);
        if (compact)
            _topOffset = 0.675f;
        // The offset attribute adds to whichever base was chosen, so compact with an offset of 0.1
        // gives 0.775.
        _topOffset += styledAttributes.getFloat(12, 0);
        editable = styledAttributes.getBoolean(13, false);

        // Editable diagrams paint their dots through NoteView children, so the drawable's own dot
        // pass is switched off for them.
        if (editable)
            showDots = false;
        else
            showDots = true;

        // The drawables are built only after dotFillColor and the other colours are read, because
        // their constructors copy those colours into their paints.
        setRealisticDiagram(styledAttributes.getBoolean(2, false));

        // The TypedArray has to be recycled after the last read from it and not before.
        styledAttributes.recycle();

        // A ViewGroup skips its own onDraw by default; clearing the flag lets the drawables paint
        // underneath the children.
        setWillNotDraw(false);
    }

    /**
     * Starts a fresh model so any chord or scale source is dropped, which makes getTuning2 fall
     * back to this tuning.
     */
    public void setTuning(CMTuning tuning) {
        model = new DiagramModel();
        model.tuning = tuning;
        // With marker mode on and a capo present, strings whose capo value is -1 get mask entry 0
        // and are drawn dimmed. Every other string keeps the value produced by
        // ChordUtils.repeatArray. Without that combination, any earlier mask is cleared.
        if (marker && tuning.hasCapo()) {
            stringDimMask = ChordUtils.repeatArray(tuning.getNumberOfStrings(), 1);
            for (int i = 0; i < tuning.getNumberOfStrings(); i++) {
                if (tuning.getCapo()[i] == -1)
                    stringDimMask[i] = 0;
            }
        } else
            stringDimMask = null;

        invalidate();
    }

    /**
     * Returns the tuning of whichever source the model holds: the chord first, then the scale,
     * then the bare tuning.
     */
    public CMTuning getTuning() {
        return model.getTuning2();
    }

    /**
     * Swaps in a scale model; its constructor gathers the nut and bridge notes that the outline
     * path needs.
     */
    public void setTonicScaleFingering(CMTonicScaleFingering scaleFingering) {
        model = new DiagramModel(scaleFingering);

        // Only editable diagrams build NoteViews here; the others draw their dots straight from
        // the model. Old views are removed first so repeated calls do not stack dots on top of
        // each other.
        if (editable) {
            removeNoteViews();
            for (int string = 0; string < model.getTuning2().getNumberOfStrings(); string++) {
                // The fret loop is inclusive at both ends. A 4-fret window starting at 0 therefore
                // visits 5 positions per string, the open string included.
                for (int fret = model.getFretOffset(); fret <= model.getFretOffset() + model.getFretCount(); fret++) {
                    DotVisibility noteState = model.getNoteState(string, fret);
                    if (noteState != DotVisibility.NONE) {
                        // compute labels
                        String note = Note.getNote(model.getTuning2().getPitch(string, fret) % 12).getName(scaleFingering.getTonicScale().keyRelatedNoteNameDirection());
                        int pitch = model.getTuning2().getPitch(string, fret);
                        String degree = "";

                        if (scaleFingering.getSourceTonicChord() != null) {
                            // this was generated from a chord
                            CMTonicChord chord = scaleFingering.getSourceTonicChord();
                            // Adding an octave before subtracting the base keeps pitch minus base
                            // non-negative for pitches up to an octave below the base. The
                            // remainder then stays in 0 to 11, so n1 lands in the octave that
                            // starts at the base note.
                            pitch += 12;

                            Note n1 = Note.getNote((pitch - chord.getBaseNote().getAbs()) % 12 + chord.getBaseNote().getAbs());

                            // A slash-chord bass note that is not a chord tone gets an empty
                            // degree. Every other note is named from the chord interval at its
                            // position.
                            degree = chord.isSplit() && !chord.isSplitIsInChord() && n1.getAbs() == chord.getSplitNote().getAbs() ? ""
                                    : ChordDegreeNames.getDegreeName(chord.getChord().getRepInt(chord.positionOfNote(n1)));
                        } else {
                            // see if the note is in the scale
                            int idx = scaleFingering.getTonicScale().positionForNote(Note.getNote(pitch));
                            if (idx != -1)
                                degree = scaleFingering.getTonicScale().getDegreeNameInScale(idx, scaleFingering.getTonicScale().keyRelatedNoteNameDirection());
                        }
                        // The labels are ordered to match the DotContentMode codes, NOTE at 0 and
                        // INTERVAL at 1, so a NoteView can index them by the current mode. FINGER
                        // has code 2, which is past the end of this array, so it shows no text.
                        addNote(string, fret, new String[] { note, degree }, false, false, noteState, dotContent);

                    }
                }
            }
        }
        invalidate();

    }

    public void setNoteNameDirection(NoteNameDirection dir) {
        noteNameDirection = dir;
    }

    /**
     * Replaces the model with a chord source. The chord's fret count feeds fretSpacing and
     * therefore the measured size.
     */
    public void setTonicChordFingering(CMTonicChordFingering f) {
        model = new DiagramModel(f);

        invalidate();

        // On API 24 and later a layout pass is requested as well, so onMeasure runs again with the
        // new fret count.
        if (Build.VERSION.SDK_INT >= 24) {
            requestLayout();
        }

    }

    /**
     * In editable diagrams each NoteView takes the mode and invalidates itself. Otherwise the
     * drawables pick up dotContent through getNoteLabel on the next draw.
     */
    public void setDotContentMode(DotContentMode contentMode) {
        this.dotContent = contentMode;
        if (editable) {
            for (NoteView noteView : noteViews) {
                noteView.setContentMode(contentMode);
            }
        } else
            invalidate();
    }

    /**
     * Returns the first dot's position on the string, or null. applyFrets relies on each string
     * carrying at most one dot.
     */
    public FretPosition findNoteOnString(int string) {
        for (NoteView noteView : noteViews) {
            if (noteView.position.string == string)
                return noteView.position;
        }
        return null;
    }

    /**
     * Convenience overloads that default to a shown dot whose label is text[0], the NOTE slot.
     */
    public NoteView addNote(int string, int fret, @Nullable String[] text, boolean derive, boolean immediately) {
        return addNote(string, fret, text, derive, immediately, DotVisibility.SHOWN, DotContentMode.NOTE);
    }

    public NoteView addNote(int string, int fret, @Nullable String[] text, boolean derive, boolean immediately, DotVisibility visibilityOverride) {
        return addNote(string, fret, text, derive, immediately, visibilityOverride, DotContentMode.NOTE);
    }

    /**
     * Without derive, one view is added at exactly this string and fret and then returned. With
     * derive, a view is added on every visible position that shares the pitch class, and null is
     * returned; those views keep the default NOTE content mode.
     */
    public NoteView addNote(int string, int fret, @Nullable String[] text, boolean derive, boolean immediately, DotVisibility visibilityOverride, DotContentMode contentMode) {

        if (!derive) {
            FretPosition position = new FretPosition(string, fret);
            position.labels = text;
            NoteView nv = new NoteView(position, getContext());
            nv.visibility = visibilityOverride;
            nv.contentMode = contentMode;
            // A dot must be both a child, so it is drawn and laid out, and in noteViews, so the
            // lookups find it. Both lists are updated together.
            addView(nv);
            noteViews.add(nv);
            return nv;
        } else {
            // add a note on every position that plays the same pitch class
            int listenPitch = model.getTuning2().getPitch(string, fret) % 12;
            for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                for (int j = model.getFretOffset(); j <= model.getFretOffset() + model.getFretCount(); j++) {
                    if (listenPitch == model.getTuning2().getPitch(i, j) % 12) {
                        FretPosition position = new FretPosition(i, j);
                        position.labels = text;
                        NoteView noteView = new NoteView(position, getContext());

                        addView(noteView);

                        noteView.visibility = visibilityOverride;

                        noteViews.add(noteView);

                    }
                }
            }

        }
        return null;
    }

    /**
     * The list holds the views' own FretPosition objects, so changing an entry changes the
     * matching dot as well.
     */
    public ArrayList<FretPosition> getNotePositions() {
        ArrayList<FretPosition> positions = new ArrayList<>();
        for (NoteView noteView : noteViews) {
            positions.add(noteView.position);
        }
        return positions;
    }

    public boolean hasNote(int string, int fret) {

        for (NoteView noteView : noteViews) {
            if (noteView.position.string == string && noteView.position.fret == fret)
                return true;
        }
        return false;
    }

    /**
     * With the restriction on, only positions the model shows can be selected. Without it, every
     * position can.
     */
    public boolean isNoteSelectable(int string, int fret) {
        return !_restrictToChord || model == null || model.getNoteState(string, fret) != DotVisibility.NONE;
    }

    /**
     * Detaches every dot child and empties the tracking list, so the two stay in step.
     */
    public void clearNotes() {

        for (NoteView noteView : noteViews) {
            removeView(noteView);
        }
        noteViews.clear();
    }

    /**
     * Brings the dots in line with an array holding one fret per string, where -1 means no dot on
     * that string. Strings that already show the right fret are left alone. An array whose length
     * differs from the string count is ignored.
     */
    public void applyFrets(int[] frets, boolean immediately) {
        // Works on a copy, so the caller's array is left untouched.
        frets = frets.clone();

        if (frets.length != getTuning().getNumberOfStrings())
            return;

        for (int i = 0; i < frets.length; i++) {
            FretPosition fp = findNoteOnString(i);
            int targetFret = frets[i];
            // Example: a dot at fret 2 on string 1 with target 3 removes the fret-2 view and then
            // adds one at 3. A target of -1 only removes.
            if (fp != null && fp.fret != targetFret) {
                // note changed
                removeNote(i, fp.fret, false, immediately);
            }

            if (targetFret != -1 && (fp == null || fp.fret != targetFret)) {
                addNote(i, targetFret, null, false, immediately, DotVisibility.SHOWN);
            }

        }
    }

    private void removeNoteViews() {
        for (View noteView : noteViews) {
            removeView(noteView);
        }
        noteViews.clear();
    }

    /**
     * Without derive, the first dot at exactly this position is removed. With derive, at most one
     * dot is removed at each visible position that shares the given position's pitch class.
     */
    public void removeNote(int string, int fret, boolean derive, boolean immediately) {
        if (!derive) {
            for (NoteView noteView : noteViews) {
                if (noteView.position.string == string && noteView.position.fret == fret) {
                    // Returning straight after the removal stops the for-each iterator from
                    // advancing over a list that has just changed, which would throw
                    // ConcurrentModificationException.
                    removeView(noteView);
                    noteViews.remove(noteView);
                    return;
                }
            }
            return;
        }
        int listenPitch = model.getTuning2().getPitch(string, fret) % 12;
        for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
            for (int j = model.getFretOffset(); j <= model.getFretOffset() + model.getFretCount(); j++) {
                if (listenPitch == model.getTuning2().getPitch(i, j) % 12) {
                    for (NoteView noteView : noteViews) {
                        if (noteView.position.string == i && noteView.position.fret == j) {
                            removeView(noteView);
                            noteViews.remove(noteView);
                            // The break after the removal matters for the same iterator reason;
                            // the outer loops then carry on with the next position.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives one side of the content from the other. Upright, the width spans the strings and the
     * height spans the frets; rotated swaps them.
     */
    int widthForHeight(int height) {
        return !rotated ? fretExtent(height) : stringExtent(height);
    }

    int heightForWidth(int width) {
        return !rotated ? stringExtent(width) : fretExtent(width);
    }

    /**
     * Length along the frets that makes each fret slot _dotScale times the string spacing: spacing
     * for the given width, times _dotScale, times the number of fret slots (1 / fretSpacing(1)).
     * With 6 strings, fret numbers shown and 4 frets, a width of 700 gives 100 × 1.6 × 5 = 800.
     */
    int stringExtent(int width) {
        return (int) (stringSpacing(width) * _dotScale / fretSpacing(1));
    }

    /**
     * Inverse of stringExtent. For the same diagram, 800 gives 800 / 5 / 1.6 = 100 px per string
     * slot, and dividing by stringSpacing(1) = 1/7 gives 700.
     */
    int fretExtent(int height) {
        return (int) (fretSpacing(height) / _dotScale / stringSpacing(1));
    }

    /**
     * Handles a finger landing on a position: the position is bounds-checked, the listener is
     * told, and in editable diagrams a highlighted ring is added unless one is already there or
     * the restriction rejects the position. A negative string or fret, or a string past the last,
     * is ignored.
     */
    void confirmString(int string, int fret, boolean moving, int id) {
        if (string >= 0 && fret >= 0 && string < getTuning().getNumberOfStrings()) {
            DebugLog.log("FRETTED:   S: " + string + " F: " + fret + " moving: " + moving + " " + id);

            if (listener != null)
                listener.press(string, fret, moving, id);

            if (editable && (!_restrictToChord || model.getNoteState(string, fret) != DotVisibility.NONE) && getMarkerAt(string, fret) == null)
                addMarker(getContext(), string, fret, true);
        }
    }

    /**
     * A lastTouch release clears every ring; otherwise only the ring at this position goes.
     * Positions the restriction rejects never got a ring, so for them only the lastTouch clear
     * does anything.
     */
    void releaseString(int string, int fret, boolean moving, boolean lastTouch, int id) {
        if (string >= 0 && fret >= 0 && string < getTuning().getNumberOfStrings()) {
            DebugLog.log("UNFRETTED: S: " + string + " F: " + fret + " moving: " + moving);

            if (listener != null)
                listener.release(string, fret, lastTouch, id);

            if (editable) {
                if (_restrictToChord && model.getNoteState(string, fret) == DotVisibility.NONE) {
                    if (lastTouch)
                        removeMarkerViews();
                } else {
                    removeMarker(string, fret);
                    if (lastTouch)
                        removeMarkerViews();
                }
            }

        }
    }

    /**
     * The ring is both attached as a child and tracked in markerViews, so getMarkerAt and
     * removeMarker can find it later.
     */
    MarkerView addMarker(Context context, int string, int fret, boolean withHighlight) {
        MarkerView markerView = newMarkerView(context, string, fret, withHighlight);

        addView(markerView);
        markerViews.add(markerView);

        return markerView;
    }

    void removeMarker(int string, int fret) {
        MarkerView markerView = getMarkerAt(string, fret);

        if (markerView != null) {
            removeView(markerView);
            markerViews.remove(markerView);
        }
    }

    MarkerView getMarkerAt(int string, int fret) {
        for (MarkerView markerView : markerViews) {

            if (markerView.stringIndex == string && markerView.fretIndex == fret)
                return markerView;
        }

        return null;
    }

    void removeMarkerViews() {

        for (View markerView : markerViews) {
            removeView(markerView);
        }
        markerViews.clear();
    }

    MarkerView newMarkerView(Context context, int string, int fret, boolean highlight) {

        MarkerView markerView = new MarkerView(context);
        markerView.stringIndex = string;
        markerView.fretIndex = fret;
        markerView.highlighted = highlight;
        // The ring radius is the string spacing for the current padded width, or height when
        // rotated, so it matches the dot size at the moment the ring is created.
        markerView.radius = stringSpacing(!rotated ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom());
        return markerView;
    }

    /**
     * Inverse of the across-neck part of fretToPoint: the offset divided by the string spacing,
     * minus the leading margin, rounded to the nearest string. Upright, only x counts, so y is
     * overwritten with x. Example with spacing 100 and fret numbers shown: an offset of 150 gives
     * 1.5 − 1.5 = 0, string 0, and 240 gives 0.9, which rounds to string 1. Results may fall
     * outside the valid strings, and callers check for that.
     */
    int pointToString(float x, float y, Rect bounds) {
        if (!rotated) {
            y = x;
        }

        int neckLength = !rotated ? bounds.width() : bounds.height();

        // Rotated diagrams count strings up from the bottom edge, and left-handed upright ones
        // count from the right edge; this matches the mirroring in fretToPoint.
        float offset = rotated ? bounds.bottom - y : leftHanded ? bounds.right - y : y - bounds.left;
        float first = 0.5f + (showFretNumbers ? 1 : 0);
        float start = (realistic ? 0.5f : 0.0f) + first;

        return Math.round(offset / stringSpacing(neckLength) - start);
    }

    int pointToFret(float x, float y, Rect bounds) {
        if (!rotated) {
            x = y;
        }

        int neckLength = !rotated ? bounds.height() : bounds.width();
        // When rotated, the fret axis is measured in x from the left edge, or from the right edge
        // when left-handed.
        float f = ((rotated ? leftHanded ? bounds.right - x : x - bounds.left : x - bounds.top) - headerSize) / fretSpacing(neckLength - (int) headerSize) - _topOffset;

        // In TUNING_ONLY mode the canvas is drawn one fret lower, so one fret is subtracted to
        // land on the same grid.
        return (int) Math.ceil(fretMode == FretMode.TUNING_ONLY ? f - 1.0f : f);
    }

    float computeStringSpacing() {
        return stringSpacing(!rotated ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /**
     * Splits the across-neck length into slots. The slots are an optional header slot, a half slot
     * plus one more when fret numbers are shown, one slot between each pair of strings, a closing
     * half slot, and one extra slot when realistic. Six strings, fret numbers shown, no header,
     * flat style: 1.5 + 5 + 0.5 = 7 slots, so 700 px gives 100 px.
     */
    private float stringSpacing(int length) {
        float total = length;
        float first = 0.5f + (showFretNumbers ? 1 : 0);
        return total / ((hasHeaderRow ? 1 : 0) + first + (model.getTuning2().getNumberOfStrings() - 1) + 0.5f + (!realistic ? 0 : 1));
    }

    /**
     * Splits the along-neck length into the visible frets plus one, plus half a fret when
     * realistic, plus one more slot when tuning labels are shown. Four frets in 500 px gives 100
     * px.
     */
    private float fretSpacing(int height) {
        float total = height;
        float frets = model.getFretCount() + 1.0f + (realistic ? 0.5f : 0.0f);
        return total / ((showTuningLabels ? 1 : 0) + frets);
    }

    Point fretToPoint(float x, float y, Rect bounds) {
        int across = !rotated ? bounds.width() : bounds.height();
        int along = (!rotated ? bounds.height() : bounds.width()) - (int) headerSize;
        float boundsLeft = bounds.left;
        // The header shifts the origin right when the diagram is rotated and down when it is
        // upright, always along the fret axis.
        int left = (int) ((rotated ? headerSize : 0.0f) + boundsLeft);
        float boundsTop = bounds.top;
        int top = (int) ((!rotated ? headerSize : 0.0f) + boundsTop);

        float _x = ((showFretNumbers ? 1 : 0) + 0.5f + x + (realistic ? 0.5f : 0.0f)) * stringSpacing(across) + left;
        float _y = (_topOffset + y) * fretSpacing(along) + top;

        // Left-handed diagrams mirror across the neck. With left at 0 and across at 700, x 150
        // becomes 550. Adding twice left keeps the padding offset in place after the reflection.
        if (leftHanded) {
            _x = across - _x + left * 2;
        }
        return new Point((int) _x, (int) _y);
    }

    /**
     * Returns the shared cached rectangle itself, so a caller that changed it would change it for
     * every later caller.
     */
    public Rect getBounds() {
        if (cachedBounds != null)
            return cachedBounds;
        else {
            cachedBounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            return cachedBounds;
        }
    }

    void layoutNote(NoteView _noteView, float neckLength) {
        layoutView(_noteView, _noteView.position.string, _noteView.position.fret, neckLength);
    }

    /**
     * Lays out a square child with side stringSize, centred on the middle of the space before the
     * given fret line (fret − 0.5). With 100 px spacings, fret 1 on string 0 is centred on (150,
     * 125) and occupies (100, 75) to (200, 175).
     */
    void layoutView(View _view, int _string, int _fret, float stringSize) {
        Point point = fretToPoint(_string, _fret - 0.5f, getBounds());
        int left = (int) (point.x - stringSize * 0.5);
        int top = (int) (point.y - stringSize * 0.5);

        // Children are not drawn on a rotated canvas, so the upright point is turned here by hand.
        // The along-neck coordinate becomes the left edge, and the string coordinate is measured
        // up from the bottom edge, or across from the right when left-handed.
        if (rotated) {
            if (leftHanded) {
                int mirrored = getWidth() - (int) (point.y + stringSize * 0.5);
                left = getPaddingTop() + mirrored;
                top = (int) (point.x - stringSize * 0.5) + getPaddingTop();
            } else {
                left = (int) (point.y - stringSize * 0.5) - getPaddingTop();
                top = getHeight() - getPaddingBottom() - (int) (point.x + stringSize * 0.5);
            }
        }

        _view.layout(left, top, (int) stringSize + left, (int) stringSize + top);
    }

    /**
     * Replaces the per-string dimming flags and redraws; null turns dimming off.
     */
    public void setStringDimMask(int[] dimMask) {
        stringDimMask = dimMask;
        invalidate();
    }

    public int[] getStringDimMask() {
        return stringDimMask;
    }

    public int getRequiredNumberOfFrets() {
        return model != null ? model.getFretCount() : -1;
    }

    int getTextColor() {
        return Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)
                ? ContextCompat.getColor(getContext(), R.color.dirtyBlack)
                : ContextCompat.getColor(getContext(), R.color.dirtyBlack);
    }

    /**
     * Colour for lines and text: dirtyWhite on the dark theme and dirtyBlack otherwise.
     */
    int getTracingColor() {
        return Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)
                ? ContextCompat.getColor(getContext(), R.color.dirtyWhite)
                : ContextCompat.getColor(getContext(), R.color.dirtyBlack);
    }

    /**
     * Clears the rings added under fingers so that none stays on screen after pending input is
     * cancelled.
     */
    @Override
    public void onCancelPendingInputEvents() {
        super.onCancelPendingInputEvents();

        if (editable)
            removeMarkerViews();
    }

    /**
     * Keeps exactly one drawing style alive: realistic creates the board, strings and dots
     * drawables and drops the flat one, and non-realistic does the reverse. Drawables of the kept
     * style are reused, so their paints keep the colours they captured when built.
     */
    public void setRealisticDiagram(boolean realistic) {
        this.realistic = realistic;

        if (realistic) {
            if (fretboardDrawable == null)
                fretboardDrawable = new FretboardDrawable();
            if (stringsDrawable == null)
                stringsDrawable = new StringsDrawable();
            if (dotsDrawable == null)
                dotsDrawable = new NoteDotsDrawable();

            if (lineDrawable != null) {
                lineDrawable = null;
            }
        } else {
            if (lineDrawable == null)
                lineDrawable = new StandardDiagramDrawable();

            if (fretboardDrawable != null) {
                fretboardDrawable = null;
            }
            if (stringsDrawable != null) {
                stringsDrawable = null;
            }
            if (dotsDrawable != null) {
                dotsDrawable = null;
            }
        }
    }

    /**
     * Places every dot and ring child with the same geometry the drawables use. Children are
     * matched by exact class, and GONE children are skipped.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        cachedPaddingLeft = getPaddingLeft();
        cachedPaddingTop = getPaddingTop();
        cachedPaddingRight = getPaddingRight();
        cachedPaddingBottom = getPaddingBottom();

        int size = getChildCount();

        // Computed once per pass from the current padded size and the model's string count.
        float neckSize = computeStringSpacing();

        for (int i = 0; i < size; i++) {
            if (getChildAt(i).getClass() == NoteView.class) {
                NoteView view = (NoteView) getChildAt(i);

                if (view.getVisibility() != GONE)
                    layoutNote(view, neckSize);
            }
            // Rings are laid out 1.25 times the string spacing wide, so they surround a dot of one
            // spacing.
            if (getChildAt(i).getClass() == MarkerView.class) {
                MarkerView view = (MarkerView) getChildAt(i);
                if (view.getVisibility() != GONE)
                    layoutView(view, view.stringIndex, view.fretIndex, 1.25f * neckSize);
            }
        }

    }

    /**
     * Re-attaches any tracked dot that has lost its parent, so noteViews and the child list agree
     * again before layout.
     */
    void addMissingNoteViews() {
        for (NoteView noteView : noteViews) {
            if (noteView.getParent() == null) {
                addView(noteView);
            }
        }
    }

    /**
     * Derives one side from the other through widthForHeight and heightForWidth after taking away
     * padding and the header. An unspecified width forces FREE_WIDTH and an unspecified height
     * forces FREE_HEIGHT. When both are unspecified, the height rule wins because it is checked
     * last.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        ResizeMode resize = resizeMode;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            resize = ResizeMode.FREE_WIDTH;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            resize = ResizeMode.FREE_HEIGHT;
        }

        // The header lies along the fret axis, so it counts against the width only when rotated
        // and against the height only when upright.
        int xoffset = getPaddingLeft() + getPaddingRight() + (!rotated ? 0 : (int) headerSize);
        int yoffset = getPaddingTop() + getPaddingBottom() + (!rotated ? (int) headerSize : 0);

        int checkWidth = width - xoffset;
        int checkHeight = height - yoffset;

        switch (resize) {
            case FREE_HEIGHT:
                setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightForWidth(checkWidth) + yoffset, MeasureSpec.EXACTLY));
                break;
            case FREE_WIDTH:
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthForHeight(checkHeight) + xoffset, MeasureSpec.EXACTLY), heightMeasureSpec);
                break;
            // Example with 6 strings, fret numbers shown and 4 frets. With 700 × 1000 available, h
            // is 800 and w is 875; w is too wide, so it becomes 700 with h 800, which fits. With
            // 700 × 600 available, h 800 is too tall, so w from a height of 600 is 525, which
            // fits, and the result is 525 × 600.
            case CONSTRAINED:
                int w = widthForHeight(checkHeight);
                int h = heightForWidth(checkWidth);
                if (h > checkHeight || w > checkWidth) {
                    // we are constrained one way, free the other
                    if (h > checkHeight) {
                        w = widthForHeight(checkHeight);

                        // If the width derived from the height still does not fit, the width takes
                        // over and the height follows from it.
                        if (w > checkWidth) {
                            h = heightForWidth(checkWidth);
                            w = widthForHeight(h);
                        } else {
                            h = checkHeight;
                        }
                    } else if (w > checkWidth) {
                        w = checkWidth;
                        h = heightForWidth(checkWidth);
                        if (h > checkHeight) {
                            w = widthForHeight(checkHeight);
                            h = heightForWidth(w);
                        }
                    }
                }
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(w + xoffset, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h + yoffset, MeasureSpec.EXACTLY));
                break;
        }

        // Runs after every measure so that views dropped from the child list are attached again
        // before the next layout.
        addMissingNoteViews();

    }

    /**
     * A new size invalidates the cached bounds and every drawable's cache, since all geometry
     * depends on the size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cachedBounds = new Rect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());

        if (lineDrawable != null)
            lineDrawable.resetCache();
        if (fretboardDrawable != null)
            fretboardDrawable.resetCache();
        if (stringsDrawable != null)
            stringsDrawable.resetCache();
        if (dotsDrawable != null)
            dotsDrawable.resetCache();
    }

    /**
     * Tracks each pointer's last string and fret so that presses, slides and releases become
     * confirmString and releaseString calls. Positions are computed from the pointer that
     * triggered the action. Touches outside the neck, with a negative string or fret, are also
     * passed to the superclass, whose answer decides whether the event is consumed; touches inside
     * are always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (!touchEnabled) {
            handled = super.onTouchEvent(event);
        } else {
            // The flag slot is 0 only before the first event; at that point all ten slots are set
            // to -1.
            if (pointerStrings[10] == 0) {
                for (int i = 0; i < 10; i++) {
                    pointerStrings[i] = -1;
                    pointerFrets[i] = -1;
                }
                pointerStrings[10] = 1;
            }
            int action = event.getActionMasked();
            int actionIndex = event.getActionIndex();
            int pointerId = event.getPointerId(actionIndex);
            float x = event.getX(actionIndex);
            float y = event.getY(actionIndex);
            int string = pointToString(x, y, getBounds());
            int fret = pointToFret(x, y, getBounds());
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pointer ids index the slot arrays directly, so a press stores where that
                    // finger now sits.
                    pointerStrings[pointerId] = string;
                    pointerFrets[pointerId] = fret;
                    confirmString(string, fret, false, pointerId);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    releaseString(string, fret, false, false, pointerId);
                    pointerStrings[pointerId] = -1;
                    pointerFrets[pointerId] = -1;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int lastString = pointerStrings[pointerId];
                    int lastFret = pointerFrets[pointerId];
                    // Nothing happens while a finger stays on the same position. Outside Regular
                    // mode a change of fret alone is ignored too, so only a change of string
                    // counts. Otherwise the old position is released as a move and the new one is
                    // pressed.
                    if (string == lastString && (fret == lastFret || displayMode != DisplayMode.Regular)) {
                        break;
                    }
                    releaseString(lastString, lastFret, true, false, pointerId);
                    confirmString(string, fret, true, pointerId);
                    pointerStrings[pointerId] = string;
                    pointerFrets[pointerId] = fret;
                    break;
                }
                // Cancel releases with lastTouch set, which in editable diagrams clears every
                // ring.
                case MotionEvent.ACTION_CANCEL:
                    releaseString(string, fret, false, true, pointerId);
                    pointerStrings[pointerId] = -1;
                    pointerFrets[pointerId] = -1;
                    break;
                default:
                    break;
            }
            // Clears all rings once the event reports no pointers.
            if (event.getPointerCount() == 0 && editable) {
                removeMarkerViews();
            }
            // Positions off the neck are offered to the superclass as well, for example to a click
            // handler.
            if (string < 0 || fret < 0) {
                handled = super.onTouchEvent(event);
            }
        }
        return handled;
    }

    /**
     * The cache is dropped before the padding changes, so the next getBounds builds a rectangle
     * from the new padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        cachedBounds = null;
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Paints the active drawables from back to front: board, then strings, then dots, each one
     * first given the padded bounds. The flat drawable is skipped whenever realistic is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lineDrawable != null && !realistic) {
            lineDrawable.setBounds(getBounds());
            lineDrawable.draw(canvas);
        }

        if (fretboardDrawable != null) {
            fretboardDrawable.setBounds(getBounds());
            fretboardDrawable.draw(canvas);
        }

        if (stringsDrawable != null) {
            stringsDrawable.setBounds(getBounds());
            stringsDrawable.draw(canvas);
        }
        if (dotsDrawable != null) {
            dotsDrawable.setBounds(getBounds());
            dotsDrawable.draw(canvas);
        }
    }

    /**
     * Dot layer of the realistic style. It draws capo bars, the scale outline, barre bars, the
     * dots or the tuning row, and finger labels on top of the board and strings. It uses the same
     * canvas rotation and TUNING_ONLY shift as the other layers, so everything lines up.
     */
    class NoteDotsDrawable extends Drawable {
        Paint tracingPaint = new Paint();
        Paint fillPaint = new Paint();
        Paint whitePaint = new Paint();
        Paint highlightPaint = new Paint();
        Paint blueLedPaint = new Paint();
        TextPaint textPaint = new TextPaint();

        /**
         * Alpha used for DIMMED dots and for the translucent fill of the outline.
         */
        int dimAlpha = 100;

        NoteDotsDrawable() {
            tracingPaint.setAntiAlias(true);
            tracingPaint.setStyle(Paint.Style.STROKE);
            tracingPaint.setColor(getTracingColor());

            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(dotFillColor);

            whitePaint.setAntiAlias(true);
            whitePaint.setStyle(Paint.Style.FILL);
            whitePaint.setColor(getResources().getColor(R.color.dirtyWhite));

            highlightPaint.setAntiAlias(true);
            highlightPaint.setStyle(Paint.Style.FILL);
            highlightPaint.setColor(dotFillColor);

            blueLedPaint.setAntiAlias(true);
            blueLedPaint.setStyle(Paint.Style.FILL);
            blueLedPaint.setColor(getResources().getColor(R.color.blueLed));

            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            resetCache();
        }

        /**
         * Line width grows with the string spacing but is never thinner than 1 px: a spacing of
         * 100 gives about 6.7 px, and 10 gives 1 px.
         */
        float strokeWidth(float glitch) {
            return (float) Math.max(1.0, glitch / 15.0);
        }

        /**
         * Three-eighths of the spacing, scaled by 0.8 for fret 0 or below and by a further 0.75
         * for smallDots. A spacing of 100 gives 37.5 px for a fretted dot and 30 px for an open
         * one.
         */
        float dotRadius(float glitchSpacing, int fretPos) {
            return (smallDots ? 0.75f : 1.0f) * (fretPos > 0 ? 1.0f : 0.8f) * (0.75f * (0.5f * glitchSpacing));
        }

        /**
         * Builds one closed outline per run of neighbouring strings in a scale run. It goes
         * forward along the nut-side notes, then back along the bridge-side notes, putting rounded
         * corners wherever the fret changes between neighbours.
         */
        Path buildRangePath(float glitchSpacing, Rect bounds) {

            if (model.noRangeNotes)
                return null;

            Path path = new Path();
            float r = 0.5f;
            int curString = -1;
            int length = 0;

            ArrayList<NSRange> ranges = new ArrayList<>();

            // find continuous ranges of notes
            for (int i = 0; i < model.nutNotes.size(); i++) {
                // A null nut entry closes the current run, and the last string closes the final
                // one. With six strings that all hold a nut note, the result is one range starting
                // at 0 with length 6.
                if (curString == -1 && model.nutNotes.get(i) != null) {
                    curString = i;
                    length = 1;
                }

                if (model.nutNotes.get(i) == null || i == model.nutNotes.size() - 1) {
                    if (curString != -1) {
                        ranges.add(NSRange.makeRange(curString, length));
                        curString = -1;
                        length = 0;
                    }
                }
                length++;
            }

            for (NSRange range : ranges) {
                Path path2 = new Path();

                // arcs along the nut side
                int lastFret = -1;
                for (int i = range.location; i < range.getMaxRange(); i++) {
                    CMNeckNote note2 = model.nutNotes.get(i);

                    if (note2 != null) {
                        int hopDir = 0;
                        CMNeckNote nextNote;
                        int nextFret = -1;
                        if (i < model.nutNotes.size() - 1) {
                            nextNote = model.nutNotes.get(i + 1);
                            if (nextNote != null)
                                nextFret = nextNote.fret;
                        }

                        // Realistic mode moves the outline an eighth of a fret further towards the
                        // nut and widens it a quarter string beyond the first string.
                        float px = note2.string;
                        float fretPosNut = note2.fret;
                        if (realistic) {
                            if (i == 0)
                                px -= 0.25f;

                            if (i == model.nutNotes.size() - 1)
                                px = note2.string;
                            fretPosNut -= 0.125f;
                        }

                        // A nut note at fret 0 is nudged 0.15 fret down so its arc does not sit on
                        // the nut line.
                        if (fretPosNut == 0)
                            fretPosNut += 0.15f;
                        Point n = fretToPoint(px, fretPosNut - r, bounds);
                        // ascending means the previous string's nut note sits at a lower fret,
                        // which makes addArc move the corner one step towards the nut. An equal
                        // fret forms a branch point, where no arc is added and the outline runs
                        // straight across.
                        boolean ascending = lastFret != -1 && lastFret < note2.fret;

                        boolean branchPoint = lastFret != -1 && lastFret == note2.fret;
                        if (!branchPoint)
                            addArc(n, 0, ascending, true, path2, glitchSpacing);
                        if (realistic) {
                            if (i == 0) {
                                px = note2.string;
                                n = fretToPoint(px, fretPosNut - r, bounds);
                            }

                            if (i == model.nutNotes.size() - 1) {
                                px = px + 0.25f;
                                n = fretToPoint(px, fretPosNut - r, bounds);
                            }
                        }
                        // Same test against the next string, so each note gets both a leading and
                        // a trailing corner unless its neighbour shares its fret.
                        ascending = nextFret != -1 && nextFret < note2.fret;
                        branchPoint = nextFret != -1 && nextFret == note2.fret;
                        if (!branchPoint)
                            addArc(n, 1, ascending, true, path2, glitchSpacing);
                        lastFret = note2.fret;
                    } else {
                        lastFret = -1;
                    }
                }

                // The return pass walks the strings in reverse, so the path comes back along the
                // bridge side and closes into one shape.
                if (range.length > 0) {
                    // arcs back along the bridge side
                    int bridgePos = -1;

                    float px;

                    for (int i = range.getMaxRange() - 1; i >= range.location; i--) {

                        CMNeckNote n2 = model.bridgeNotes.get(i);

                        if (n2 != null) {
                            CMNeckNote prevBridgeNote;
                            int position = -1;
                            if (i > 0) {
                                prevBridgeNote = model.bridgeNotes.get(i - 1);
                                if (prevBridgeNote != null)
                                    position = prevBridgeNote.fret;
                            }

                            px = n2.string;
                            float fretPosBridge = n2.fret;
                            if (realistic) {
                                if (i == 0)
                                    px = n2.string;
                                if (i == model.bridgeNotes.size() - 1)
                                    px += 0.25f;
                                fretPosBridge += 0.125f;
                            }

                            if (fretPosBridge == 0)
                                fretPosBridge += 0.15f;
                            Point n = fretToPoint(px, fretPosBridge - r, bounds);
                            // On the bridge side, ascending means the neighbour already visited
                            // sits at a higher fret, the mirror of the nut-side test.
                            boolean ascending = bridgePos != -1 && bridgePos > n2.fret;
                            boolean branchPoint = bridgePos != -1 && bridgePos == n2.fret;
                            if (!branchPoint)
                                addArc(n, 1, ascending, false, path2, glitchSpacing);

                            if (realistic) {
                                if (i == 0)
                                    n = fretToPoint(px - 0.25f, fretPosBridge - r, bounds);
                                if (i == model.bridgeNotes.size() - 1) {
                                    float stringPos = n2.string;
                                    n = fretToPoint(stringPos, fretPosBridge - r, bounds);
                                }
                            }
                            ascending = position != -1 && position > n2.fret;

                            branchPoint = position != -1 && position == n2.fret;
                            if (!branchPoint)
                                addArc(n, 0, ascending, false, path2, glitchSpacing);

                            bridgePos = n2.fret;
                        } else
                            bridgePos = -1;
                    }

                }
                // Each run is closed on its own and then merged into the combined path, so
                // separate runs stay separate shapes.
                path2.close();
                path.addPath(path2);

            }
            return path;

        }

        /**
         * Builds a four-lobed marker: a quarter arc of radius glitch/4 at each diagonal corner,
         * glitch/1.414 (about glitch/√2) from the centre, joined by lines that dip to points c·√2
         * from the centre on each axis. With glitch 20 the corners sit about 14.1 px out, the arcs
         * have radius 5 and the inner points are about 7.1 px from the centre.
         */
        Path buildStarPath(Point point, float glitch) {
            Path path = new Path();
            float o = 1.414f;

            float x2 = point.x - glitch / o;
            float x3 = point.x + glitch / o;

            float y2 = point.y - glitch / o;
            float y3 = point.y + glitch / o;

            float c = glitch / 4.0f;

            float fl = (float) (2.0f * c / Math.sqrt(2.0));
            MenuIconTinter.appendArc(x2, y2, c, -45.0f, -225.0f, path);
            path.lineTo(point.x - fl, point.y);
            MenuIconTinter.appendArc(x2, y3, c, -135.0f, -315.0f, path);
            path.lineTo(point.x, point.y + fl);
            MenuIconTinter.appendArc(x3, y3, c, 135.0f, -45.0f, path);
            path.lineTo(point.x + fl, point.y);
            MenuIconTinter.appendArc(x3, y2, c, 45.0f, -135.0f, path);
            path.lineTo(point.x, point.y - fl);

            path.close();
            return path;
        }

        public void resetCache() {
        }

        /**
         * Drawing order matters here: capo bars, outline and barre bars come first, and dots and
         * labels last, so the dots end up on top.
         */
        public void drawNoteMarkers(Canvas canvas, Rect bounds) {

            int neckLength = (!rotated ? bounds.width() : bounds.height());
            float stringSpacing = stringSpacing(neckLength);
            canvas.save();
            // Rotated diagrams are drawn in upright coordinates on a turned canvas. The canvas is
            // translated by the bounds' height, or by its width when left-handed, and then turned
            // a quarter turn about the bounds' top-left: counter-clockwise for right-handed,
            // clockwise for left-handed.
            if (rotated) {
                float rots = -90;
                if (leftHanded)
                    rots *= -1;
                if (leftHanded)
                    canvas.translate(bounds.width(), 0);
                else
                    canvas.translate(0, bounds.height());
                canvas.rotate(rots, bounds.left, bounds.top);

            }

            // Shifts everything down one fret spacing so that fret position -1, the tuning row,
            // appears inside the bounds.
            if (fretMode == FretMode.TUNING_ONLY) {
                canvas.translate(0, fretSpacing(bounds.height()));
            }
            tracingPaint.setColor(getTracingColor());

            // Each capo segment inside the window gets a rounded bar reaching 0.3 string beyond
            // its end strings. It runs from 0.15 fret below the previous fret line to 0.15 above
            // its own. It is filled white first, so the outline sits on an opaque bar.
            if (model.getTuning2().hasCapo()) {
                tracingPaint.setStrokeCap(Paint.Cap.SQUARE);
                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing) * 2);
                tracingPaint.setColor(getResources().getColor(R.color.dirtyBlack));
                for (CMTuning.CapoSegment seg : model.getTuning2().getCapoSegments()) {
                    int offset = model.getFretOffset();
                    // Window test: with offset 0 and 4 frets, capo frets 1 to 4 are shown, while a
                    // capo at fret 0 or fret 5 is not.
                    if (offset < seg.fret && seg.fret <= model.getFretCount() + offset) {
                        Point st;
                        Point stp;
                        if (leftHanded) {
                            st = fretToPoint(seg.stop + 0.3f, seg.fret - 1 - offset + 0.15f, bounds);
                            stp = fretToPoint(seg.start - 0.3f, seg.fret - offset - 0.15f, bounds);
                        } else {
                            st = fretToPoint(seg.start - 0.3f, seg.fret - 1 - offset + 0.15f, bounds);
                            stp = fretToPoint(0.3f + seg.stop, seg.fret - offset - 0.15f, bounds);
                        }

                        RectF r = new RectF(st.x, st.y, stp.x, stp.y);
                        float rad = (float) Math.max(r.height() / 4.0, 1.0);

                        canvas.drawRoundRect(r, rad, rad, whitePaint);
                        canvas.drawRoundRect(r, rad, rad, tracingPaint);
                    }
                }

                tracingPaint.setColor(getTracingColor());
            }

            // The outline is filled translucently at dimAlpha first and then stroked at full alpha
            // on top.
            if (model.getOutlineStyle() != DotVisibility.NONE) {
                blueLedPaint.setStrokeWidth(strokeWidth(stringSpacing));
                Path path = buildRangePath(stringSpacing, bounds);

                blueLedPaint.setAlpha(dimAlpha);
                blueLedPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, blueLedPaint);
                blueLedPaint.setAlpha(255);
                blueLedPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, blueLedPaint);

            }

            // draw bars first so they end up under everything else
            if (model.hasBars()) {

                // A bar spans from its first string to its last at the middle of its fret space.
                // Using the dot radius as the corner radius makes it a capsule exactly as tall as
                // a dot.
                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                if (filledDots) {
                    highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }

                for (CMBar bar : model.getBars()) {
                    float fretOffset = Math.max(0, bar.fret - model.getFretOffset());
                    Point start = fretToPoint(bar.start, fretOffset - 0.5f, bounds);
                    Point stop = fretToPoint(bar.stop, fretOffset - 0.5f, bounds);
                    float r2 = dotRadius(stringSpacing, bar.fret);
                    RectF strokeOval = new RectF(start.x - r2, start.y - r2, stop.x + r2, stop.y + r2);
                    canvas.drawRoundRect(strokeOval, r2, r2, highlightPaint);
                    if (!filledDots)
                        canvas.drawRoundRect(strokeOval, r2, r2, tracingPaint);
                }
            }

            if (showDots) {
                // One rounded box per string at fret position -1, the slot that the canvas shift
                // made visible. Each box is labelled with that string's open note and octave.
                if (fretMode == FretMode.TUNING_ONLY) {
                    textPaint.setTextSize(0.5f * stringSpacing);

                    for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                        int fretOffset = model.getFretOffset();
                        Point point = fretToPoint(i, -1.0f, bounds);
                        float circleRadius = stringSpacing * 0.475f;
                        String f = model.getNoteLabel(i, fretOffset);

                        tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                        RectF strokeOval = new RectF(point.x - circleRadius, point.y - circleRadius, point.x + circleRadius, point.y + circleRadius);
                        if (model.getNoteColorValid(i, fretOffset)) {

                            fillPaint.setColor(model.getNoteColor(i, fretOffset));
                            // Strings whose dimming flag is 0 get a faded box; every other string
                            // is drawn at full alpha.
                            if (stringDimMask != null) {
                                if (stringDimMask.length > i && stringDimMask[i] == 0) {
                                    fillPaint.setAlpha(100);
                                } else {
                                    fillPaint.setAlpha(255);
                                }
                            } else
                                fillPaint.setAlpha(255);

                            canvas.drawRoundRect(strokeOval, stringSpacing / 5f, stringSpacing / 5f, fillPaint);
                        }

                        if (f != null) {
                            if (rotated) {
                                canvas.save();
                                float rot = 90;
                                if (leftHanded)
                                    rot *= -1;
                                canvas.rotate(rot, point.x, point.y);
                            }
                            MenuIconTinter.drawFittedText(canvas, f, point.x, point.y, circleRadius * 2.0f, textPaint);
                            if (rotated) {
                                canvas.restore();
                            }
                        }

                        if (!filledDots) {
                            // The selected string's box is outlined in blueLed and every other box
                            // in dirtyBlack.
                            if (selectedString == i) {
                                tracingPaint.setColor(getResources().getColor(R.color.blueLed));
                            } else
                                tracingPaint.setColor(getResources().getColor(R.color.dirtyBlack));
                            canvas.drawRoundRect(strokeOval, stringSpacing / 5f, stringSpacing / 5f, tracingPaint);
                        }
                    }

                    fillPaint.setAlpha(255);
                }

                // For each string the model yields getPositionCount candidate positions: one fret
                // for chords and plain fingerings, every fret of the window for scales. The
                // visibility state sets the alpha, and NONE skips the position entirely.
                if (fretMode == FretMode.REGULAR) {
                    textPaint.setTextSize(stringSpacing / 2.0f);
                    if (filledDots) {
                        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    }
                    for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                        for (int j = 0; j < model.getPositionCount(); j++) {

                            int fretPosition = model.getFretForString(i, j);
                            // For fingerings, only the fret that the fingering assigns to the
                            // string is drawn.
                            if (model.isFingering() && fretPosition != model.getFingerForString(i))
                                continue;

                            DotVisibility state = model.getNoteState(i, fretPosition);
                            switch (state) {
                                case DIMMED:
                                    tracingPaint.setAlpha(dimAlpha);
                                    textPaint.setAlpha(dimAlpha);
                                    fillPaint.setAlpha(dimAlpha);
                                    break;
                                case NONE:
                                    continue;
                                case SHOWN:
                                    tracingPaint.setAlpha(255);
                                    textPaint.setAlpha(255);
                                    fillPaint.setAlpha(255);
                                    break;
                            }
                            // Dots are centred at fret − 0.5, the middle of the space before that
                            // fret line. Open strings are moved 0.15 fret down, and in fingerings
                            // 0.15 fret up instead.
                            int fretPos = Math.max(0, fretPosition - model.getFretOffset());
                            float adj = fretPosition > 0 ? 0 : 0.15f;

                            if (model.isFingering())
                                adj = fretPosition <= 0 ? -0.15f : 0;

                            Point point = fretToPoint(i, adj + (fretPos - 0.5f), bounds);

                            float radius = dotRadius(stringSpacing, fretPosition);

                            String f = model.getNoteLabel(i, fretPosition);

                            // A fingering fret of -1 is drawn as a star instead of a circle.
                            if (fretPosition == -1 && model.isFingering()) {
                                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));

                                Path path2 = buildStarPath(point, radius);

                                if (model.getNoteColorValid(i, fretPosition)) {
                                    fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                    canvas.drawPath(path2, fillPaint);
                                }

                                if (!filledDots) {
                                    canvas.drawPath(path2, tracingPaint);
                                }

                            } else if (fretPosition == 0) {
                                // open string, at the nut
                                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                                if (model.getNoteColorValid(i, fretPosition)) {
                                    fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                    canvas.drawCircle(point.x, point.y, radius, fillPaint);
                                }
                                // The text is turned back a quarter turn about its own centre so
                                // it reads upright on the rotated canvas.
                                if (f != null) {
                                    if (rotated) {
                                        canvas.save();
                                        float rots = 90;
                                        if (leftHanded)
                                            rots *= -1;
                                        canvas.rotate(rots, point.x, point.y);
                                    }
                                    MenuIconTinter.drawFittedText(canvas, f, point.x, point.y, 2.0f * radius, textPaint);
                                    if (rotated) {
                                        canvas.restore();
                                    }
                                }
                                if (!filledDots) {
                                    canvas.drawCircle(point.x, point.y, radius, tracingPaint);
                                }

                            } else {
                                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                                if (model.getNoteColorValid(i, fretPosition)) {
                                    fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                    canvas.drawCircle(point.x, point.y, radius, fillPaint);
                                }

                                if (f != null) {
                                    if (rotated) {
                                        canvas.save();
                                        float rots = 90;
                                        if (leftHanded)
                                            rots *= -1;
                                        canvas.rotate(rots, point.x, point.y);
                                    }
                                    MenuIconTinter.drawFittedText(canvas, f, point.x, point.y, 2.0f * radius, textPaint);
                                    if (rotated) {
                                        canvas.restore();
                                    }
                                }
                                if (!filledDots) {
                                    canvas.drawCircle(point.x, point.y, radius, tracingPaint);
                                }
                            }

                        }

                    }
                }
            }
            // Alphas changed for DIMMED dots are reset, so the label pass below starts at full
            // strength.
            tracingPaint.setAlpha(255);
            textPaint.setAlpha(255);
            fillPaint.setAlpha(255);

            // Finger labels sit 0.75 fret below the last fret line. A label appears only for a
            // string fingered above its capo, or above the partial fret on the partial string.
            if (showTuningLabels) {
                textPaint.setTextSize(stringSpacing / 1.25f);
                for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                    int capoS = 0;
                    if (model.getTuning2().hasCapo()) {
                        capoS = model.getTuning2().getCapo(i);
                    }
                    if (model.getTuning2().hasPartialFret() && i == model.getTuning2().getPartialString() && capoS != -1) {
                        capoS = Math.max(model.getTuning2().getPartialFret(), capoS);
                    }

                    // Example: with a capo value of 2, a finger fret of 3 shows the label and a
                    // finger fret of 2 does not.
                    if (model.getFingerForString(i) > capoS) {
                        String f = model.getFingerLabel(i);

                        Point point = fretToPoint(i, model.getFretCount() + 0.75f, bounds);
                        if (rotated) {
                            canvas.save();
                            float rots = 90;
                            if (leftHanded)
                                rots *= -1;
                            canvas.rotate(rots, point.x, point.y);
                        }

                        MenuIconTinter.drawCenteredText(canvas, f, point.x, point.y, textPaint);
                        if (rotated) {
                            canvas.restore();
                        }
                    }
                }
            }

            canvas.restore();
        }

        /**
         * Appends an arc of radius glitch/2 around a note for one corner of the outline. str
         * selects the side of the note, top selects the nut pass or the bridge pass, and atEnd
         * moves the centre one glitch towards the nut (top) or the bridge and picks closing
         * angles.
         */
        void addArc(Point point, int str, boolean atEnd, boolean top, Path path, float glitch) {
            float halfTurn = 180.0f;
            float endAngle = -180.0f;
            float startAngle = -90.0f;
            Point point2 = new Point(point);
            float sign = leftHanded ? -1 : 1;

            // The centre is moved only for a bend, that is when the neighbour sits at a different
            // fret.
            if (atEnd) {
                if (top)
                    point2.y = (int) (point2.y - glitch);
                else
                    point2.y = (int) (point2.y + glitch);
            }

            boolean wraps;
            if (atEnd) {
                if (str == 0) {
                    if (top) {
                        endAngle = !leftHanded ? 0.0f : halfTurn;
                        startAngle = 90.0f;
                    } else {
                        startAngle = leftHanded ? 0.0f : halfTurn;
                        endAngle = 90.0f;
                    }
                } else if (top) {
                    startAngle = leftHanded ? -180.0f : 0.0f;
                    endAngle = -90.0f;
                } else if (leftHanded) {
                    endAngle = 0.0f;
                }
                wraps = false;
            } else if (str == 0) {
                if (top) {
                    endAngle = leftHanded ? 0.0f : halfTurn;
                    startAngle = 90.0f;
                } else {
                    if (!leftHanded)
                        endAngle = 0.0f;
                    startAngle = endAngle;
                    endAngle = 90.0f;
                }
                wraps = true;
            } else if (top) {
                if (leftHanded)
                    endAngle = 0.0f;
                startAngle = endAngle;
                endAngle = -90.0f;
                wraps = true;
            } else {
                endAngle = !leftHanded ? 0.0f : halfTurn;
                wraps = true;
            }

            // Every angle is finally turned by 90°, or by −90° when left-handed. Left-handed arcs
            // that wrap subtract 360° first, so their sweep runs the other way.
            if (leftHanded && wraps)
                endAngle -= 360.0f;

            MenuIconTinter.appendArc(point2.x, point2.y, glitch / 2.0f, startAngle + sign * 90.0f, endAngle + sign * 90.0f, path);
        }

        /**
         * Here getBounds is the Drawable's own method, returning the rectangle that onDraw set
         * just before drawing.
         */
        @Override
        public void draw(Canvas canvas) {
            drawNoteMarkers(canvas, getBounds());
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * String layer of the realistic style. It draws the nut block with its shadow, one
     * gradient-filled rounded strip per string with a shadow over the nut, and then nut pieces
     * between the strings, so the strings appear to pass through slots.
     */
    class StringsDrawable extends Drawable {
        Paint tracingPaint = new Paint();
        Paint shadowPaint = new Paint();
        Paint stringPaint = new Paint();
        Paint nutPaint = new Paint();
        Paint blueLedPaint = new Paint();
        TextPaint textPaint = new TextPaint();

        int dimAlpha = 100;

        StringsDrawable() {
            tracingPaint.setAntiAlias(true);
            tracingPaint.setStyle(Paint.Style.STROKE);
            tracingPaint.setColor(getTracingColor());

            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL);

            stringPaint.setAntiAlias(true);
            stringPaint.setStyle(Paint.Style.FILL);
            stringPaint.setColor(getResources().getColor(R.color.dirtyWhite));

            nutPaint.setAntiAlias(true);
            nutPaint.setStyle(Paint.Style.FILL);
            nutPaint.setColor(getResources().getColor(R.color.dirtyWhite));

            blueLedPaint.setAntiAlias(true);
            blueLedPaint.setStyle(Paint.Style.FILL);
            blueLedPaint.setColor(getResources().getColor(R.color.blueLed));

            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            resetCache();
        }

        public void resetCache() {
        }

        public void drawStrings(Canvas canvas, Rect bounds) {
            int neckLength = (!rotated ? bounds.width() : bounds.height());
            float stringSpacing = stringSpacing(neckLength);
            canvas.save();
            if (rotated) {
                float rots = -90;
                if (leftHanded)
                    rots *= -1;
                if (leftHanded)
                    canvas.translate(bounds.width(), 0);
                else
                    canvas.translate(0, bounds.height());
                canvas.rotate(rots, bounds.left, bounds.top);

            }

            if (fretMode == FretMode.TUNING_ONLY) {
                canvas.translate(0, fretSpacing(bounds.height()));
            }
            tracingPaint.setColor(getTracingColor());
            tracingPaint.setAlpha(255);
            textPaint.setAlpha(255);
            shadowPaint.setAlpha(255);
            shadowPaint.setStyle(Paint.Style.FILL);
            // Radius used to offset where the nut shadow's gradient begins; it is one fifth of the
            // string spacing.
            float circleRadius = stringSpacing / 5.0f;
            // Flips the horizontal run of every shadow for left-handed diagrams, so shadows fall
            // the same way relative to the strings.
            int direction;
            if (leftHanded)
                direction = -1;
            else
                direction = 1;

            // nut base and its shadow
            if (model.getFretOffset() == 0) {
                // Nut thickness above the fret-0 line: 2/5 of the string spacing.
                float wh = stringSpacing / 2.5f;

                // With a partial string, the main nut starts at string 1, and string 0 gets its
                // own short nut at the partial fret.
                int offset = model.getTuning2().hasPartialFret() ? 1 : 0;
                Point startPoint = fretToPoint(offset - 0.525f, 0.0f, bounds);
                Point stopPoint = fretToPoint(model.getTuning2().getNumberOfStrings() - 1 + 0.525f, 0.0f, bounds);

                Paint nutPaint = new Paint(tracingPaint);
                nutPaint.setColor(Color.rgb(170, 165, 140));
                nutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(MenuIconTinter.normalize(new RectF(startPoint.x, startPoint.y - wh, stopPoint.x, stopPoint.y)), wh / 8.0f, wh / 8.0f, nutPaint);

                Path nutShadow = new Path();
                nutShadow.moveTo(startPoint.x, startPoint.y);
                // The shadow is a strip below the nut, slanted 1.5 spacings down and sideways,
                // fading from 50 alpha to transparent over one spacing.
                nutShadow.rLineTo(direction * stringSpacing * 1.5f, 1.5f * stringSpacing);
                nutShadow.lineTo(stopPoint.x, stopPoint.y + 1.5f * stringSpacing);
                nutShadow.lineTo(stopPoint.x, stopPoint.y);
                shadowPaint.setShader(new LinearGradient(startPoint.x, startPoint.y + 0.5f * circleRadius, startPoint.x, startPoint.y + 0.5f * circleRadius + stringSpacing,
                        new int[] { Color.argb(50, 0, 0, 0), Color.argb(0, 0, 0, 0) }, null, Shader.TileMode.CLAMP));
                canvas.drawPath(nutShadow, shadowPaint);

                if (model.getTuning2().hasPartialFret()) {
                    Point partialStart = fretToPoint(-0.525f, model.getTuning2().getPartialFret(), bounds);
                    Point partialStop = fretToPoint(0.425f, model.getTuning2().getPartialFret(), bounds);
                    Paint partialNutPaint = new Paint(tracingPaint);
                    partialNutPaint.setColor(Color.rgb(170, 165, 140));
                    partialNutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawRoundRect(MenuIconTinter.normalize(new RectF(partialStart.x, partialStart.y - wh, partialStop.x, partialStop.y)), wh / 8.0f, wh / 8.0f, partialNutPaint);

                    Path partialNutShadow = new Path();
                    partialNutShadow.moveTo(partialStart.x, partialStart.y);
                    partialNutShadow.rLineTo(direction * stringSpacing * 1.5f, 1.5f * stringSpacing);
                    partialNutShadow.lineTo(partialStop.x, partialStop.y + 1.5f * stringSpacing);
                    partialNutShadow.lineTo(partialStop.x, partialStop.y);
                    shadowPaint.setShader(new LinearGradient(partialStart.x, partialStart.y + 0.5f * circleRadius, partialStart.x, partialStart.y + 0.5f * circleRadius + stringSpacing,
                            new int[] { Color.argb(50, 0, 0, 0), Color.argb(0, 0, 0, 0) }, null, Shader.TileMode.CLAMP));
                    canvas.drawPath(partialNutShadow, shadowPaint);
                }

            }

            // A string runs from half a fret above its start to a quarter fret past the last fret
            // line.
            for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {

                float s = model.getFretOffset();

                float e = model.getFretCount() + s;
                // The partial string starts a quarter fret past the partial fret. It is skipped
                // entirely when that fret lies beyond the window's last fret line.
                if (model.getTuning2().hasPartialFret() && i == model.getTuning2().getPartialString()) {
                    if (e < model.getTuning2().getPartialFret())
                        continue;
                    s = model.getTuning2().getPartialFret() - model.getFretOffset() + 0.25f;
                }

                // In TUNING_ONLY mode strings start half a fret higher, so they reach into the
                // tuning row.
                float adj = fretMode == FretMode.TUNING_ONLY ? -0.5f : 0;

                // The strip is twice the per-string width that the tuning gives for this spacing.
                float swidth = 2.0f * model.getTuning2().getStringWidthForDx(stringSpacing, i);
                model.getTuning2().hasSpiralForString(i);
                Point point = fretToPoint(i, s - 0.5f + adj, bounds);
                Point point3 = fretToPoint(i, e + 0.25f, bounds);

                RectF strokeOval = MenuIconTinter.normalize(new RectF(point.x - swidth / 2.0f, point.y, point3.x + swidth / 2.0f, point3.y));
                stringPaint.setStyle(Paint.Style.FILL);
                nutPaint.setColor(Color.GREEN);
                nutPaint.setStyle(Paint.Style.FILL);

                int a = Color.rgb(176, 176, 176);
                int b = Color.rgb(255, 255, 255);
                int c = Color.rgb(91, 95, 105);
                // A gradient across the strip's width, from edge to edge, gives the string a
                // rounded look.
                stringPaint.setShader(new LinearGradient(strokeOval.left, 0, strokeOval.right, 0,
                        new int[] { a, b, b, c }, new float[] { 0, 0.3f, 0.4f, 1f }, Shader.TileMode.CLAMP));

                // Strings whose dimming flag is 0 are drawn half transparent.
                if (stringDimMask != null) {
                    if (stringDimMask.length > i && stringDimMask[i] == 0) {
                        stringPaint.setAlpha(127);
                    } else {
                        stringPaint.setAlpha(255);
                    }
                } else
                    stringPaint.setAlpha(255);

                canvas.drawRoundRect(strokeOval, swidth / 2.0f, swidth / 2.0f, stringPaint);

                // shadow cast by the string over the nut
                float nutHeight = stringSpacing / 2.5f;
                // The per-string shadow falls across the nut at fret 0, or across the short nut at
                // the partial fret for the partial string.
                Point loc = fretToPoint(i, model.getTuning2().hasPartialFret() && i == model.getTuning2().getPartialString() ? model.getTuning2().getPartialFret() : 0.0f, bounds);

                Path path = new Path();

                path.moveTo(loc.x - direction * swidth / 2.0f - direction * nutHeight / 8.0f, loc.y - nutHeight);
                path.lineTo(loc.x - direction * swidth / 2.0f - direction * nutHeight / 8.0f, loc.y);
                path.rLineTo(direction * stringSpacing * 1.5f, 1.5f * stringSpacing);
                path.rLineTo(direction * swidth + direction * 2 * nutHeight / 8.0f, 0.0f);
                path.lineTo(loc.x + direction * swidth / 2.0f + direction * nutHeight / 8.0f, loc.y);
                path.lineTo(loc.x + direction * swidth / 2.0f + direction * nutHeight / 8.0f, loc.y - nutHeight + swidth + 2.0f * nutHeight / 8.0f);

                path.close();

                shadowPaint.setShader(new LinearGradient(loc.x - direction * swidth / 2.0f - direction * nutHeight / 8.0f, loc.y - nutHeight,
                        loc.x + direction * swidth / 2.0f - direction * nutHeight / 8.0f + direction * circleRadius * 0.5f,
                        nutHeight / 8.0f + (loc.y - nutHeight) + 0.5f * circleRadius,
                        new int[] { Color.argb(50, 0, 0, 0), Color.argb(0, 0, 0, 0) }, null, Shader.TileMode.CLAMP));

                canvas.drawPath(path, shadowPaint);

            }
            // nut pieces between the strings
            if (model.getFretOffset() == 0) {
                // Nut pieces are inset from each string by its half-width plus spacing/25. Two
                // outer pieces close the nut beyond the first and last strings.
                float wh = stringSpacing / 2.5f;

                int offset = 0;
                if (model.getTuning2().hasPartialFret()) {
                    offset = 1;
                }

                Paint outlinePaint = new Paint(tracingPaint);
                Paint fill = new Paint(tracingPaint);
                outlinePaint.setColor(Color.rgb(210, 195, 170));
                fill.setColor(Color.rgb(230, 225, 200));
                outlinePaint.setStrokeWidth(stringSpacing / 25.0f);
                fill.setStyle(Paint.Style.FILL);
                outlinePaint.setStyle(Paint.Style.STROKE);
                // The loop starts at string 1 when there is a partial string, because string 0
                // gets its pieces from the short nut below.
                for (int i = offset; i < model.getTuning2().getNumberOfStrings() - 1; i++) {
                    float leftHalf = model.getTuning2().getStringWidthForDx(stringSpacing, i);
                    float rightHalf = model.getTuning2().getStringWidthForDx(stringSpacing, i + 1);

                    Point point = fretToPoint(i, 0.0f, bounds);
                    Point point3 = fretToPoint(i + 1, 0.0f, bounds);

                    RectF strokeOval = MenuIconTinter.normalize(new RectF(leftHalf * direction + point.x + direction * stringSpacing / 25.0f, point.y - wh,
                            point3.x - rightHalf * direction - direction * stringSpacing / 25.0f, point3.y));

                    canvas.drawRoundRect(strokeOval, wh / 8.0f, wh / 8.0f, fill);
                    canvas.drawRoundRect(strokeOval, wh / 8.0f, wh / 8.0f, outlinePaint);
                }

                Point leftMost = fretToPoint(-0.525f + offset, 0.0f, bounds);
                Point leftMost2 = fretToPoint(-0.04f + offset, 0.0f, bounds);
                float leftDx = model.getTuning2().getStringWidthForDx(stringSpacing, offset);
                RectF strokeOval = MenuIconTinter.normalize(new RectF(leftMost.x, leftMost.y - wh, leftMost2.x - leftDx * direction, leftMost2.y));
                canvas.drawRoundRect(strokeOval, wh / 8.0f, wh / 8.0f, fill);
                canvas.drawRoundRect(strokeOval, wh / 8.0f, wh / 8.0f, outlinePaint);

                Point rightMost = fretToPoint(model.getTuning2().getNumberOfStrings() - 1 + 0.04f, 0.0f, bounds);
                Point rightMost2 = fretToPoint(model.getTuning2().getNumberOfStrings() - 1 + 0.525f, 0.0f, bounds);
                float rightDx = model.getTuning2().getStringWidthForDx(stringSpacing, model.getTuning2().getNumberOfStrings() - 1);
                RectF rightOval = MenuIconTinter.normalize(new RectF(rightDx * direction + rightMost.x, rightMost.y - wh, rightMost2.x, rightMost2.y));
                canvas.drawRoundRect(rightOval, wh / 8.0f, wh / 8.0f, fill);
                canvas.drawRoundRect(rightOval, wh / 8.0f, wh / 8.0f, outlinePaint);

                // The short nut at the partial fret covers only string 0, with one piece on each
                // side of it.
                if (model.getTuning2().hasPartialFret()) {
                    Point partialLeft = fretToPoint(-0.525f, model.getTuning2().getPartialFret(), bounds);
                    Point partialLeft2 = fretToPoint(-0.04f, model.getTuning2().getPartialFret(), bounds);
                    float partialDx = model.getTuning2().getStringWidthForDx(stringSpacing, 0);
                    RectF partialOval = MenuIconTinter.normalize(new RectF(partialLeft.x, partialLeft.y - wh, partialLeft2.x - partialDx * direction, partialLeft2.y));
                    canvas.drawRoundRect(partialOval, wh / 8.0f, wh / 8.0f, fill);
                    canvas.drawRoundRect(partialOval, wh / 8.0f, wh / 8.0f, outlinePaint);

                    Point partialRight = fretToPoint(0.04f, model.getTuning2().getPartialFret(), bounds);
                    Point partialRight2 = fretToPoint(0.425f, model.getTuning2().getPartialFret(), bounds);
                    float partialDx2 = model.getTuning2().getStringWidthForDx(stringSpacing, 0);
                    RectF partialOval2 = MenuIconTinter.normalize(new RectF(partialDx2 * direction + partialRight.x, partialRight.y - wh, partialRight2.x, partialRight2.y));
                    canvas.drawRoundRect(partialOval2, wh / 8.0f, wh / 8.0f, fill);
                    canvas.drawRoundRect(partialOval2, wh / 8.0f, wh / 8.0f, outlinePaint);
                }

            }

            canvas.restore();

        }

        @Override
        public void draw(Canvas canvas) {
            drawStrings(canvas, getBounds());
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * Wood-textured board of the realistic style. It draws fret numbers, the headstock shape, one
     * filled strip per fret space, the board end, inlays and fret wires, all before the strings
     * and dots.
     */
    class FretboardDrawable extends Drawable {

        Paint tracingPaint = new Paint();
        Paint outlinePaint = new Paint();
        Paint shadowPaint = new Paint();
        Paint fretPaint = new Paint();
        TextPaint labelPaint = new TextPaint();

        int dimAlpha = 100;

        /**
         * Tiled in both directions and used as the fill for every wood shape.
         */
        BitmapShader woodShader;

        FretboardDrawable() {
            tracingPaint.setAntiAlias(true);
            tracingPaint.setStyle(Paint.Style.STROKE);
            tracingPaint.setColor(getTracingColor());

            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.FILL);

            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL);

            fretPaint.setAntiAlias(true);
            fretPaint.setStyle(Paint.Style.FILL);

            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(getTracingColor());

            // The dark theme uses its own wood tile, chosen once when this drawable is built.
            if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
                woodShader = new BitmapShader(BitmapFactory
                        .decodeResource(FastDiagramView.this.getContext().getResources(), R.drawable.wood_tile_dark),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            } else {
                woodShader = new BitmapShader(BitmapFactory
                        .decodeResource(FastDiagramView.this.getContext().getResources(), R.drawable.wood_tile),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            }

            resetCache();
        }

        public void resetCache() {
        }

        /**
         * Fills fret space i with wood between the outer edges, half a string beyond the first and
         * last strings, and strokes those two edges.
         */
        void drawFretLine(float stringSpacing, Rect bounds, int i, Canvas canvas) {

            // Spaces before the partial fret start at string 1's edge. In the space ending at the
            // partial fret the edge curves outward by one string, so the board widens there to
            // take the partial string.
            boolean hasPartial = model.getTuning2().hasPartialFret() && model.getTuning2().getPartialFret() - 1 == i;
            boolean hasPartial2 = model.getTuning2().hasPartialFret() && model.getTuning2().getPartialFret() - 1 > i;

            float dir;
            if (leftHanded)
                dir = -1.0f;
            else
                dir = 1.0f;

            // lx is the far edge, half a string past the last string; rx is the near edge, moved
            // one string in while the board is narrow.
            float lx = 0.5f + (model.getTuning2().getNumberOfStrings() - 1);
            float rx = (hasPartial ? 1 : 0) + (-0.5f + (hasPartial2 ? 1 : 0));

            Point p1a = fretToPoint(lx, i, bounds);
            Point p1b = fretToPoint(lx, i + 1, bounds);
            Point p2b = fretToPoint((hasPartial2 ? 1 : 0) + -0.5f, i + 1, bounds);
            Point p2a = fretToPoint(rx, i, bounds);

            RectF strokeOval = MenuIconTinter.normalize(new RectF(p2a.x, p2a.y, p1b.x, p1b.y));
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setShader(null);
            outlinePaint.setStrokeWidth(stringSpacing / 10.0f);
            outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
            if (hasPartial) {
                // the board narrows where the partial string starts
                float yd = p2b.y - p2a.y;
                Path p = new Path();

                p.moveTo(p2a.x, p2a.y);
                p.rCubicTo(0, yd / 3.0f, -dir * stringSpacing, 0.5f * yd, -dir * stringSpacing, yd);
                canvas.drawPath(p, outlinePaint);
                canvas.drawLine(p1a.x, p1a.y, p1b.x, p1b.y, outlinePaint);
                p.lineTo(p1b.x, p1b.y);
                p.lineTo(p1a.x, p1a.y);
                outlinePaint.setStyle(Paint.Style.FILL);
                outlinePaint.setShader(woodShader);
                canvas.drawPath(p, outlinePaint);
            } else {
                canvas.drawLine(p2a.x, p2a.y, p2b.x, p2b.y, outlinePaint);
                canvas.drawLine(p1a.x, p1a.y, p1b.x, p1b.y, outlinePaint);
                outlinePaint.setStyle(Paint.Style.FILL);
                outlinePaint.setShader(woodShader);

                canvas.drawRect(strokeOval, outlinePaint);

            }

        }

        /**
         * Draws the headstock as a closed wood shape starting at the nut's near edge.
         */
        void drawNut(float stringSpacing, Rect bounds, Canvas canvas) {

            boolean hasPartial = model.getTuning2().hasPartialFret();

            float dir = 1;

            float lx = 0.5f + (model.getTuning2().getNumberOfStrings() - 1);
            float rx = -0.5f + (hasPartial ? 1 : 0);

            Point point = fretToPoint(lx, 0.0f, bounds);
            Point point2 = fretToPoint(rx, 0.0f, bounds);
            // Left-handed diagrams start from the point of the last string, which fretToPoint has
            // already mirrored.
            if (leftHanded)
                point2 = point;

            // headstock outline
            Path path = new Path();
            path.moveTo(point2.x, point2.y);

            // The five relative curves scale with low. Their vertical moves add up to zero and
            // their horizontal moves to 6 × low, which equals the nut width. For example, 6
            // strings at spacing 60 give low 60 and a 360 px shape that closes on the far edge.
            float low = (model.getTuning2().getNumberOfStrings() - (model.getTuning2().hasPartialFret() ? 1 : 0)) * stringSpacing / 6.0f;
            path.rCubicTo(0 * low * dir, -2 * low, -1 * low * dir, -2.5f * low, -2.5f * low * dir, -3.5f * low);
            path.rCubicTo(0.5f * low * dir, -3.0f * low, 1.5f * low * dir, -11 * low, 0 * low * dir, -16 * low);
            path.rCubicTo(2.5f * low * dir, 0.5f * low, 6 * low + 2.5f * low * dir, 0.5f * low, 6 * low + 5 * low * dir, 0 * low);
            path.rCubicTo(-1.5f * low * dir, 5 * low, -0.5f * low * dir, 13 * low, 0 * low * dir, 16 * low);
            path.rCubicTo(-1.5f * low * dir, low, -2.5f * low * dir, 1.5f * low, -2.5f * low * dir, 3.5f * low);

            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setShader(null);
            outlinePaint.setStrokeWidth(stringSpacing / 10.0f);
            outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));

            canvas.drawPath(path, outlinePaint);

            outlinePaint.setStyle(Paint.Style.FILL);
            outlinePaint.setShader(woodShader);
            canvas.drawPath(path, outlinePaint);

        }

        /**
         * Closes the board below the last visible fret line with two corners of radius spacing/2
         * that reach 0.45 fret further. The path is stroked first and then filled with wood.
         */
        void drawBridge(float stringSpacing, Rect bounds, Canvas canvas) {
            int lastFret = model.getFretOffset() + model.getFretCount();
            // partialAtEnd holds when the partial fret lies at or one past the last visible fret
            // line.
            boolean partialAtEnd = model.getTuning2().hasPartialFret() && model.getTuning2().getPartialFret() >= lastFret
                    && model.getTuning2().getPartialFret() <= lastFret + 1;
            float dir;
            if (leftHanded)
                dir = -1.0f;
            else
                dir = 1.0f;
            float radius = stringSpacing / 2.0f;
            float lx = model.getTuning2().getNumberOfStrings() - 1 + 0.5f;
            float rx = (partialAtEnd ? 1 : 0) + -0.5f;
            Point point = fretToPoint(lx, lastFret, bounds);
            Point point1 = fretToPoint(-0.5f, lastFret, bounds);
            Path path = new Path();
            path.moveTo(point.x, point.y);
            // Each corner centre is pulled in by the radius on both axes so the arc ends flush
            // with the board edge.
            Point corner = fretToPoint(lx, lastFret + 0.45f, bounds);
            corner.x = (int) (corner.x - dir * radius);
            corner.y = (int) (corner.y - radius);
            MenuIconTinter.appendArc(corner.x, corner.y, radius, leftHanded ? 180.0f : 0.0f, 90.0f, path);
            Point corner2 = fretToPoint(-0.5f, lastFret + 0.45f, bounds);
            corner2.x = (int) (corner2.x + dir * radius);
            corner2.y = (int) (corner2.y - radius);
            MenuIconTinter.appendArc(corner2.x, corner2.y, radius, 90.0f, leftHanded ? 0.0f : 180.0f, path);
            path.lineTo(point1.x, point.y);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setShader(null);
            outlinePaint.setStrokeWidth(stringSpacing / 10.0f);
            outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.dirtyWhite));
            canvas.drawPath(path, outlinePaint);
            outlinePaint.setStyle(Paint.Style.FILL);
            outlinePaint.setShader(woodShader);
            canvas.drawPath(path, outlinePaint);
        }

        /**
         * Draws the board pieces in order: fret numbers, headstock, fret spaces, board end,
         * inlays, then wires.
         */
        public void drawBoard(Canvas canvas, Rect bounds) {

            int neckLength = (!rotated ? bounds.width() : bounds.height());
            float stringSpacing = stringSpacing(neckLength);
            canvas.save();
            if (rotated) {
                float rots = -90;
                if (leftHanded)
                    rots *= -1;
                if (leftHanded)
                    canvas.translate(bounds.width(), 0);
                else
                    canvas.translate(0, bounds.height());
                canvas.rotate(rots, bounds.left, bounds.top);

            }

            // Shifts the board down with the other layers so the tuning row stays clear.
            if (fretMode == FretMode.TUNING_ONLY) {
                canvas.translate(0, fretSpacing(bounds.height()));
            }
            tracingPaint.setColor(getTracingColor());
            tracingPaint.setAlpha(255);
            labelPaint.setAlpha(255);
            outlinePaint.setAlpha(255);
            outlinePaint.setShader(null);

            // fret #s
            if (showFretNumbers) {
                // Fret numbers are drawn at half alpha, 0.75 string spacing to the left of the
                // first string, or 1.25 when realistic.
                labelPaint.setTextSize(stringSpacing / 1.25f);
                labelPaint.setAlpha(127);
                for (int i = 0; i < model.getFretCount(); i++) {
                    // Labels count from the window offset: with an offset of 4 and 4 frets, they
                    // read 5, 6, 7 and 8.
                    String f = String.format("%d", model.getFretOffset() + i + 1);
                    Point point = fretToPoint(-0.75f - (realistic ? 0.5f : 0.0f), i + 0.5f, bounds);
                    if (rotated) {
                        canvas.save();
                        float rots = 90;
                        if (leftHanded)
                            rots *= -1;
                        canvas.rotate(rots, point.x, point.y);
                    }
                    MenuIconTinter.drawCenteredText(canvas, f, point.x, point.y, labelPaint);
                    if (rotated) {
                        canvas.restore();
                    }
                }
                labelPaint.setAlpha(255);
            }

            fretToPoint(0.0f, model.getFretOffset(), bounds);
            fretToPoint(0.0f, model.getFretOffset() + model.getFretCount(), bounds);
            tracingPaint.setStyle(Paint.Style.STROKE);
            drawNut(stringSpacing, bounds, canvas);
            // Only fret spaces from 0 upward are filled.
            for (int fret = model.getFretOffset(); fret < model.getFretOffset() + model.getFretCount(); fret++) {
                if (fret >= 0) {
                    drawFretLine(stringSpacing, bounds, fret, canvas);
                }
            }
            drawBridge(stringSpacing, bounds, canvas);

            tracingPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            tracingPaint.setShader(null);
            tracingPaint.setStyle(Paint.Style.STROKE);
            tracingPaint.setStrokeWidth(Math.max(stringSpacing / 30.0f, 1.0f));

            // inlays
            for (int i = 0; i < model.getFretCount() + 1; i++) {
                // The first line of the window, whose fretMark equals the offset, never gets an
                // inlay. Inlays sit at fretMark − 0.5, the middle of the space before that line.
                int fretMark = model.getFretOffset() + i;
                float p = stringSpacing / 5.0f;
                // A single inlay sits halfway across the strings. With 6 strings it is at 2.5,
                // between strings 2 and 3.
                if (fretMark != model.getFretOffset() && ChordUtils.isBitSet(fretMark % inlayPeriod, singleInlayMask)) {
                    Point point = fretToPoint(0.5f * model.getTuning2().getNumberOfStrings() - 0.5f, fretMark - 0.5f - model.getFretOffset(), bounds);
                    tracingPaint.setStyle(Paint.Style.STROKE);
                    tracingPaint.setColor(getTracingColor());
                    canvas.drawCircle(point.x, point.y, p, tracingPaint);
                    tracingPaint.setStyle(Paint.Style.FILL);
                    tracingPaint.setColor(getResources().getColor(R.color.diagramNutTop));
                    canvas.drawCircle(point.x, point.y, p, tracingPaint);
                }
                // Double inlays sit at 0.3 and 0.7 of the way across. With 6 strings that is 1.5
                // and 3.5.
                if (fretMark != model.getFretOffset() && ChordUtils.isBitSet(fretMark % inlayPeriod, doubleInlayMask)) {
                    Point point = fretToPoint(0.3f * (model.getTuning2().getNumberOfStrings() - 1), fretMark - 0.5f - model.getFretOffset(), bounds);
                    Point point2 = fretToPoint(0.7f * (model.getTuning2().getNumberOfStrings() - 1), fretMark - 0.5f - model.getFretOffset(), bounds);
                    tracingPaint.setStyle(Paint.Style.STROKE);
                    tracingPaint.setColor(getTracingColor());
                    canvas.drawCircle(point.x, point.y, p, tracingPaint);
                    canvas.drawCircle(point2.x, point2.y, p, tracingPaint);
                    tracingPaint.setStyle(Paint.Style.FILL);
                    tracingPaint.setColor(getResources().getColor(R.color.diagramNutTop));
                    canvas.drawCircle(point.x, point.y, p, tracingPaint);
                    canvas.drawCircle(point2.x, point2.y, p, tracingPaint);
                }
            }

            // Wire thickness is one fifth of the string spacing.
            float wireWidth = stringSpacing / 5.0f;
            fretPaint.setStyle(Paint.Style.FILL);
            int direction;
            if (leftHanded)
                direction = -1;
            else
                direction = 1;

            // fret wires with their shadows
            for (int i = 0; i < model.getFretCount() + 1; i++) {
                int offset = 0;
                if (model.getTuning2().hasPartialFret() && model.getFretOffset() + i <= model.getTuning2().getPartialFret()) {
                    offset = 1;
                }
                if (i != 0 || model.getFretOffset() != i) {
                    Point startPoint = fretToPoint(offset - 0.5f, i, bounds);
                    Point stopPoint = fretToPoint(model.getTuning2().getNumberOfStrings() - 1 + 0.5f, i, bounds);
                    Path path = new Path();
                    path.moveTo(startPoint.x, startPoint.y + 0.5f * wireWidth);
                    path.rLineTo(direction * stringSpacing * 1.5f, 1.5f * stringSpacing);
                    path.lineTo(stopPoint.x, stopPoint.y + 0.5f * wireWidth + 1.5f * stringSpacing);
                    path.lineTo(stopPoint.x, stopPoint.y + 0.5f * wireWidth);
                    shadowPaint.setShader(new LinearGradient(startPoint.x, startPoint.y + 0.5f * wireWidth, startPoint.x, startPoint.y + 0.5f * wireWidth + stringSpacing,
                            new int[] { Color.argb(50, 0, 0, 0), Color.argb(0, 0, 0, 0) }, null, Shader.TileMode.CLAMP));
                    canvas.drawPath(path, shadowPaint);
                    // A five-stop gradient across the wire's thickness gives it a rounded metal
                    // look.
                    fretPaint.setShader(new LinearGradient(startPoint.x, startPoint.y - 0.5f * wireWidth, startPoint.x, startPoint.y + 0.5f * wireWidth,
                            new int[] { Color.rgb(88, 88, 88), Color.rgb(226, 226, 226), Color.rgb(222, 222, 222),
                                    Color.rgb(215, 215, 215), Color.rgb(81, 81, 81) }, new float[] { 0.0f, 0.3f, 0.4f, 0.7f, 1.0f },
                            Shader.TileMode.CLAMP));
                    RectF wire = new RectF(startPoint.x, startPoint.y - 0.5f * wireWidth, stopPoint.x, stopPoint.y + 0.5f * wireWidth);
                    MenuIconTinter.normalize(wire);
                    canvas.drawRect(wire, fretPaint);
                    RectF startCap = MenuIconTinter.normalize(new RectF(startPoint.x - 0.5f * wireWidth, startPoint.y - 0.5f * wireWidth,
                            startPoint.x + 0.5f * wireWidth, startPoint.y + 0.5f * wireWidth));
                    RectF stopCap = MenuIconTinter.normalize(new RectF(stopPoint.x - 0.5f * wireWidth, stopPoint.y - 0.5f * wireWidth,
                            stopPoint.x + 0.5f * wireWidth, stopPoint.y + 0.5f * wireWidth));
                    fretPaint.setShader(new LinearGradient(startCap.centerX(), startCap.centerY(), startCap.right, startCap.centerY(),
                            new int[] { Color.rgb(164, 164, 164), Color.rgb(166, 166, 166), Color.rgb(130, 130, 130) },
                            null, Shader.TileMode.CLAMP));
                    // The end caps are half-circles of the wire's thickness, facing outward at
                    // each end and turned by direction for left-handed diagrams.
                    canvas.drawArc(startCap, direction * -90, 180.0f, false, fretPaint);
                    fretPaint.setShader(new LinearGradient(stopCap.left, stopCap.centerY(), stopCap.centerX(), startCap.centerY(),
                            new int[] { Color.rgb(110, 110, 110), Color.rgb(110, 110, 110), Color.rgb(81, 81, 81) }, null,
                            Shader.TileMode.CLAMP));
                    canvas.drawArc(stopCap, direction * -90, -180.0f, false, fretPaint);
                }
            }

            canvas.restore();
        }

        @Override
        public void draw(Canvas canvas) {
            drawBoard(canvas, getBounds());
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

    }

    /**
     * Flat line style used when realistic is off. This single drawable draws inlays, strings,
     * frets, nut, capo, scale outline, bars, dots, fret numbers and finger labels, in that order.
     */
    class StandardDiagramDrawable extends Drawable {

        Paint tracingPaint = new Paint();
        Paint fillPaint = new Paint();
        Paint whitePaint = new Paint();
        Paint highlightPaint = new Paint();
        Paint blueLedPaint = new Paint();
        TextPaint textPaint = new TextPaint();

        int dimAlpha = 100;

        StandardDiagramDrawable() {
            tracingPaint.setAntiAlias(true);
            tracingPaint.setStyle(Paint.Style.STROKE);
            tracingPaint.setColor(getTracingColor());

            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(dotFillColor);

            whitePaint.setAntiAlias(true);
            whitePaint.setStyle(Paint.Style.FILL);
            whitePaint.setColor(getResources().getColor(R.color.dirtyWhite));

            highlightPaint.setAntiAlias(true);
            highlightPaint.setStyle(Paint.Style.FILL);
            highlightPaint.setColor(dotFillColor);

            if (overrideColor != -1) {
                highlightPaint.setColor(overrideColor);
            }

            blueLedPaint.setAntiAlias(true);
            blueLedPaint.setStyle(Paint.Style.FILL);
            blueLedPaint.setColor(getResources().getColor(R.color.blueLed));

            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getTracingColor());

            resetCache();
        }

        public void resetCache() {
        }

        /**
         * Never thinner than 1 px; about 6.7 px at a spacing of 100.
         */
        float strokeWidth(float glitch) {
            return (float) Math.max(1.0, glitch / 15.0);
        }

        /**
         * Three-eighths of the spacing. Dots at fret 0 or below are scaled by 0.8 unless
         * fullSizeOpenDots is set, and smallDots scales by a further 0.75. A spacing of 100 gives
         * 37.5 px fretted and 30 px open.
         */
        float dotRadius(float glitchSpacing, int fretPos) {
            float r = fullSizeOpenDots ? 1.0f : 0.8f;
            return (smallDots ? 0.75f : 1.0f) * (fretPos <= 0 ? r : 1.0f) * (0.5f * glitchSpacing * 0.75f);
        }

        /**
         * The nut line is four ordinary strokes thick, for example 26.7 px at a spacing of 100.
         */
        float widthForNut(float glitchSpacing) {
            return 4.0f * strokeWidth(glitchSpacing);
        }

        /**
         * Arc of radius glitch/2 for one outline corner. str chooses the note's side, top chooses
         * the nut or bridge pass, and atEnd moves the centre one glitch for a bend; left-handed
         * wrapping arcs subtract 360° so their sweep reverses.
         */
        void addArc(Point point, int str, boolean atEnd, boolean top, Path path, float glitch) {
            float halfTurn = 180.0f;
            float endAngle = -180.0f;
            float startAngle = -90.0f;
            Point point2 = new Point(point);
            float sign = leftHanded ? -1 : 1;

            if (atEnd) {
                if (top)
                    point2.y = (int) (point2.y - glitch);
                else
                    point2.y = (int) (point2.y + glitch);
            }

            boolean wraps;
            if (atEnd) {
                if (str == 0) {
                    if (top) {
                        endAngle = !leftHanded ? 0.0f : halfTurn;
                        startAngle = 90.0f;
                    } else {
                        startAngle = leftHanded ? 0.0f : halfTurn;
                        endAngle = 90.0f;
                    }
                } else if (top) {
                    startAngle = leftHanded ? -180.0f : 0.0f;
                    endAngle = -90.0f;
                } else if (leftHanded) {
                    endAngle = 0.0f;
                }
                wraps = false;
            } else if (str == 0) {
                if (top) {
                    endAngle = leftHanded ? 0.0f : halfTurn;
                    startAngle = 90.0f;
                } else {
                    if (!leftHanded)
                        endAngle = 0.0f;
                    startAngle = endAngle;
                    endAngle = 90.0f;
                }
                wraps = true;
            } else if (top) {
                if (leftHanded)
                    endAngle = 0.0f;
                startAngle = endAngle;
                endAngle = -90.0f;
                wraps = true;
            } else {
                endAngle = !leftHanded ? 0.0f : halfTurn;
                wraps = true;
            }

            if (leftHanded && wraps)
                endAngle -= 360.0f;

            MenuIconTinter.appendArc(point2.x, point2.y, glitch / 2.0f, startAngle + sign * 90.0f, endAngle + sign * 90.0f, path);
        }

        /**
         * Four corner arcs of radius glitch/4, about glitch/√2 out on the diagonals, joined
         * through points c·√2 from the centre on each axis.
         */
        Path buildStarPath(Point point, float glitch) {
            Path path = new Path();
            float o = 1.414f;

            float x2 = point.x - glitch / o;
            float x3 = point.x + glitch / o;

            float y2 = point.y - glitch / o;
            float y3 = point.y + glitch / o;

            float c = glitch / 4.0f;

            float fl = (float) (2.0f * c / Math.sqrt(2.0));
            MenuIconTinter.appendArc(x2, y2, c, -45.0f, -225.0f, path);
            path.lineTo(point.x - fl, point.y);
            MenuIconTinter.appendArc(x2, y3, c, -135.0f, -315.0f, path);
            path.lineTo(point.x, point.y + fl);
            MenuIconTinter.appendArc(x3, y3, c, 135.0f, -45.0f, path);
            path.lineTo(point.x + fl, point.y);
            MenuIconTinter.appendArc(x3, y2, c, 45.0f, -135.0f, path);
            path.lineTo(point.x, point.y - fl);

            path.close();
            return path;
        }

        /**
         * Outline of a scale run: one closed path per run of neighbouring strings, forward along
         * the nut notes and back along the bridge notes.
         */
        Path buildRangePath(float glitchSpacing, Rect bounds) {

            if (model.noRangeNotes)
                return null;

            Path path = new Path();
            float r = 0.5f;
            int curString = -1;
            int length = 0;

            ArrayList<NSRange> ranges = new ArrayList<>();

            // find continuous ranges of notes
            for (int i = 0; i < model.nutNotes.size(); i++) {
                if (curString == -1 && model.nutNotes.get(i) != null) {
                    curString = i;
                    length = 1;
                }

                if (model.nutNotes.get(i) == null || i == model.nutNotes.size() - 1) {
                    if (curString != -1) {
                        ranges.add(NSRange.makeRange(curString, length));
                        curString = -1;
                        length = 0;
                    }
                }
                length++;
            }

            for (NSRange range : ranges) {
                Path path2 = new Path();

                // arcs along the nut side
                int lastFret = -1;
                for (int i = range.location; i < range.getMaxRange(); i++) {
                    CMNeckNote note2 = model.nutNotes.get(i);

                    if (note2 != null) {
                        int hopDir = 0;
                        CMNeckNote nextNote;
                        int nextFret = -1;
                        if (i < model.nutNotes.size() - 1) {
                            nextNote = model.nutNotes.get(i + 1);
                            if (nextNote != null)
                                nextFret = nextNote.fret;
                        }

                        float px = note2.string;
                        float fretPosNut = note2.fret;
                        if (realistic) {
                            if (i == 0)
                                px -= 0.25f;

                            if (i == model.nutNotes.size() - 1)
                                px = note2.string;
                            fretPosNut -= 0.125f;
                        }

                        if (fretPosNut == 0)
                            fretPosNut += 0.15f;
                        Point n = fretToPoint(px, fretPosNut - r, bounds);
                        boolean ascending = lastFret != -1 && lastFret < note2.fret;

                        boolean branchPoint = lastFret != -1 && lastFret == note2.fret;
                        // hopDir is always 0 at this point, so the leading nut-side corner uses
                        // the str 0 angles.
                        if (!branchPoint)
                            addArc(n, hopDir, ascending, true, path2, glitchSpacing);
                        if (realistic) {
                            if (i == 0) {
                                px = note2.string;
                                n = fretToPoint(px, fretPosNut - r, bounds);
                            }

                            if (i == model.nutNotes.size() - 1) {
                                n = fretToPoint(px + 0.25f, fretPosNut - r, bounds);
                            }
                        }
                        ascending = nextFret != -1 && nextFret < note2.fret;
                        branchPoint = nextFret != -1 && nextFret == note2.fret;
                        if (!branchPoint)
                            addArc(n, 1, ascending, true, path2, glitchSpacing);
                        lastFret = note2.fret;
                    } else {
                        lastFret = -1;
                    }
                }

                if (range.length > 0) {
                    // arcs back along the bridge side
                    int bridgePos = -1;

                    float px;

                    for (int i = range.getMaxRange() - 1; i >= range.location; i--) {

                        CMNeckNote n2 = model.bridgeNotes.get(i);

                        if (n2 != null) {
                            CMNeckNote prevBridgeNote;
                            int position = -1;
                            if (i > 0) {
                                prevBridgeNote = model.bridgeNotes.get(i - 1);
                                if (prevBridgeNote != null)
                                    position = prevBridgeNote.fret;
                            }

                            px = n2.string;
                            float fretPosBridge = n2.fret;
                            if (realistic) {
                                if (i == 0)
                                    px = n2.string;
                                if (i == model.bridgeNotes.size() - 1)
                                    px += 0.25f;
                                fretPosBridge += 0.125f;
                            }

                            if (fretPosBridge == 0)
                                fretPosBridge += 0.15f;
                            Point n = fretToPoint(px, fretPosBridge - r, bounds);
                            boolean ascending = bridgePos != -1 && bridgePos > n2.fret;
                            boolean branchPoint = bridgePos != -1 && bridgePos == n2.fret;
                            if (!branchPoint)
                                addArc(n, 1, ascending, false, path2, glitchSpacing);

                            if (realistic) {
                                if (i == 0)
                                    n = fretToPoint(px - 0.25f, fretPosBridge - r, bounds);
                                if (i == model.bridgeNotes.size() - 1) {
                                    float stringPos = n2.string;
                                    n = fretToPoint(stringPos, fretPosBridge - r, bounds);
                                }
                            }
                            ascending = position != -1 && position > n2.fret;

                            branchPoint = position != -1 && position == n2.fret;
                            if (!branchPoint)
                                addArc(n, 0, ascending, false, path2, glitchSpacing);

                            bridgePos = n2.fret;
                        } else
                            bridgePos = -1;
                    }

                }
                path2.close();
                path.addPath(path2);

            }
            return path;

        }

        /**
         * Paints nothing when the model has no chord, no scale, no fret positions and is not in
         * TUNING_ONLY mode.
         */
        public void drawBoard(Canvas canvas, Rect bounds) {

            if (model.isEmpty()) {
                return;
            }

            // The colours are re-read on every draw, so changes to dotFillColor or overrideColor
            // made after construction still show.
            highlightPaint.setColor(dotFillColor);
            if (overrideColor != -1) {
                highlightPaint.setColor(overrideColor);
            }

            fillPaint.setColor(dotFillColor);
            int neckLength = (!rotated ? bounds.width() : bounds.height());
            float stringSpacing = stringSpacing(neckLength);
            canvas.save();
            if (rotated) {
                float rots = -90;
                if (leftHanded)
                    rots *= -1;
                if (leftHanded)
                    canvas.translate(bounds.width(), 0);
                else
                    canvas.translate(0, bounds.height());
                canvas.rotate(rots, bounds.left, bounds.top);

            }

            // Shifts the whole diagram one fret down so that fret position -1 is visible.
            if (fretMode == FretMode.TUNING_ONLY) {
                canvas.translate(0, fretSpacing(bounds.height()));
            }
            tracingPaint.setColor(getTracingColor());

            // Inlays are drawn at half alpha as outlined circles one fifth of a string spacing in
            // radius.
            if (showInlays) {
                tracingPaint.setAlpha(127);
                tracingPaint.setStrokeWidth(Math.max(stringSpacing / 20.0f, 1.0f));
                for (int i = 0; i < model.getFretCount() + 1; i++) {
                    int fretMark = model.getFretOffset() + i;
                    float p = stringSpacing / 5.0f;

                    // The first line of the window never gets an inlay. Fret 27 with a period of
                    // 25 tests the same mask bit as fret 2.
                    if (fretMark != model.getFretOffset() && ChordUtils.isBitSet(fretMark % inlayPeriod, singleInlayMask)) {
                        Point point = fretToPoint(0.5f * model.getTuning2().getNumberOfStrings() - 0.5f, fretMark - 0.5f - model.getFretOffset(), bounds);
                        canvas.drawCircle(point.x, point.y, p, tracingPaint);
                    }

                    if (fretMark != model.getFretOffset() && ChordUtils.isBitSet(fretMark % inlayPeriod, doubleInlayMask)) {
                        Point point = fretToPoint(0.3f * (model.getTuning2().getNumberOfStrings() - 1), fretMark - 0.5f - model.getFretOffset(), bounds);
                        Point point2 = fretToPoint(0.7f * (model.getTuning2().getNumberOfStrings() - 1), fretMark - 0.5f - model.getFretOffset(), bounds);
                        canvas.drawCircle(point.x, point.y, p, tracingPaint);
                        canvas.drawCircle(point2.x, point2.y, p, tracingPaint);
                    }
                }
                tracingPaint.setAlpha(255);
            }

            // string strokes
            tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
            // Round caps let the string lines run smoothly into the nut line.
            tracingPaint.setStrokeCap(Paint.Cap.ROUND);

            // With a partial fret, every string except string 0 starts at the nut line.
            if (model.getTuning2().hasPartialFret()) {

                for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                    Point startPoint = null;
                    Point stopPoint;
                    boolean skip = false;
                    if (i == 0) {
                        if (model.getFretCount() <= model.getTuning2().getPartialFret() && model.getFretOffset() < (model.getTuning2().getPartialFret() - model.getFretCount())) {
                            skip = true;
                        }

                        if (!skip)
                            startPoint = fretToPoint(i, Math.max(model.getTuning2().getPartialFret() - model.getFretOffset(), 0), bounds);

                    } else {
                        startPoint = fretToPoint(i, 0, bounds);
                    }

                    if (!skip && startPoint != null) {
                        stopPoint = fretToPoint(i, model.getFretCount() + 0.25f, bounds);
                        canvas.drawLine(startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, tracingPaint);
                    }
                }
            } else {

                for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                    Point startPoint = fretToPoint(i, 0, bounds);
                    Point stopPoint = fretToPoint(i, model.getFretCount() + 0.25f, bounds);
                    canvas.drawLine(startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, tracingPaint);
                }
            }

            // Butt caps keep the fret lines from sticking out past the outer strings.
            tracingPaint.setStrokeCap(Paint.Cap.BUTT);
            // fret strokes
            for (int i = 0; i < model.getFretCount() + 1; i++) {
                // Fret lines above the partial fret start at string 1, so the partial string is
                // not crossed before it begins.
                int offset = 0;
                if (model.getTuning2().hasPartialFret() && (model.getFretOffset() + i) < model.getTuning2().getPartialFret())
                    offset = 1;
                Point startPoint = fretToPoint(offset, i, bounds);
                Point stopPoint = fretToPoint(model.getTuning2().getNumberOfStrings() - 1, i, bounds);

                canvas.drawLine(startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, tracingPaint);
            }
            // nut stroke
            if (model.getFretOffset() == 0) {
                // The nut is drawn only when the window starts at fret 0, from string 1 when there
                // is a partial string.
                tracingPaint.setStrokeCap(Paint.Cap.ROUND);
                tracingPaint.setStrokeWidth(widthForNut(stringSpacing));
                int offset = model.getTuning2().hasPartialFret() ? 1 : 0;
                Point startPoint = fretToPoint(offset, 0, bounds);
                Point stopPoint = fretToPoint(model.getTuning2().getNumberOfStrings() - 1, 0, bounds);

                canvas.drawLine(startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, tracingPaint);
            }

            // The capo is drawn as a white rounded bar with a thicker dark outline. Left-handed
            // diagrams swap the end strings so the rectangle's corners stay ordered.
            if (model.getTuning2().hasCapo()) {
                tracingPaint.setStrokeCap(Paint.Cap.SQUARE);
                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing) * 2);
                tracingPaint.setColor(getResources().getColor(R.color.dirtyBlack));
                for (CMTuning.CapoSegment seg : model.getTuning2().getCapoSegments()) {
                    int offset = model.getFretOffset();
                    if (offset < seg.fret && seg.fret <= model.getFretCount() + offset) {
                        Point st;
                        Point stp;
                        if (leftHanded) {
                            st = fretToPoint(seg.stop + 0.3f, seg.fret - 1 - offset + 0.15f, bounds);
                            stp = fretToPoint(seg.start - 0.3f, seg.fret - offset - 0.15f, bounds);
                        } else {
                            st = fretToPoint(seg.start - 0.3f, seg.fret - 1 - offset + 0.15f, bounds);
                            stp = fretToPoint(0.3f + seg.stop, seg.fret - offset - 0.15f, bounds);
                        }

                        RectF r = new RectF(st.x, st.y, stp.x, stp.y);
                        float rad = (float) Math.max(r.height() / 4.0, 1.0);

                        canvas.drawRoundRect(r, rad, rad, whitePaint);
                        canvas.drawRoundRect(r, rad, rad, tracingPaint);
                    }
                }

                tracingPaint.setColor(getTracingColor());
            }

            // Only a scale with a run has an outline. It is filled translucently and then stroked
            // at full alpha.
            if (model.getOutlineStyle() != DotVisibility.NONE) {
                blueLedPaint.setStrokeWidth(strokeWidth(stringSpacing));
                Path path2 = buildRangePath(stringSpacing, bounds);

                blueLedPaint.setAlpha(dimAlpha);
                blueLedPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path2, blueLedPaint);
                blueLedPaint.setAlpha(255);
                blueLedPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path2, blueLedPaint);
            }

            // draw bars first so they end up under everything else
            if (model.hasBars()) {

                // Bars are drawn as capsules at the middle of their fret space and are as tall as
                // a dot.
                tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                if (filledDots) {
                    highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }

                // Without outlineDots, bars and dots are filled only, and the outline pass below
                // is skipped.
                if (!outlineDots) {
                    highlightPaint.setStyle(Paint.Style.FILL);
                }

                // A bar below the window offset is clamped to relative fret 0.
                for (CMBar bar : model.getBars()) {
                    float fretOffset = Math.max(0, bar.fret - model.getFretOffset());
                    Point start = fretToPoint(bar.start, fretOffset - 0.5f, bounds);
                    Point stop = fretToPoint(bar.stop, fretOffset - 0.5f, bounds);
                    float r2 = dotRadius(stringSpacing, bar.fret);
                    RectF strokeOval = new RectF(start.x - r2, start.y - r2, stop.x + r2, stop.y + r2);

                    canvas.drawRoundRect(strokeOval, r2, r2, highlightPaint);
                    if (!filledDots && outlineDots)
                        canvas.drawRoundRect(strokeOval, r2, r2, tracingPaint);
                }
            }

            // Each visible candidate position is drawn as a star (fret -1 in a fingering), an open
            // dot (fret 0) or a fretted dot, with a label inside where one exists.
            if (showDots) {

                textPaint.setTextSize(stringSpacing / 2.0f);
                if (filledDots) {
                    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }

                if (!outlineDots) {
                    fillPaint.setStyle(Paint.Style.FILL);
                }

                for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                    for (int j = 0; j < model.getPositionCount(); j++) {
                        // For scales, j is the fret itself; for chords, j is ignored and the
                        // fingered fret comes back.
                        int fretPosition = model.getFretForString(i, j);

                        DotVisibility state = model.getNoteState(i, fretPosition);
                        switch (state) {
                            case DIMMED:
                                tracingPaint.setAlpha(dimAlpha);
                                textPaint.setAlpha(dimAlpha);
                                fillPaint.setAlpha(dimAlpha);
                                break;
                            case NONE:
                                continue;
                            case SHOWN:
                                tracingPaint.setAlpha(255);
                                textPaint.setAlpha(255);
                                fillPaint.setAlpha(255);
                                break;
                        }

                        int f = Math.max(0, fretPosition - model.getFretOffset());
                        // Open dots sit 0.15 fret down from the middle of the space above the nut,
                        // or 0.1 with fullSizeOpenDots. Fretted dots are not shifted.
                        float adj = fullSizeOpenDots ? 0.1f : 0.15f;
                        if (fretPosition > 0)
                            adj = 0;

                        Point point = fretToPoint(i, adj + (f - 0.5f), bounds);

                        float radius = dotRadius(stringSpacing, fretPosition);

                        String f2 = model.getNoteLabel(i, fretPosition);
                        // The outline and text colours are reset on each dot because the capo pass
                        // may have left the dark capo colour on tracingPaint.
                        tracingPaint.setColor(getTextColor());
                        textPaint.setColor(getTextColor());

                        if (fretPosition == -1 && model.isFingering()) {
                            tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));

                            Path path = buildStarPath(point, radius);

                            if (model.getNoteColorValid(i, fretPosition)) {
                                // setColor replaces the alpha as well, so the alpha chosen for
                                // DIMMED or SHOWN is saved first and then put back.
                                int saved = fillPaint.getAlpha();
                                fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                fillPaint.setAlpha(saved);
                                // With filledMarkers the star takes the plain dot colour instead
                                // of the note's colour.
                                if (filledMarkers)
                                    fillPaint.setColor(dotFillColor);
                                canvas.drawPath(path, fillPaint);
                            }

                            if (!filledDots && outlineDots && !filledMarkers) {
                                canvas.drawPath(path, tracingPaint);
                            }

                        } else if (fretPosition == 0) {
                            // open string, at the nut
                            tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                            if (model.getNoteColorValid(i, fretPosition)) {
                                int saved = fillPaint.getAlpha();
                                fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                fillPaint.setAlpha(saved);
                                canvas.drawCircle(point.x, point.y, radius, fillPaint);
                            }
                            if (f2 != null) {
                                if (rotated) {
                                    canvas.save();
                                    float rots = 90;
                                    if (leftHanded)
                                        rots *= -1;
                                    canvas.rotate(rots, point.x, point.y);
                                }
                                MenuIconTinter.drawFittedText(canvas, f2, point.x, point.y, 2.0f * radius, textPaint);
                                if (rotated) {
                                    canvas.restore();
                                }
                            }
                            if (!filledDots && outlineDots) {
                                canvas.drawCircle(point.x, point.y, radius, tracingPaint);
                            }

                        } else {
                            tracingPaint.setStrokeWidth(strokeWidth(stringSpacing));
                            if (model.getNoteColorValid(i, fretPosition)) {
                                int saved = fillPaint.getAlpha();
                                fillPaint.setColor(model.getNoteColor(i, fretPosition));
                                fillPaint.setAlpha(saved);
                                canvas.drawCircle(point.x, point.y, radius, fillPaint);
                            }

                            if (f2 != null) {
                                if (rotated) {
                                    canvas.save();
                                    float rots = 90;
                                    if (leftHanded)
                                        rots *= -1;
                                    canvas.rotate(rots, point.x, point.y);
                                }
                                MenuIconTinter.drawFittedText(canvas, f2, point.x, point.y, 2.0f * radius, textPaint);
                                if (rotated) {
                                    canvas.restore();
                                }
                            }
                            if (!filledDots && outlineDots) {
                                canvas.drawCircle(point.x, point.y, radius, tracingPaint);
                            }
                        }

                    }

                }
            }
            // Alphas changed for DIMMED dots are reset so the labels below are drawn at full
            // strength.
            tracingPaint.setAlpha(255);
            textPaint.setAlpha(255);
            fillPaint.setAlpha(255);

            // The dot pass used the text colour, so the line colour is put back for fret numbers
            // and labels.
            textPaint.setColor(getTracingColor());

            // fret #s
            if (showFretNumbers) {
                textPaint.setTextSize(stringSpacing / 1.25f);
                textPaint.setAlpha(127);
                for (int i = 0; i < model.getFretCount(); i++) {
                    String f = String.format("%d", model.getFretOffset() + i + 1);
                    // When rotated, fret numbers are pushed a further quarter string away so the
                    // upright text clears the first string.
                    Point point = fretToPoint(-0.75f - (realistic ? 0.5f : 0.0f) - (rotated ? 0.25f : 0.0f), i + 0.5f, bounds);
                    if (rotated) {
                        canvas.save();
                        float rots = 90;
                        if (leftHanded)
                            rots *= -1;
                        canvas.rotate(rots, point.x, point.y);
                    }
                    MenuIconTinter.drawCenteredText(canvas, f, point.x, point.y, textPaint);
                    if (rotated) {
                        canvas.restore();
                    }
                }
                textPaint.setAlpha(255);
            }

            // finger labels below the diagram
            if (showTuningLabels) {
                // Labels are drawn at the same size as the fret numbers, 0.75 fret below the last
                // fret line.
                textPaint.setTextSize(stringSpacing / 1.25f);
                for (int i = 0; i < model.getTuning2().getNumberOfStrings(); i++) {
                    int capoS = 0;
                    if (model.getTuning2().hasCapo()) {
                        capoS = model.getTuning2().getCapo(i);
                    }
                    if (model.getTuning2().hasPartialFret() && i == model.getTuning2().getPartialString() && capoS != -1) {
                        capoS = Math.max(model.getTuning2().getPartialFret(), capoS);
                    }
                    // Shown only for strings fingered above their capo or partial fret. With a
                    // capo value of 2, a finger fret of 3 shows and 2 does not.
                    if (model.getFingerForString(i) > capoS) {
                        String f = model.getFingerLabel(i);

                        Point point = fretToPoint(i, model.getFretCount() + 0.75f, bounds);
                        if (rotated) {
                            canvas.save();
                            float rots = 90;
                            if (leftHanded)
                                rots *= -1;
                            canvas.rotate(rots, point.x, point.y);
                        }
                        MenuIconTinter.drawCenteredText(canvas, f, point.x, point.y, textPaint);
                        if (rotated) {
                            canvas.restore();
                        }
                    }
                }
            }

            canvas.restore();

        }

        @Override
        public void draw(Canvas canvas) {
            drawBoard(canvas, getBounds());
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * Child view that draws one dot in editable diagrams. The parent's onLayout makes its width
     * equal to the string spacing, so its radius, text size and stroke width all come from
     * getWidth.
     */
    class NoteView extends View {

        /**
         * An explicit visibility takes precedence over the model's state for this position.
         */
        DotVisibility visibility = DotVisibility.SHOWN;
        DotContentMode contentMode = DotContentMode.NOTE;

        Paint outlinePaint = new Paint();
        Paint fillPaint = new Paint();
        TextPaint textPaint = new TextPaint();
        int dimAlpha = 100;
        /**
         * A hollow dot fills with FILL_AND_STROKE and skips the outline stroke.
         */
        boolean hollow = false;
        FretPosition position;

        NoteView(FretPosition index, Context context) {
            super(context);

            this.position = index;
        }

        /**
         * Slightly thinner than the drawables' lines: width/20, never below 1 px.
         */
        float strokeWidth(float glitch) {
            return (float) Math.max(1.0, glitch / 20.0);
        }

        /**
         * With a view width of 100 px: 37.5 px fretted, 30 px open unless fullSizeOpenDots is set,
         * and 0.75 of that with smallDots.
         */
        float dotRadius(float glitchSpacing, int fretPos) {
            return (smallDots ? 0.75f : 1.0f) * (fretPos <= 0 && !fullSizeOpenDots ? 0.8f : 1.0f) * (0.75f * (0.5f * glitchSpacing));
        }

        Path buildStarPath(Point point, float glitch) {
            Path path = new Path();
            float o = 1.414f;

            float x2 = point.x - glitch / o;
            float x3 = point.x + glitch / o;

            float y2 = point.y - glitch / o;
            float y3 = point.y + glitch / o;

            float c = glitch / 4.0f;

            float fl = (float) (2.0f * c / Math.sqrt(2.0));
            MenuIconTinter.appendArc(x2, y2, c, -45.0f, -225.0f, path);
            path.lineTo(point.x - fl, point.y);
            MenuIconTinter.appendArc(x2, y3, c, -135.0f, -315.0f, path);
            path.lineTo(point.x, point.y + fl);
            MenuIconTinter.appendArc(x3, y3, c, 135.0f, -45.0f, path);
            path.lineTo(point.x + fl, point.y);
            MenuIconTinter.appendArc(x3, y2, c, 45.0f, -135.0f, path);
            path.lineTo(point.x, point.y - fl);

            path.close();
            return path;
        }

        /**
         * Only this dot is redrawn; the parent is not invalidated.
         */
        public void setContentMode(DotContentMode contentMode) {
            this.contentMode = contentMode;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Text size is half the view width, for example 50 px in a 100 px view.
            float neckLength = getWidth();
            textPaint.setTextSize(neckLength / 2.0f);
            textPaint.setTextAlign(Paint.Align.CENTER);

            outlinePaint.setAntiAlias(true);
            textPaint.setAntiAlias(true);
            fillPaint.setAntiAlias(true);

            if (hollow) {
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(getTextColor());
            textPaint.setColor(getTextColor());

            // NONE is drawn at full alpha like SHOWN, because the view exists only for positions
            // that were chosen to be drawn.
            DotVisibility state = visibility != null ? visibility : model.getNoteState(position.string, position.fret);
            switch (state) {
                case DIMMED:
                    outlinePaint.setAlpha(dimAlpha);
                    textPaint.setAlpha(dimAlpha);
                    fillPaint.setAlpha(dimAlpha);
                    break;
                case NONE:
                case SHOWN:
                    outlinePaint.setAlpha(255);
                    textPaint.setAlpha(255);
                    fillPaint.setAlpha(255);
                    break;
            }

            Math.max(0, position.fret - model.getFretOffset());
            // The dot is centred in the view; the parent's layout has already placed the view on
            // the fret.
            Point point = new Point(getWidth() / 2, getHeight() / 2);

            float radius = dotRadius(neckLength, position.fret);

            // Views without labels ask the model for one. Views with labels pick the entry at the
            // mode's code, and NONE's code is never below the array length, so it shows no text.
            String f = null;
            if (position.labels == null)
                f = model.getNoteLabel(position.string, position.fret);
            else if (contentMode.getCode() < position.labels.length) {
                f = position.labels[contentMode.getCode()];
            }

            // A fingering fret of -1 is drawn as a star; fret 0 and fretted dots are drawn as
            // circles.
            if (position.fret == -1 && model.isFingering()) {
                outlinePaint.setStrokeWidth(strokeWidth(neckLength));

                Path path2 = buildStarPath(point, radius);

                if (model.getNoteColorValid(position.string, position.fret)) {
                    fillPaint.setColor(model.getNoteColor(position.string, position.fret));
                    canvas.drawPath(path2, fillPaint);
                }

                if (!hollow) {
                    canvas.drawPath(path2, outlinePaint);
                }

            } else if (position.fret == 0) {
                // open string, at the nut
                outlinePaint.setStrokeWidth(strokeWidth(neckLength));
                if (model.getNoteColorValid(position.string, position.fret)) {
                    int saved = fillPaint.getAlpha();
                    fillPaint.setColor(model.getNoteColor(position.string, position.fret));
                    fillPaint.setAlpha(saved);
                    canvas.drawCircle(point.x, point.y, radius, fillPaint);
                }
                if (f != null) {
                    MenuIconTinter.drawFittedText(canvas, f, point.x, point.y, 2.0f * radius, textPaint);
                }
                if (!hollow) {
                    canvas.drawCircle(point.x, point.y, radius, outlinePaint);
                }

            } else {
                outlinePaint.setStrokeWidth(strokeWidth(neckLength));
                if (model.getNoteColorValid(position.string, position.fret)) {
                    int saved = fillPaint.getAlpha();
                    fillPaint.setColor(model.getNoteColor(position.string, position.fret));
                    fillPaint.setAlpha(saved);
                    canvas.drawCircle(point.x, point.y, radius, fillPaint);
                }

                if (f != null) {
                    MenuIconTinter.drawFittedText(canvas, f, point.x, point.y, 2.0f * radius, textPaint);
                }
                if (!hollow) {
                    canvas.drawCircle(point.x, point.y, radius, outlinePaint);
                }
            }
        }
    }

    /**
     * Ring drawn under a finger in editable diagrams. Its size and place come from onLayout, and
     * it draws only while highlighted.
     */
    class MarkerView extends View {

        boolean highlighted;
        Paint paint = new Paint();
        /**
         * -1 means not yet placed; newMarkerView sets both before the ring is attached.
         */
        int stringIndex = -1, fretIndex = -1;
        /**
         * Used only to scale the stroke, which is radius/15.
         */
        float radius = 0.0f;

        MarkerView(Context context) {
            super(context);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.blueLed));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (highlighted) {
                paint.setStrokeWidth(radius / 15.0f);
                RectF oval = new RectF(canvas.getClipBounds());
                // The oval is inset by the stroke width so the stroke stays inside the clip: a
                // radius of 60 gives a 4 px stroke and a 4 px inset.
                oval.inset(radius / 15.0f, radius / 15.0f);

                canvas.drawOval(oval, paint);

            }
        }
    }

    /**
     * The codes of NOTE, INTERVAL and FINGER are indexes into a dot's label array.
     */
    public enum DotContentMode {
        NONE, NOTE, INTERVAL, FINGER;

        /**
         * Unknown codes map to NONE, and so does NONE's own code.
         */
        public static DotContentMode fromCode(int code) {
            for (DotContentMode d : DotContentMode.values()) {
                if (d.getCode() == code)
                    return d;
            }
            return NONE;
        }

        /**
         * NONE maps to Integer.MAX_VALUE, so a test of code < labels.length always fails for it.
         */
        int getCode() {
            int c;
            switch (this) {
                case NOTE:
                    c = 0;
                    break;
                case INTERVAL:
                    c = 1;
                    break;
                case FINGER:
                    c = 2;
                    break;
                default:
                    c = Integer.MAX_VALUE;
                    break;
            }
            return c;
        }

    }

    /**
     * Visibility states: NONE skips a position, DIMMED draws it at reduced alpha, and SHOWN draws
     * it fully.
     */
    public enum DotVisibility {
        NONE, DIMMED, SHOWN;

        /**
         * 0 maps to NONE and 1 to DIMMED; every other value, negatives included, maps to SHOWN.
         */
        static DotVisibility fromIndex(int index) {
            switch (index) {
                case 0:
                    return NONE;
                case 1:
                    return DIMMED;
                default:
                    return SHOWN;
            }
        }
    }

    public enum DisplayMode {
        Regular, StringsOnly
    }

    public enum ResizeMode {
        FREE_WIDTH, FREE_HEIGHT, CONSTRAINED
    }

    public enum FretMode {
        REGULAR, TUNING_ONLY
    }

    public enum DotColorMode {
        NONE, ROOT, ALL
    }

    /**
     * Single read interface over three sources: a chord fingering, a scale fingering, or
     * per-string fret positions over a bare tuning. A chord takes precedence over a scale. The
     * drawables and NoteView query it by string and fret, and it captures the current tuning and
     * the outline preferences when created.
     */
    class DiagramModel {

        /**
         * One entry per string, null where the run has no note on that string, so each index
         * equals a string number.
         */
        ArrayList<CMNeckNote> nutNotes;
        ArrayList<CMNeckNote> bridgeNotes;

        /**
         * When set, one entry per string is expected; several getters check that the size matches
         * the string count.
         */
        private ArrayList<FretPosition> fretPositions;

        /**
         * Both styles are decoded with DotVisibility.fromIndex, so a stored 0 hides and 1 dims.
         */
        private DotVisibility outlineStyle = DotVisibility.fromIndex(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleOutlineDisplayStyle));
        private DotVisibility accessoryStyle = DotVisibility.fromIndex(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleAccessoryFingeringDisplayStyle));

        /**
         * When true, buildRangePath returns no path.
         */
        boolean noRangeNotes = false;

        /**
         * Fallback tuning used only when neither a chord nor a scale is present.
         */
        private CMTuning tuning = Settings.SharedInstance.getCurrentTuning();

        private CMTonicChordFingering chordFingering;
        private CMTonicScaleFingering scaleFingering;

        DiagramModel() {

        }

        DiagramModel(CMTonicChordFingering fingering2) {
            chordFingering = fingering2;
        }

        DiagramModel(CMTonicScaleFingering scaleFingering) {
            this.scaleFingering = scaleFingering;
            loadNeckNotes();
        }

        /**
         * Does nothing unless the scale has a run; without one, the nut and bridge lists stay
         * null.
         */
        private void loadNeckNotes() {
            if (scaleFingering != null && scaleFingering.getRun() != null) {
                CMNeck neck = scaleFingering.getRun().getNeck();
                ArrayList<CMNeckNote> nutNotes = new ArrayList<>();
                ArrayList<CMNeckNote> bridgeNotes = new ArrayList<>();

                // A null is added for a missing note instead of nothing, so later strings keep
                // their index.
                for (int i = 0; i < scaleFingering.getTuning().getNumberOfStrings(); i++) {
                    CMNeckNote nutNote = neck.nutNeckNote(i);
                    if (nutNote != null) {
                        nutNotes.add(nutNote);
                        noRangeNotes = false;
                    } else
                        nutNotes.add(null);

                    CMNeckNote bridgeNote = neck.bridgeNeckNote(i);
                    if (bridgeNote != null) {
                        bridgeNotes.add(bridgeNote);
                        noRangeNotes = false;
                    } else
                        bridgeNotes.add(null);
                }
                this.nutNotes = nutNotes;
                this.bridgeNotes = bridgeNotes;
            }
        }

        /**
         * For chords, the fingering array entry for the string. For fret positions of the right
         * size, the fingered fret. Otherwise -1.
         */
        int getFingerForString(int string) {
            return chordFingering != null ? chordFingering.getFingering()[string]
                    : (fretPositions != null && fretPositions.size() == tuning.getNumberOfStrings() ? fretPositions.get(string).fingeredFret : -1);
        }

        /**
         * For chords, the argument is replaced by the fingered fret. For scales, it comes back
         * unchanged, so the drawing loop's index is the fret. For fret positions, that string's
         * fret is returned, or 0 when they are absent or of the wrong size.
         */
        int getFretForString(int string, int position) {
            if (chordFingering != null) {
                position = chordFingering.getFingering()[string];
            } else if (scaleFingering == null) {
                if (fretPositions != null && fretPositions.size() == tuning.getNumberOfStrings()) {
                    position = fretPositions.get(string).fret;
                } else {
                    position = 0;
                }
            }
            return position;
        }

        /**
         * Order of precedence: chord, then scale, then the tuning captured at creation or set by
         * setTuning.
         */
        CMTuning getTuning2() {
            return chordFingering != null ? chordFingering.getTuning() : (scaleFingering != null ? scaleFingering.getTuning() : tuning);
        }

        /**
         * TUNING_ONLY uses visibleFrets. Chords use their required fret count. Simple scales use
         * the neck's fret count, and other scales the top of their run's fret range. Without any
         * source, the NumberOfFrets preference is used.
         */
        int getFretCount() {
            return fretMode == FretMode.TUNING_ONLY ? visibleFrets : (chordFingering != null ? chordFingering.getRequiredNumberOfFrets() : (scaleFingering != null ? (scaleFingering.isSimpleFingering() ? scaleFingering.getNeck().getNumberOfFrets()
                    : scaleFingering.getRun().getParameters().fretsRange.getMaxRange())
                    : Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets)));
        }

        /**
         * Chords show every position asked about, because callers only ask for fingered frets.
         */
        DotVisibility getNoteState(int string, int fret) {
            if (chordFingering != null)
                return DotVisibility.SHOWN;

            if (scaleFingering != null) {

                // With a run, notes inside it are shown and other scale notes take the accessory
                // style. Without a run, every scale note is shown.
                if (scaleFingering.getRun() != null) {
                    if (scaleFingering.getRun().getRun().neckNote(string, fret) != null) {
                        return DotVisibility.SHOWN;
                    }
                    if (scaleFingering.getNeck().getValue(string, fret) > 0) {
                        return accessoryStyle;
                    }
                } else if (scaleFingering.getNeck().getValue(string, fret) > 0) {
                    return DotVisibility.SHOWN;
                }

            }

            // Falls back to showing only the listed fret on each string. With no positions at all,
            // everything is NONE.
            return fretPositions != null && fretPositions.get(string).fret == fret ? DotVisibility.SHOWN : DotVisibility.NONE;
        }

        String getFingerLabel(int str) {
            return chordFingering != null ? chordFingering.getFingerStringForString(str) : "";
        }

        /**
         * Empty means no data source and not TUNING_ONLY; the flat drawable draws nothing then.
         */
        boolean isEmpty() {
            return chordFingering == null && scaleFingering == null && fretPositions == null && fretMode != FretMode.TUNING_ONLY;
        }

        boolean getNoteColorValid(int string, int fret) {
            return true;
        }

        /**
         * Only chords move the window; every other source starts at fret 0.
         */
        int getFretOffset() {
            return chordFingering != null ? chordFingering.getFretOffset() : 0;
        }

        /**
         * ROOT colours degree-0 notes only. ALL colours each degree, by its position in the chord
         * when it belongs to the chord, otherwise by semitone out of 12. Everything else uses
         * dotFillColor.
         */
        int getNoteColor(int string, int fret) {
            switch (dotColorMode) {
                case ROOT:
                    if (getNoteDegree(string, fret) == 0)
                        return rootHighlightColor;
                    break;
                case ALL:

                    // A negative degree means an unplayed string, or no chord or scale; those
                    // notes keep the default fill.
                    int deg = getNoteDegree(string, fret);
                    if (deg < 0)
                        break;

                    if (chordFingering != null) {
                        int sz = chordFingering.getTonicChord().getChord().getNumberOfNotesInChord();
                        int indexOfValue = chordFingering.getTonicChord().getChord().indexOfValueInRepRelative(deg);
                        if (indexOfValue >= 0)
                            return MenuIconTinter.chordColor(indexOfValue, sz, false, dotFillColor, rootHighlightColor);
                    }

                    return MenuIconTinter.chordColor(deg % 12, 12, false, dotFillColor, rootHighlightColor);
                default:
                    break;
            }
            return dotFillColor;
        }

        /**
         * Chords give one position per string, and scales give every fret in the window (count +
         * 1). Fret positions give one, or zero when there are none.
         */
        int getPositionCount() {

            if (chordFingering != null)
                return 1;

            return scaleFingering != null ? getFretCount() + 1 : (fretPositions == null ? 0 : 1);
        }

        /**
         * Returns the chord interval that the note plays, or for scales its semitone distance from
         * the tonic, or -1 for an unplayed string or no source.
         */
        int getNoteDegree(int string, int fret) {
            if (chordFingering != null) {
                if (getFretForString(string, fret) < 0)
                    return -1;

                // Semitones above the chord's base, kept in 0 to 11 by adding 12 before the
                // remainder.
                int chordNote = (chordFingering.getTuning().getPitch(string, fret) % 12 - chordFingering.getTonicChord().getBaseNote().getAbs() + 12) % 12;

                for (int i = 0; i < chordFingering.getTonicChord().getChord().getRepInt().length; i++) {
                    if (chordFingering.getTonicChord().getChord().getRepInt(i) == chordNote) {
                        return chordFingering.getTonicChord().getChord().getRepInt(i);
                    }
                }
                // The second pass matches intervals stored an octave up. Example: base 4 and pitch
                // 18 give (6 − 4 + 12) % 12 = 2, and a chord that stores that interval as 14
                // returns 14.
                for (int i = 0; i < chordFingering.getTonicChord().getChord().getRepInt().length; i++) {
                    if (chordFingering.getTonicChord().getChord().getRepInt(i) == chordNote + 12) {
                        return chordFingering.getTonicChord().getChord().getRepInt(i);
                    }
                }
            }
            // Chords whose interval is not found fall through to here and return -1, because a
            // chord model holds no scale.
            return scaleFingering != null
                    ? (getFretForString(string, fret) < 0 ? -1
                    : (scaleFingering.getTuning().getPitch(string, fret) % 12 - scaleFingering.getTonicScale().tonic.getAbs() + 12) % 12)
                    : -1;
        }

        /**
         * Returns the label for a position, or null when note names are hidden or the string is
         * unplayed. Chords offer note, interval or finger labels; scales offer note or interval;
         * TUNING_ONLY gives the note with its octave; plain positions give the note name.
         */
        String getNoteLabel(int string, int fret) {
            String f = null;
            if (showNoteNames) {
                if (chordFingering != null) {

                    if (getFretForString(string, fret) >= 0) {
                        switch (dotContent) {

                            case NOTE: {
                                int pitch = chordFingering.getTuning().getPitch(string, fret);

                                // Index over two octaves above the base. Base 4 with pitch 31
                                // gives (31 + 24 − 4) % 24 = 3, and pitch 43 gives 15, so the
                                // octave is kept in the value passed to ChordSpelling.
                                int index = (pitch + 24 - chordFingering.getTonicChord().getBaseNote().getAbs()) % 24;
                                // A slash-chord bass note outside the chord is named plainly
                                // instead of being spelled as a chord tone.
                                f = chordFingering.getTonicChord().isSplit() && !chordFingering.getTonicChord().isSplitIsInChord() && pitch % 12 == chordFingering.getTonicChord().getSplitNote().getAbs()
                                        ? Note.getNote(pitch).getName(noteNameDirection)
                                        : ChordSpelling.spellChordTone(chordFingering.getTonicChord(), index, noteNameDirection, useEnharmonics);
                                break;
                            }
                            case INTERVAL: {
                                // Folds the pitch into the octave starting at the base note before
                                // asking for its position in the chord.
                                Note note = Note.getNote((chordFingering.getTuning().getPitch(string, fret) + 12 - chordFingering.getTonicChord().getBaseNote().getAbs()) % 12
                                        + chordFingering.getTonicChord().getBaseNote().getAbs());

                                // A bass note outside the chord gets an empty interval label.
                                f = chordFingering.getTonicChord().isSplit() && !chordFingering.getTonicChord().isSplitIsInChord() && note.getAbs() == chordFingering.getTonicChord().getSplitNote().getAbs()
                                        ? ""
                                        : ChordDegreeNames.getDegreeName(chordFingering.getTonicChord().getChord().getRepInt(chordFingering.getTonicChord().positionOfNote(note)));
                                break;
                            }
                            // Finger labels come from the fingering and do not depend on the fret.
                            case FINGER:
                                f = chordFingering.getFingerStringForString(string);
                                break;
                            // NONE and any other mode give an empty string, not null.
                            default:
                                f = "";
                                break;
                        }
                    }
                } else if (scaleFingering != null) {
                    if (getFretForString(string, fret) >= 0) {
                        switch (dotContent) {
                            case NOTE:
                                // Scale note names follow the scale key's naming direction, not
                                // the view's noteNameDirection.
                                f = Note.getNote(scaleFingering.getTuning().getPitch(string, fret) % 12).getName(scaleFingering.getTonicScale().keyRelatedNoteNameDirection());
                                break;
                            case INTERVAL: {
                                int pitch = scaleFingering.getTuning().getPitch(string, fret);
                                scaleFingering.getTonicScale();
                                if (scaleFingering.getSourceTonicChord() != null) {
                                    // this was generated from a chord
                                    CMTonicChord chord = scaleFingering.getSourceTonicChord();
                                    pitch += 12;

                                    Note n1 = Note.getNote((pitch - chord.getBaseNote().getAbs()) % 12 + chord.getBaseNote().getAbs());

                                    f = chord.isSplit() && !chord.isSplitIsInChord() && n1.getAbs() == chord.getSplitNote().getAbs()
                                            ? ""
                                            : ChordDegreeNames.getDegreeName(chord.getChord().getRepInt(chord.positionOfNote(n1)));
                                    break;
                                }
                                // see if the note is in the scale
                                int idx = scaleFingering.getTonicScale().positionForNote(Note.getNote(pitch));
                                f = idx != -1
                                        ? scaleFingering.getTonicScale().getDegreeNameInScale(idx, scaleFingering.getTonicScale().keyRelatedNoteNameDirection())
                                        : "";
                                break;
                            }
                            default:
                                f = "";
                                break;
                        }
                    }
                } else if (fretMode == FretMode.TUNING_ONLY) {
                    // Uses the open pitch, or the partial-fret pitch for the partial string.
                    int pitch = getTuning2().getPitch(string, getTuning2().hasPartialFret() && string == getTuning2().getPartialString() ? getTuning2().getPartialFret() : 0);
                    // The octave number is pitch / 12: pitch 40 gives note index 4 and octave 3.
                    int octave = pitch / 12;
                    f = Note.getNote(pitch % 12).getName() + octave;
                } else if (getFretForString(string, fret) >= 0) {
                    f = Note.getNote(getTuning2().getPitch(string, fret) % 12).getName(noteNameDirection);
                }
            }
            return f;
        }

        /**
         * A chord, or fret positions with no scale, counts as a fingering; fingerings draw one dot
         * per string and stars for fret -1.
         */
        boolean isFingering() {
            return chordFingering != null || (scaleFingering == null && fretPositions != null);
        }

        /**
         * Only chords carry bars; every other source reports none.
         */
        boolean hasBars() {
            return chordFingering != null ? chordFingering.hasBars() : false;
        }

        CMBar[] getBars() {
            return chordFingering != null ? chordFingering.getBars() : null;
        }

        /**
         * Only a scale fingering with a run returns the outline preference. Empty models,
         * TUNING_ONLY, chords, scales without a run and fret positions all return NONE, which
         * makes the drawables skip buildRangePath.
         */
        public DotVisibility getOutlineStyle() {
            if (isEmpty())
                return DotVisibility.NONE;
            if (fretMode == FretMode.TUNING_ONLY)
                return DotVisibility.NONE;
            if (chordFingering != null)
                return DotVisibility.NONE;

            if (scaleFingering != null && scaleFingering.getRun() == null)
                return DotVisibility.NONE;

            if (fretPositions != null)
                return DotVisibility.NONE;

            return outlineStyle;
        }
    }

}
