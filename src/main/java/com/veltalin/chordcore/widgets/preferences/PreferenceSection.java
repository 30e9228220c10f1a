/*
 * A Preference drawn as a section heading: it inflates its own preference_section layout in place
 * of the standard row. It fills one text view with the title and another with the summary.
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

public class PreferenceSection extends Preference {

    public PreferenceSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate your custom layout.
        View view = inflater.inflate(R.layout.preference_section, parent, false);
        // The title goes into the view with id tuningDetailTextView.
        TextView titleTextView = (TextView) view
                .findViewById(R.id.tuningDetailTextView);
        titleTextView.setText(getTitle());
        TextView summaryTextView = (TextView) view
                .findViewById(R.id.summaryTextView);
        // A null summary is passed straight to setText like any other value.
        summaryTextView.setText(getSummary());

        return view;
    }

}
