/*
 * A Preference that shows only its title, inside its own footer layout, in place of the standard
 * preference row.
 */
package com.veltalin.chordcore.widgets.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltalin.chordfree.R;

public class PreferenceFooter extends Preference {
    public PreferenceFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate your custom layout.
        View view = inflater.inflate(R.layout.preference_footer, parent, false);
        TextView textView = (TextView) view
                .findViewById(R.id.footerTextView);
        // The footer shows the preference title; the summary is not displayed.
        textView.setText(getTitle());

        return view;
    }
}
