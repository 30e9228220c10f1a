/*
 * Edits a scale-fingering parameter object in a dialog through slider and toggle widgets, and
 * reports changes to the hosting context. newInstance stores the parameters and an arpeggios flag
 * in the arguments bundle, onCreate reads them back, and onCreateView seeds each widget from them.
 * Widget callbacks reach onSelected and onValueChanged, keyed by preference name. Each handler
 * writes one field, and the slider handlers also clamp related fields, then calls applyAndNotify.
 * applyAndNotify redraws every widget from the object and, for live changes, hands it to the
 * listener captured in onAttach. The fragment order attach, create, createView matters, because
 * onCreateView reads parameters.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.widgets.preferences.CheckboxPreference;
import com.veltalin.chordcore.widgets.preferences.SliderPreference;
import com.veltalin.chordcore.widgets.preferences.TogglePreference;
import com.veltalin.chordfree.R;

public class ScaleFingeringsOptionsDialogFragment extends DialogFragment
    implements CheckboxPreference.CheckboxListener, SliderPreference.SliderListener, TogglePreference.ToggleListener
{
    /**
     * The host context must implement this interface, or onAttach throws.
     */
    public interface OnScaleFingeringsOptionListener {
        void onScaleFingeringsChanged(CMTonicScaleFingererParameters parameters);
    }

    /**
     * This is the single object every handler edits in place. The listener receives this same
     * instance on each change until a preset button replaces it with a new one.
     */
    CMTonicScaleFingererParameters parameters;
    /**
     * This flag only decides whether the fold-chord toggle is shown.
     */
    boolean arpeggios = false;
    /**
     * The listener is null before attach and after detach, which is why applyAndNotify checks it.
     */
    private OnScaleFingeringsOptionListener listener;

    @Bind(R.id.dialogTitleTextView) TextView dialogTitleTextView;
    @Bind(R.id.scalePreferenceSpan) SliderPreference scalePreferenceSpan;
    @Bind(R.id.scalePreferenceMinNotes) SliderPreference scalePreferenceMinNotes;
    @Bind(R.id.scalePreferenceMaxNotes) SliderPreference scalePreferenceMaxNotes;
    @Bind(R.id.scalePreferenceMaxDelta) SliderPreference scalePreferenceMaxDelta;
    @Bind(R.id.scalePreferenceParity) TogglePreference scalePreferenceParity;
    @Bind(R.id.scalePreferenceMaxBackwardOffset) SliderPreference scalePreferenceMaxBackwardOffset;
    @Bind(R.id.scalePreferenceMaxForwardOffset) SliderPreference scalePreferenceMaxForwardOffset;
    @Bind(R.id.scalePreferenceStatic) TogglePreference scalePreferenceStatic;
    @Bind(R.id.scalePreferenceDirection) TogglePreference scalePreferenceDirection;
    @Bind(R.id.scalePreferenceOctaveChanges) TogglePreference scalePreferenceOctaveChanges;
    @Bind(R.id.scalePreferenceFoldChord) TogglePreference scalePreferenceFoldChord;
    @Bind(R.id.scalePresetButton) Button scalePresetButton;
    @Bind(R.id.arpeggiosPresetButton) Button arpeggiosPresetButton;

    /**
     * The keys "Parameters" and "Arpeggios" must match the ones onCreate reads. Keeping the values
     * in arguments lets them be read again when the fragment is recreated.
     */
    public static ScaleFingeringsOptionsDialogFragment newInstance(CMTonicScaleFingererParameters parameters, boolean arpeggios)
    {
        ScaleFingeringsOptionsDialogFragment fragment = new ScaleFingeringsOptionsDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable("Parameters", parameters);
        args.putBoolean("Arpeggios", arpeggios);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onChecked(boolean checked, String preference_name, boolean live)
    {

    }

    /**
     * Dispatches on the preference name given to each toggle in onCreateView. A name that matches
     * no branch changes nothing and sends no notification.
     */
    @Override
    public void onSelected(int selected_index, String preference_name, boolean live)
    {
        if( preference_name.equals(Settings.Preference.ScaleParity.preferenceName()) )
        {
            // The index follows the label order set up in onCreateView: 0 any, 1 odd, 2 even.
            // getParity turns it back into the enum.
            this.parameters.parity = CMTonicScaleFingererParameters.Parity.getParity(selected_index);
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleStatic.preferenceName()) )
        {
            // For the two-state toggles, index 0 maps to false and any other index maps to true.
            this.parameters.staticFingering = selected_index == 0 ? false : true;
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleDirection.preferenceName()) )
        {
            // The index follows the labels nut, none and bridge (0, 1, 2), and
            // setCompositeIncreaseDecrease decodes it into the object's direction fields.
            this.parameters.setCompositeIncreaseDecrease(selected_index);
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleWithOctaveJumps.preferenceName()) )
        {
            this.parameters.withOctaveJumps = selected_index == 0 ? false : true;
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleFoldTonicChords.preferenceName()) )
        {
            this.parameters.foldTonicChords = selected_index == 0 ? false : true;
            applyAndNotify(live);
        }
    }

    @Override
    public void onValueChanged(int value, String preference_name, boolean live)
    {
        // The first three branches together keep minNotesByString <= maxNotesByString <= span
        // whenever that held before the change.
        if( preference_name.equals(Settings.Preference.ScaleSpan.preferenceName()) )
        {
            this.parameters.span = value;
            // Shrinking the span pulls both per-string limits down. For example, span 4 -> 3 with
            // min 2 and max 4 gives min 2 and max 3.
            this.parameters.minNotesByString = Math.min(this.parameters.minNotesByString, this.parameters.span);
            this.parameters.maxNotesByString = Math.min(this.parameters.maxNotesByString, this.parameters.span);
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleMinByString.preferenceName()) )
        {
            this.parameters.minNotesByString = value;
            // Raising the minimum pushes span and max up to meet it. For example, min 5 with span
            // 4 and max 3 gives span 5 and max 5.
            this.parameters.span = Math.max(this.parameters.span, this.parameters.minNotesByString);
            this.parameters.maxNotesByString = Math.max(this.parameters.maxNotesByString, this.parameters.minNotesByString);
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleMaxByString.preferenceName()) )
        {
            this.parameters.maxNotesByString = value;
            // Raising the maximum widens span, and lowering it drags min down. For example, max 2
            // with min 3 gives min 2.
            this.parameters.span = Math.max(this.parameters.span, this.parameters.maxNotesByString);
            this.parameters.minNotesByString = Math.min(this.parameters.minNotesByString, this.parameters.maxNotesByString);
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleMaxDeltaNotes.preferenceName()) )
        {
            this.parameters.maxDeltaNotesByString = value;
            applyAndNotify(live);
        }
         else if( preference_name.equals(Settings.Preference.ScaleToStringSlideToNutTolerance.preferenceName()) )
        {
            // The nut-side tolerance is stored as a negative number, while the slider shows its
            // magnitude. A slider value of 3 stores -3, and onCreateView and showParameters apply
            // Math.abs to show it again.
            this.parameters.negativeBlockSpeed = -value;
            applyAndNotify(live);
        }
        else if( preference_name.equals(Settings.Preference.ScaleToStringSlideToBridgeTolerance.preferenceName()) )
        {
            this.parameters.positiveBlockSpeed = value;
            applyAndNotify(live);
        }
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must be the listener, so a host that does not implement it fails at attach time
        // rather than silently missing updates.
        if (context instanceof OnScaleFingeringsOptionListener) {
            listener = (OnScaleFingeringsOptionListener)context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnScaleFingeringsOptionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Reads back what newInstance stored under the same keys.
            this.parameters = (CMTonicScaleFingererParameters) getArguments().getSerializable("Parameters");
            this.arpeggios = getArguments().getBoolean("Arpeggios");
        }

        // The style is chosen in onCreate because setStyle must be applied before the dialog is
        // created. The dark-theme preference picks between the two dialog themes.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        }
        else {
            setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.fragment_scale_fingerings_options_dialog, container, false);
        // Binding fills every widget field, so it must come before the setup calls below.
        ButterKnife.bind(this, view);

        this.dialogTitleTextView.setText(R.string.fingerer_parameters);

        // Each slider gets the preference name that onValueChanged matches, this fragment as
        // listener, the range 1 to 8 and the current value.
        this.scalePreferenceSpan.setup(Settings.Preference.ScaleSpan.preferenceName(), this, 1, 8, this.parameters.span);

        this.scalePreferenceMinNotes.setup(Settings.Preference.ScaleMinByString.preferenceName(), this, 0, 8, this.parameters.minNotesByString);

        this.scalePreferenceMaxNotes.setup(Settings.Preference.ScaleMaxByString.preferenceName(), this, 1, 8, this.parameters.maxNotesByString);

        this.scalePreferenceMaxDelta.setup(Settings.Preference.ScaleMaxDeltaNotes.preferenceName(), this, 0, 8, this.parameters.maxDeltaNotesByString);

        // Toggles take label resources, the value for each label, and the current selection. The
        // label order here defines the indices that onSelected decodes.
        this.scalePreferenceParity.setup(Settings.Preference.ScaleParity.preferenceName(), this,
                new int[] {R.string.number_parity_any, R.string.number_parity_odd, R.string.number_parity_even},
                new int[] {0, 1, 2},
                this.parameters.parity.value);

        // Math.abs shows the stored negative nut tolerance as a non-negative slider value.
        this.scalePreferenceMaxBackwardOffset.setup(Settings.Preference.ScaleToStringSlideToNutTolerance.preferenceName(), this, 0, 8, Math.abs(this.parameters.negativeBlockSpeed));

        this.scalePreferenceMaxForwardOffset.setup(Settings.Preference.ScaleToStringSlideToBridgeTolerance.preferenceName(), this, 0, 8, this.parameters.positiveBlockSpeed);

        this.scalePreferenceStatic.setup(Settings.Preference.ScaleStatic.preferenceName(), this,
                new int[] {R.string.scale_fingering__can_slide, R.string.scale_fingering__static},
                new int[] {0, 1},
                this.parameters.staticFingering ? 1 : 0);

        this.scalePreferenceDirection.setup(Settings.Preference.ScaleDirection.preferenceName(), this,
                new int[] {R.string.neck_direction__nut, R.string.neck_direction__none, R.string.neck_direction__bridge},
                new int[] {0, 1, 2},
                this.parameters.getCompositeIncreaseDecrease());

        this.scalePreferenceOctaveChanges.setup(Settings.Preference.ScaleWithOctaveJumps.preferenceName(), this,
                new int[] {R.string.scale_fingering__progression_natural, R.string.scale_fingering__progression_can_jump_octaves},
                new int[] {0, 1},
                this.parameters.withOctaveJumps ? 1 : 0);

        this.scalePreferenceFoldChord.setup(Settings.Preference.ScaleFoldTonicChords.preferenceName(), this,
                new int[] {R.string.scale_fingering__arpeggios_strict_order, R.string.scale_fingering__arpeggios_fold},
                new int[] {0, 1},
                this.parameters.foldTonicChords ? 1 : 0);

        // The fold-tonic-chords choice only appears in arpeggios mode, but its value is still kept
        // and redrawn in either mode.
        this.scalePreferenceFoldChord.setVisibility(this.arpeggios ? View.VISIBLE : View.GONE);

        scalePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset replaces the whole object rather than editing it. It is always sent to
                // the listener as a live change, and all widgets are redrawn from it.
                parameters = CMTonicScaleFingererParameters.makeTonicScaleFingererParameters();
                applyAndNotify(true);
            }
        });

        arpeggiosPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parameters = CMTonicScaleFingererParameters.makeArpeggiosFingererParameters();
                applyAndNotify(true);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Clearing the listener stops later changes from reaching a host the fragment has left.
        super.onDetach();
        listener = null;
    }

    /**
     * Pushes every field back into its widget. This runs after each change, so values clamped by
     * another slider appear on screen.
     */
    void showParameters(CMTonicScaleFingererParameters parameters)
    {
        scalePreferenceSpan.setSliderValue(parameters.span);
        scalePreferenceMinNotes.setSliderValue(parameters.minNotesByString);
        scalePreferenceMaxNotes.setSliderValue(parameters.maxNotesByString);
        scalePreferenceMaxDelta.setSliderValue(parameters.maxDeltaNotesByString);
        scalePreferenceParity.setSelectedIndex(parameters.parity.value);
        scalePreferenceMaxBackwardOffset.setSliderValue(Math.abs(parameters.negativeBlockSpeed));
        scalePreferenceMaxForwardOffset.setSliderValue(parameters.positiveBlockSpeed);
        scalePreferenceStatic.setSelectedIndex(parameters.staticFingering ? 1 : 0);
        scalePreferenceDirection.setSelectedIndex(parameters.getCompositeIncreaseDecrease());
        scalePreferenceOctaveChanges.setSelectedIndex(parameters.withOctaveJumps ? 1 : 0);
        scalePreferenceFoldChord.setSelectedIndex(parameters.foldTonicChords ? 1 : 0);
    }

    /**
     * When live is false, only the widgets are refreshed. When it is true, the listener also gets
     * the current object, unless the fragment is detached.
     */
    void applyAndNotify(boolean live)
    {
        showParameters(this.parameters);
        if( this.listener != null && live )
        {
            this.listener.onScaleFingeringsChanged(this.parameters);
        }
    }

}
