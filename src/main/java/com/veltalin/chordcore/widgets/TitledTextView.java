/*
 * A compound RelativeLayout that shows a title, an auto-fitting text and a separator. Every
 * constructor calls init. init inflates the layout into this view, binds the three fields through
 * ButterKnife, reads three colours from the styled attributes, and applies them. The fields stay
 * null until binding, so anything that uses them must run after init.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.StyleAttrs;
import me.grantland.widget.AutofitTextView;
import com.veltalin.chordfree.R;

public class TitledTextView extends RelativeLayout {

    @Bind(R.id.titledTextViewTitleTextView)
    public TextView titleView;
    @Bind(R.id.titledTextViewTextView)
    public AutofitTextView textView;
    @Bind(R.id.titledTextViewSeparator)
    HorizontalSeparator separator;

    public TitledTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public TitledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TitledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the inflated layout to this view, so the bound views
        // are its descendants.
        View child = inflate(getContext(), R.layout.widget_titled_text_view, this);
        // Binding must happen before the colours are applied below, which would otherwise
        // dereference null fields.
        ButterKnife.bind(this, child);


        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleAttrs.DiagramStyleable.TitledTextView, defStyle, 0);

        // Read the title, text and separator colors
        final int defaultColor = getResources().getColor(R.color.dirtyBlack);
        // Indexes 0, 1 and 2 are positions in the StyleAttrs.DiagramStyleable.TitledTextView
        // array, so that array's order must stay title, text, separator. Any attribute that isn't
        // set falls back to dirtyBlack.
        int titleColor = a.getColor(0, defaultColor);
        int textColor = a.getColor(1, defaultColor);
        int separatorColor = a.getColor(2, defaultColor);

        // The TypedArray is recycled once the values are copied out, and it is not read again
        // after this.
        a.recycle();

        titleView.setTextColor(titleColor);
        textView.setTextColor(textColor);
        separator.setColor(separatorColor);
    }
}
