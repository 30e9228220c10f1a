/*
 * A settings row with up to three ToggleButtons that act as a single-choice group, each mapped to
 * an integer value. setup stores the tag, listener and values, then setOptions labels the buttons,
 * hides unused ones and selects the starting value. A user tap runs the shared checkListener,
 * which selects the tapped button and reports its value with applyNow true. Selection through
 * setSelectedIndex detaches the listener meanwhile, so it never notifies.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordfree.R;

public class TogglePreference extends LinearLayout {

    public interface ToggleListener {
        public void onSelected(int value, String tag, boolean applyNow);
    }

    private String tag;

    @Bind(R.id.toggleButton1)
    ToggleButton toggle1;

    @Bind(R.id.toggleButton2)
    ToggleButton toggle2;

    @Bind(R.id.toggleButton3)
    ToggleButton toggle3;

    @Bind(R.id.headerTextView)
    TextView headerTextView;

    @Bind(R.id.headerLayout)
    View headerLayout;

    @Bind(R.id.footerLayout)
    View footerLayout;

    @Bind(R.id.footerTextView)
    TextView footerTextView;

    ToggleListener listener;

    /**
     * Button values by position: indices[0] for toggle1, [1] for toggle2, [2] for toggle3. The
     * array is null until setup, so no button may be tapped or queried before then.
     */
    int[] indices;
    /**
     * Kept in a field so setSelectedIndex and the re-check branch can reattach the same instance.
     */
    ToggleButton.OnCheckedChangeListener checkListener;

    public TogglePreference(Context context) {
        super(context);
        init(null, 0);
    }

    public TogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TogglePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.toggle_preference, this);
        ButterKnife.bind(this, this);

        checkListener = new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {

                    // Picks the value for the tapped button; with indices {4, 8, 16}, a tap on
                    // toggle2 yields 8.
                    int selectedIndex = indices[0];

                    if (buttonView == toggle2)
                        selectedIndex = indices[1];

                    if (buttonView == toggle3)
                        selectedIndex = indices[2];

                    // Clears the other two buttons without re-entering this listener, leaving
                    // exactly one checked before the listener hears the value.
                    setSelectedIndex(selectedIndex);

                    if (listener != null)
                        listener.onSelected(selectedIndex, getTag(), true);
                } else {
                    // The selected toggle cannot be switched off directly
                    buttonView.setOnCheckedChangeListener(null);
                    // Detaching first stops the re-check from re-entering this listener, so
                    // tapping the selected option again changes nothing.
                    buttonView.setChecked(true);
                    buttonView.setOnCheckedChangeListener(checkListener);
                }
            }
        };

        toggle1.setOnCheckedChangeListener(checkListener);
        toggle2.setOnCheckedChangeListener(checkListener);
        toggle3.setOnCheckedChangeListener(checkListener);


        // Load attributes

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                StyleAttrs.DiagramStyleable.GenericPreference, defStyle, 0);

        String headerText = a.getString(0);
        String footerText = a.getString(1);

        if (headerText == null)
            headerLayout.setVisibility(View.GONE);
        else
            headerTextView.setText(headerText);

        if (footerText == null)
            footerLayout.setVisibility(View.GONE);
        else
            footerTextView.setText(footerText);

        a.recycle();
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns a value from indices, not a position. It checks toggle3 first, then toggle2, and
     * falls back to indices[0].
     */
    public int getSelectedIndex() {
        if (toggle3.isChecked())
            return indices[2];

        if (toggle2.isChecked())
            return indices[1];

        return indices[0];
    }

    /**
     * Maps a value back to its position in indices. A value that is not present gives position 0,
     * so setSelectedIndex then checks toggle1.
     */
    int indexOf(int value) {
        for (int i = 0; i < indices.length; i++) {
            if (value == indices[i])
                return i;
        }

        return 0;
    }

    public void setup(String tag, ToggleListener listener, int[] things, int[] values, int value) {
        setTag(tag);
        this.listener = listener;
        // values must run parallel to things, with an entry for every shown button, since the
        // listener reads indices[1] and indices[2] for toggle2 and toggle3.
        this.indices = values;
        setOptions(things, value);
    }

    /**
     * things holds string resource ids used as both the on and off text, and only the first three
     * are read. Buttons beyond its length are hidden; for example, two entries hide toggle3 only.
     */
    public void setOptions(int[] things, int value) {

        if (things.length > 0) {
            toggle1.setTextOn(getContext().getString(things[0]));
            toggle1.setTextOff(getContext().getString(things[0]));
        }

        if (things.length > 1) {
            toggle2.setTextOn(getContext().getString(things[1]));
            toggle2.setTextOff(getContext().getString(things[1]));
        }

        if (things.length > 2) {
            toggle3.setTextOn(getContext().getString(things[2]));
            toggle3.setTextOff(getContext().getString(things[2]));
        }

        if (things.length < 3)
            toggle3.setVisibility(View.GONE);

        if (things.length < 2)
            toggle2.setVisibility(View.GONE);

        setSelectedIndex(value);
    }

    public void setSelectedIndex(int value) {

        // value is looked up rather than used as a position: with indices {4, 8, 16}, value 16
        // gives position 2 and checks toggle3.
        int index = indexOf(value);

        toggle1.setOnCheckedChangeListener(null);
        toggle2.setOnCheckedChangeListener(null);
        toggle3.setOnCheckedChangeListener(null);

        // A position above 2, possible when indices has more than three entries, matches no case
        // and leaves the buttons unchanged.
        switch (index) {
            case 0:
                toggle1.setChecked(true);
                toggle2.setChecked(false);
                toggle3.setChecked(false);
                break;
            case 1:
                toggle1.setChecked(false);
                toggle2.setChecked(true);
                toggle3.setChecked(false);
                break;
            case 2:
                toggle1.setChecked(false);
                toggle2.setChecked(false);
                toggle3.setChecked(true);
                break;
        }

        toggle1.setOnCheckedChangeListener(checkListener);
        toggle2.setOnCheckedChangeListener(checkListener);
        toggle3.setOnCheckedChangeListener(checkListener);
    }
}
