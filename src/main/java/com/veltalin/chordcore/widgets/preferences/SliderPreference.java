/*
 * A settings row holding a SeekBar whose positions map onto an integer range starting at min, with
 * a text view echoing the current value. The bar counts from zero, so the range is stored as an
 * offset: progress equals value minus min. setup must run before use to set the tag, listener and
 * range. Dragging reports values with applyNow false, and releasing the bar reports the final
 * value with applyNow true.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordfree.R;

public class SliderPreference extends LinearLayout {

    public interface SliderListener {
        public void onValueChanged(int value, String tag, boolean applyNow);
    }

    private String tag;

    private int min, max;

    @Bind(R.id.seekBar)
    AppCompatSeekBar seekBar;

    @Bind(R.id.headerTextView)
    TextView headerTextView;

    @Bind(R.id.headerLayout)
    View headerLayout;

    @Bind(R.id.footerLayout)
    View footerLayout;

    @Bind(R.id.footerTextView)
    TextView footerTextView;

    @Bind(R.id.sliderTextView)
    AppCompatTextView textView;

    SliderListener listener;

    public SliderPreference(Context context) {
        super(context);
        init(null, 0);
    }

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.slider_preference, this);
        ButterKnife.bind(this, this);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onValueChanged(getSliderValue(), getTag(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are forwarded. Programmatic setProgress calls from setup or
                // setSliderValue still refresh the label below, but notify nobody.
                if (fromUser && listener != null)
                    listener.onValueChanged(getSliderValue(), getTag(), false);

                textView.setText(Integer.valueOf(getSliderValue()).toString());
            }
        });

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

    public void setup(String tag, SliderListener listener, int min, int max, int value) {
        setTag(tag);
        this.listener = listener;
        // The range must be set before the progress so the offset uses the new min. For example,
        // min 20, max 200 and value 120 give a seekBar max of 180 and progress 100.
        setRange(min, max);
        seekBar.setProgress(value - this.min);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        seekBar.setMax(max - min);
    }

    /**
     * Adds the offset back: with min 20 and progress 100 the result is 120.
     */
    public int getSliderValue() {
        return min + seekBar.getProgress();
    }

    public void setSliderValue(int value) {
        // Writing the label here keeps it correct even when setProgress fires no change callback,
        // as when the value is unchanged.
        textView.setText(Integer.valueOf(value).toString());
        seekBar.setProgress(value - min);
    }
}
