/*
 * Lets the user edit chord fingerer parameters in a dialog and reports changes to the host. The
 * parameters arrive as a serializable argument under "Parameters" and seed the eight preference
 * widgets in onCreateView. The three widget callbacks then edit them in place, matching the
 * widget's key against a preference name. Every edit, and the reset button, goes through
 * notifyParametersChanged, which redraws all widgets and passes the parameters to the host
 * listener only when the callback's first flag is true.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.widgets.preferences.CheckboxPreference;
import com.veltalin.chordcore.widgets.preferences.SliderPreference;
import com.veltalin.chordcore.widgets.preferences.TogglePreference;
import com.veltalin.chordfree.R;

public class ChordFingeringsOptionsDialogFragment extends DialogFragment implements CheckboxPreference.CheckboxListener, SliderPreference.SliderListener,
TogglePreference.ToggleListener{

    @Bind(R.id.dialogTitleTextView) TextView dialogTitleTextView;
    @Bind(R.id.chordPreferenceFingers) SliderPreference chordPreferenceFingers;
    @Bind(R.id.chordPreferenceSpan) SliderPreference chordPreferenceSpan;
    @Bind(R.id.chordPreferenceRootIsBass) CheckboxPreference chordPreferenceRootIsBass;
    @Bind(R.id.chordPreferenceMissingNotes) TogglePreference chordPreferenceMissingNotes;
    @Bind(R.id.chordPreferencePrimitiveOnly) CheckboxPreference chordPreferencePrimitiveOnly;
    @Bind(R.id.chordPreferenceOpenStrings) CheckboxPreference chordPreferenceOpenStrings;
    @Bind(R.id.chordPreferenceJumpedStrings) CheckboxPreference chordPreferenceJumpedStrings;
    @Bind(R.id.chordPreferenceBars) TogglePreference chordPreferenceBars;
    @Bind(R.id.resetButton) ImageButton chordPresetButton;

    /**
     * Filled from the arguments in onCreate and read in onCreateView, so the dialog has to be
     * created through newInstance or given the same argument; the reset button later swaps in a
     * fresh object.
     */
    CMTonicChordFingererParameters parameters;

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private ChordFingeringsOptionsListener listener;

    public ChordFingeringsOptionsDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChordFingeringsOptionsDialogFragment.
     */
    public static ChordFingeringsOptionsDialogFragment newInstance(CMTonicChordFingererParameters chordParameters) {
        // Stores the parameters under the "Parameters" key, the same key onCreate reads back.
        ChordFingeringsOptionsDialogFragment fragment = new ChordFingeringsOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("Parameters", chordParameters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the two three-way toggles: the missing-notes toggle sets the omission index and the
     * bars toggle sets the bar index. An unknown key changes nothing and sends no notification.
     */
    @Override
    public void onSelected(int value, String key, boolean first) {
        if (key.equals(Settings.Preference.ChordForceCompleteness.preferenceName())) {
            parameters.setOmissionValueIndex(value);
            notifyParametersChanged(first);
        } else if (key.equals(Settings.Preference.ChordWithBars.preferenceName())) {
            parameters.setBarValueIndex(value);
            notifyParametersChanged(first);
        }

    }

    /**
     * Redraws every widget from parameters on each change but calls the listener only when first
     * is true. The listener receives the dialog's own parameters object, which later edits keep
     * changing until a reset replaces it.
     */
    void notifyParametersChanged(boolean first) {
        updateViews(parameters);
        if(listener!=null && first) {
            listener.onParametersChanged(parameters);
        }
    }

    /**
     * Maps the four checkbox keys onto pForceRoot, pForcePrimitive, pWithFreeStrings and
     * pWithJump; any other key is ignored.
     */
    @Override
    public void onChecked(boolean checked, String key, boolean first) {

        if (key.equals(Settings.Preference.ChordRootIsBass.preferenceName())) {
            parameters.pForceRoot = checked;
            notifyParametersChanged(first);
        }else if (key.equals(Settings.Preference.ChordPrimitiveOnly.preferenceName())) {
            parameters.pForcePrimitive = checked;
            notifyParametersChanged(first);
        } else if (key.equals(Settings.Preference.ChordAllowOpenStrings.preferenceName())) {
            parameters.pWithFreeStrings = checked;
            notifyParametersChanged(first);
        } else if (key.equals(Settings.Preference.ChordAllowJumps.preferenceName())) {
            parameters.pWithJump = checked;
            notifyParametersChanged(first);
        }
    }

    /**
     * Slider values are stored unchanged, so a fingers value of 4 becomes pNumberOfFingers 4 and a
     * span of 5 becomes pFretSpan 5.
     */
    @Override
    public void onValueChanged(int value, String key, boolean first) {
        if (key.equals(Settings.Preference.ChordNumberOfFingers.preferenceName())) {
            parameters.pNumberOfFingers = value;
            notifyParametersChanged(first);
        } else if (key.equals(Settings.Preference.ChordFretSpan.preferenceName())) {
            parameters.pFretSpan = value;
            notifyParametersChanged(first);
        }
    }




    /**
     * Pushes all eight values from params into their widgets; the title and the reset button are
     * left alone.
     */
    void updateViews(CMTonicChordFingererParameters params) {
        chordPreferenceFingers.setSliderValue(params.pNumberOfFingers);
        chordPreferenceSpan.setSliderValue(params.pFretSpan);
        chordPreferenceRootIsBass.setValue(params.pForceRoot);
        chordPreferenceMissingNotes.setSelectedIndex(params.getOmissionValueIndex());
        chordPreferencePrimitiveOnly.setValue(params.pForcePrimitive);
        chordPreferenceOpenStrings.setValue(params.pWithFreeStrings);
        chordPreferenceJumpedStrings.setValue(params.pWithJump);
        chordPreferenceBars.setSelectedIndex(params.getBarValueIndex());
    }


    public interface ChordFingeringsOptionsListener {
        void onParametersChanged(CMTonicChordFingererParameters parameters);
    }

    /**
     * Requires the host to implement ChordFingeringsOptionsListener and throws a RuntimeException
     * otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChordFingeringsOptionsListener) {
            listener = (ChordFingeringsOptionsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnScaleFingeringsOptionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //get the parameters needed to make the dialog flow
            parameters = (CMTonicChordFingererParameters) getArguments().getSerializable("Parameters");

        }

        // Set the dialog to use custom styling
        if(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            // The style is picked from the DarkTheme preference in onCreate so that it is in place
            // before the dialog and its views are created.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chord_fingerings_options_dialog, container, false);
        // Binds the widget fields before any of them is configured below.
        ButterKnife.bind(this, view);

        //config title and reset button
        dialogTitleTextView.setText(R.string.fingerer_parameters);
        // Made visible here because the reset button is what restores default parameters.
        chordPresetButton.setVisibility(View.VISIBLE);

        //config preferences

        chordPreferenceFingers.setup(Settings.Preference.ChordNumberOfFingers.preferenceName(),
                this,
                1,
                10,
                parameters.pNumberOfFingers);

        // Each setup call passes the preference name that the callbacks later compare keys
        // against, this dialog as the listener, and the current value from parameters. The fingers
        // slider is also given 1 and 10, and the span slider 1 and 12.
        chordPreferenceSpan.setup(Settings.Preference.ChordFretSpan.preferenceName(),
                this,
                1,
                12,
                parameters.pFretSpan);

        chordPreferenceRootIsBass.setup(Settings.Preference.ChordRootIsBass.preferenceName(),
                this,
                0,
                parameters.pForceRoot);


        // Each toggle pairs three label strings with the values 0, 1 and 2 and starts on the index
        // stored in parameters.
        chordPreferenceMissingNotes.setup(Settings.Preference.ChordForceCompleteness.preferenceName(),
                this,
                new int[]{
                        R.string.chord_fingering__completeness__short_denomination__missing_notes__none, // 0
                        R.string.chord_fingering__completeness__short_denomination__missing_notes__usual, // 1
                        R.string.chord_fingering__completeness__short_denomination__missing_notes__some  // 2
                },
                new int[]{0, 1, 2},
                parameters.getOmissionValueIndex());

        chordPreferencePrimitiveOnly.setup(Settings.Preference.ChordPrimitiveOnly.preferenceName(),
                this,
                0,
                parameters.pForcePrimitive);

        chordPreferenceOpenStrings.setup(Settings.Preference.ChordAllowOpenStrings.preferenceName(),
                this,
                0,
                parameters.pWithFreeStrings);

        chordPreferenceJumpedStrings.setup(Settings.Preference.ChordAllowJumps.preferenceName(),
                this,
                0,
                parameters.pWithJump);

        chordPreferenceBars.setup(Settings.Preference.ChordWithBars.preferenceName(),
                this,
                new int[]{
                        R.string.chord_fingering__bar_chords__short_denomination__none, // 0
                        R.string.chord_fingering__bar_chords__short_denomination__simple, // 1
                        R.string.chord_fingering__bar_chords__short_denomination__complex  // 2
                },
                new int[]{0, 1, 2},
                parameters.getBarValueIndex());

        //configure the preset button
        chordPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the object rather than resetting its fields, so the listener gets a new
                // default instance and the earlier object is no longer edited here.
                parameters = new CMTonicChordFingererParameters();
                notifyParametersChanged(true);
            }
        });

        return view;

    }

    /**
     * Drops the listener so changes after detach are not reported, since notifyParametersChanged
     * checks it for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
