/*
 * Hosts a circle of note buttons. It inflates a layout holding an ArcLayout, takes the ArcLayout's
 * children as NoteSelectorButtons, points child i at i * 30 degrees clockwise from the top, and
 * labels each child with the note named by its tag. A listener passed to setOnClickListener is
 * attached to the buttons, and getNoteOf turns a clicked button back into its Note. onMeasure
 * keeps the widget square, and setDeleteNote swaps one button's label for an icon glyph.
 */
package com.veltalin.chordcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.widgets.arclayout.ArcLayout;
import com.veltalin.chordfree.R;

public class NoteSelector extends RelativeLayout {
    class CircleBackground extends ShapeDrawable {
        OvalShape oval = new OvalShape();
        
        @Override
        public Shape getShape() {
            return oval;
        }
    }

    private ArcLayout arcLayout;
    /**
     * Filled in child order, but setDeleteNote looks buttons up by note index, so child i must
     * stand for note i, and there can be at most twelve children.
     */
    private NoteSelectorButton[] buttons = new NoteSelectorButton[12];
    CircleBackground circleBackground = new CircleBackground();
    public TextView titleTextView;
    private TextPaint textPaint;
    private NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    
    public NoteSelector(Context context) {
        super(context);
        initView(null, 0);
    }
    
    public NoteSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }
    
    public NoteSelector(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }
    
    private void initExtras() {
    }
    
    private void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.widget_note_selector, this);
        
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        
        arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
        int count = arcLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child of the arc layout must be a NoteSelectorButton, or this cast throws.
            NoteSelectorButton child = (NoteSelectorButton) arcLayout.getChildAt(i);
            buttons[i] = child;
            // Radians in screen coordinates, where y grows downward: -PI/2 points up and each step
            // of PI/6 turns clockwise. The button's background reads this angle to aim its ring
            // segment.
            child.angle = (-Math.PI / 2) + i * 2 * Math.PI / 12;
            
            Note note = getNoteOf(child);
            if (note != Note.NoNote) {
                child.setText(note.getName(noteNameDirection));
                // Flags notes that Note.isDiatonicNote rejects; the button fills these in a
                // blended shade.
                child.accidental = ! Note.isDiatonicNote(note);
            }
        }
        
        // Load attributes
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
            attrs, StyleAttrs.DiagramStyleable.NoteSelectorView,
            defStyle, 0);
        styledAttributes.recycle();
        
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        initExtras();
    }

    /**
     * The tag must be a String holding an int. A null tag or a negative number gives NoNote, and
     * any other value indexes Note.values(). A non-numeric tag makes parseInt throw
     * NumberFormatException, and a number past the last note throws
     * ArrayIndexOutOfBoundsException.
     */
    public Note getNoteOf(View button) {
        Note note = Note.NoNote;
        if (button.getTag() == null) {
            return Note.NoNote;
        }
        
        int notePosition = Integer.parseInt((String)button.getTag());
        if (notePosition >= 0) {
            note = Note.values()[notePosition];
        }
        
        return note;
    }

    /**
     * Uses the smaller offered size for both sides: a 400 by 300 spec gives 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int desiredSize = w;
        
        if(w > h) {
            desiredSize = h;
        }
        else {
            desiredSize = w;
        }
        
        super.onMeasure(MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * NoNote leaves all buttons alone; any other note needs a button at its getAbs() index. The
     * typeface is loaded from assets on every call, and the escape below is a glyph of that font.
     */
    public void setDeleteNote(Note note) {
        if (note == Note.NoNote) {
            return;
        }
        NoteSelectorButton button = buttons[note.getAbs()];
        
        button.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "material-icon-font.ttf"));
        button.setText("\uE05E");
    }

    /**
     * super is not called, so the listener goes on each button and not on this layout; onClick
     * therefore receives a button, which getNoteOf can map to a Note.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        int count = arcLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = arcLayout.getChildAt(i);
            child.setOnClickListener(l);
        }
    }
}
