/*
 * A settings row built on a LinearLayout that inflates its own layout holding a header, a Switch
 * and a footer. init inflates and binds the child views, then installs one shared change listener
 * on the switch. It then hides the header or footer when its styled text is missing. setup later
 * supplies the tag, listener, label and starting state. Checked-state changes made other than
 * through setValue reach the listener with applyNow true.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordfree.R;

public class CheckboxPreference extends LinearLayout {

    public interface CheckboxListener {
        public void onChecked(boolean selected, String tag, boolean applyNow);
    }

    private String tag;

    @Bind(R.id.checkBox)
    Switch mSwitch;

    @Bind(R.id.headerTextView)
    TextView headerTextView;

    @Bind(R.id.headerLayout)
    View headerLayout;

    @Bind(R.id.footerLayout)
    View footerLayout;

    @Bind(R.id.footerTextView)
    TextView footerTextView;

    CheckboxListener listener;

    /**
     * Kept in a field so setValue can remove it and then put the same instance back.
     */
    CompoundButton.OnCheckedChangeListener checkListener;

    public CheckboxPreference(Context context) {
        super(context);
        init(null, 0);
    }

    public CheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.checkbox_preference, this);
        ButterKnife.bind(this, this);

        checkListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // No listener exists until setup runs, so changes made before then are dropped.
                if (listener != null)
                    listener.onChecked(isChecked, getTag(), true);
            }
        };

        mSwitch.setOnCheckedChangeListener(checkListener);

        // Load attributes

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                StyleAttrs.DiagramStyleable.GenericPreference, defStyle, 0);

        // Entries 0 and 1 of the styleable array give the header and footer text. A null result
        // means the attribute was not set, and that section is removed from layout with GONE.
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

        final TypedArray b = getContext().obtainStyledAttributes(
                attrs,
                StyleAttrs.DiagramStyleable.CheckBoxPreference, defStyle, 0);

        // Entry 6 of this second styleable array, when set, becomes the switch's own text.
        String text = b.getString(6);

        if (text != null)
            mSwitch.setText(text);

        b.recycle();
    }

    /**
     * Overrides View.getTag with a String backed by the private field. setTag(String) only
     * overloads View.setTag(Object), so a tag set through the Object overload is not returned
     * here.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setup(String tag, CheckboxListener listener, int labelResId, boolean value) {
        setTag(tag);
        this.listener = listener;

        // A zero resource id keeps the existing texts. Otherwise the same label is shown whether
        // the switch is on or off.
        if (labelResId != 0) {
            mSwitch.setTextOn(getContext().getString(labelResId));
            mSwitch.setTextOff(getContext().getString(labelResId));
        }

        setValue(value);
    }

    public void setValue(boolean checked) {
        // Change the state without notifying the listener
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(checked);
        mSwitch.setOnCheckedChangeListener(checkListener);
    }
}
