/*
 * Shows a dialog in which the user picks the lowest and highest fret and whether open strings are
 * allowed, and reports each choice to the host activity. The host must implement
 * OnFilteringFretRangeAction: onAttach stores it, onResume reads the current range and
 * open-strings flag from it, and the switch, the reset button and the end of each seek bar drag
 * send new values back through applyFilter. The range is held in filterRange as a location plus a
 * length, and updateViews copies it and the flag onto the seek bars, the summary text and the
 * switch.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordfree.R;

public class ChordFilteringFretRangeFragment extends DialogFragment {
    @Bind(R.id.dialogTitleTextView)
    TextView dialogTitleTextView;

    @Bind(R.id.lowestFretSeekBar)
    SeekBar lowestFretSeekBar;
    @Bind(R.id.highestFretSeekBar)
    SeekBar highestFretSeekBar;

    @Bind(R.id.fretRangeResultTextView)
    TextView currentRangetextView;
    /**
     * Needs filterRange set and the views bound, so it runs only after onResume or a user change.
     * It shows the whole-neck text when the range starts at fret 0 and getMaxRange equals the
     * NumberOfFrets preference, otherwise the formatted from-to text. The setProgress calls here
     * reach the seek bar listener with fromUser false, which it ignores.
     */
    void updateViews() {
        lowestFretSeekBar.setProgress(filterRange.location);
        highestFretSeekBar.setProgress(filterRange.getMaxRange());

        if (filterRange.location == 0 && filterRange.getMaxRange() == Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets)) {
            currentRangetextView.setText(R.string.fret_range__whole_neck);
        } else {
            String rangeStr = String.format(getString(R.string.fret_range__range_description_from_xx_to_xx),filterRange.location,filterRange.getMaxRange());
            currentRangetextView.setText(rangeStr);
        }

        // setChecked calls the switch's change listener when the state actually changes, and that
        // listener then calls applyFilter.
        withOpenStringsSwitch.setChecked(openStringsAllowed);
    }

    @Bind(R.id.withOpenStringsSwitch)
    Switch withOpenStringsSwitch;

    @Bind(R.id.resetButton)
    ImageButton resetButton;

    private OnFilteringFretRangeAction listener;
    private NSRange filterRange;

    /**
     * Read from Settings when the fragment object is created; onResume and the reset button
     * replace it.
     */
    private boolean openStringsAllowed = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnFilteringFretRangeAction) {
            listener = (OnFilteringFretRangeAction) activity;
        } else {
            // A host that does not implement the interface fails at once with this exception.
            throw new RuntimeException(activity.toString()
                    + " must implement OnFilteringFretRangeAction");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog theme has to be chosen in onCreate, before the dialog is built, so it follows
        // the DarkTheme preference at that moment.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setStyle(STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chord_filtering_fret_range, container, false);
        ButterKnife.bind(this, v);

        dialogTitleTextView.setText(R.string.fret_range);
        resetButton.setVisibility(View.VISIBLE);

        withOpenStringsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                openStringsAllowed = isChecked;
                listener.applyFilter(filterRange,openStringsAllowed);
            }
        });
        final int numberOfFrets = Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets);
        // Both bars run from 0 to the number of frets, so a progress value is a fret number.
        lowestFretSeekBar.setMax(numberOfFrets);
        highestFretSeekBar.setMax(numberOfFrets);
        SeekBar.OnSeekBarChangeListener onChangeListener  = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes made by this class's own setProgress calls arrive with fromUser false
                // and are skipped, which keeps one bar's update from feeding back into the other.
                if (fromUser) {
                    NSRange newRange = NSRange.makeRange(filterRange.location, filterRange.length);
                    if (seekBar == lowestFretSeekBar) {
                        newRange.location = progress;
                        // Moving the lower bound keeps location plus length unchanged. With
                        // location 3 and length 5, dragging to 5 gives length 5 + (3 − 5) = 3,
                        // still ending at 8.
                        newRange.length = filterRange.length + (filterRange.location - progress);

                        // clear range if it's moving into maximum range.
                        if (filterRange.getMaxRange() < progress) {
                            // If the lower bar passes the old upper end, the range shrinks to the
                            // single fret at progress, and the upper bar is moved there too.
                            newRange.length = 0;
                            highestFretSeekBar.setProgress(newRange.getMaxRange());
                        }
                    }
                    if (seekBar == highestFretSeekBar) {
                        // Dragging the upper bar below the lower bound pulls the lower bound down
                        // with it. From location 3, dragging to 2 gives location 2 and length 0,
                        // while dragging to 7 gives length 4.
                        if (filterRange.location > progress) {
                            newRange.location = progress;
                            lowestFretSeekBar.setProgress(newRange.location);
                        }
                        newRange.length = progress - newRange.location;
                    }
                    filterRange = newRange;
                    updateViews();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is applied once, when the drag ends, rather than on every progress
                // step.
                listener.applyFilter(filterRange,openStringsAllowed);
            }
        };
        lowestFretSeekBar.setOnSeekBarChangeListener(onChangeListener);
        highestFretSeekBar.setOnSeekBarChangeListener(onChangeListener);



        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns to the whole neck and the stored open-strings preference,
                // refreshes the views, then reports the result.
                filterRange = NSRange.makeRange(0,Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
                openStringsAllowed = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
                updateViews();
                listener.applyFilter(filterRange,openStringsAllowed);
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            openStringsAllowed = listener.isOpenStringsAllowed2();
            filterRange = listener.getFilterRange();
        }
        // Falls back to the whole neck when the host has no range or no host is attached.
        if (filterRange == null) {
            filterRange = NSRange.makeRange(0,Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
        }
        updateViews();
    }

    public interface OnFilteringFretRangeAction {
        NSRange getFilterRange();
        boolean isOpenStringsAllowed2();
        void applyFilter(NSRange newRange, boolean openStringsAllowed);
    }
}
