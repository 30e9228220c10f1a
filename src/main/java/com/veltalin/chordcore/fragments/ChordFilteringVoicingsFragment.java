/*
 * Dialog that filters chord voicings through three controls built from the host's chord: a row of
 * toggles that omit notes, a row that picks one note as inversion, and a draggable row of note and
 * octave cells that sets a note order. The edited state lives in omissionMask, inversionIndex and
 * permutationOrder. Each control, the reset button and the three drop presets update those fields,
 * rebuild or relabel views, and then report all three values through OnFilteringVoicingAction.
 * onAttach takes the chord from the host, onCreateView builds the views, and onResume reloads the
 * host's saved state into them.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.ChordDegreeNames;
import com.veltalin.chordcore.widgets.draglayout.DragLinearLayout;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChordFilteringVoicingsFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null first.
     */
    OnFilteringVoicingAction listener;

    @Bind(R.id.dialogTitleTextView)
    TextView dialogTitleTextView;
    @Bind(R.id.resetButton)
    ImageButton resetButton;
    @Bind(R.id.omissionsLayout)
    LinearLayout omissionLayout;
    @Bind(R.id.inversionLayout)
    LinearLayout inversionLayout;
    @Bind(R.id.permutationLayout)
    DragLinearLayout permutationLayout;
    @Bind(R.id.permutationSwitch)
    Switch permutationSwitch;
    @Bind(R.id.anyPlaceholderTextView)
    View placeHolderTextView;
    @Bind(R.id.drop2Button)
    Button drop2Button;
    @Bind(R.id.drop3Button)
    Button drop3Button;
    @Bind(R.id.drop24Button)
    Button drop24Button;

    /**
     * Placeholder triad until onAttach replaces it with the host's chord; every row sizes itself
     * from this chord's note count.
     */
    CMTonicChord chord = CMTonicChord.makeStandardMajorTriad();
    /**
     * Bit i of omissionMask marks note i as omitted, so 0 keeps every note; inversionIndex is a
     * note index, or -1 for no inversion.
     */
    int omissionMask = 0, inversionIndex = -1;
    boolean permutationEnabled;
    /**
     * Cell tags in row order, or null while the permutation switch is off; the null is passed on
     * to the host unchanged.
     */
    ArrayList<Integer> permutationOrder;

    /**
     * Cells store only their tag, so a new holder is bound to a cell each time that cell is
     * relabelled.
     */
    class PermutationViewManager {
        @Bind(R.id.centerTextView)
        TextView centerTextView;
        @Bind(R.id.bottomTextView)
        TextView bottomTextView;
        @Bind(R.id.topTextView)
        TextView topTextView;
        @Bind(R.id.circleImageView)
        ImageView circleImageView;

        PermutationViewManager(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Negative positions get an octave cell at its natural width. Note positions get a note cell
     * with zero width and weight 1, so note cells split the row evenly, and it is labelled for the
     * current inversion.
     */
    View createPermutationView(int position) {
        View view;
        if (position < 0) { // octave cell
            view = LayoutInflater.from(permutationLayout.getContext()).inflate(R.layout.cell_voicing_permutation_octave, permutationLayout, false);
            view.setTag(position); // position >= 0 indicates the index of the chord note. -1 and -2 mark the two octave cells
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(permutationLayout.getContext()).inflate(R.layout.cell_voicing_permutation, permutationLayout, false);
            PermutationViewManager manager = new PermutationViewManager(view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);
            bindPermutationView(manager, position, inversionIndex, chord);
            view.setTag(position); // position >= 0 indicates the index of the chord note.
        }
        return view;
    }

    /**
     * Down puts the left-pointing mark after the number, e.g. 3 followed by the mark; up puts the
     * right-pointing mark before it.
     */
    String formatDirectionLabel(int number, boolean up) {
        if (!up)
            return Integer.toString(number) + '\u25C2';
        else
            return '\u25B8' + Integer.toString(number);
    }

    /**
     * Adds one toggle per chord note, labelled with its degree name and checked when the note is
     * kept. It appends without clearing, so repeat calls must go through rebuildOmissionButtons.
     */
    void buildOmissionButtons() {
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            ToggleButton button = new ToggleButton(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            button.setLayoutParams(params);

            String label = ChordDegreeNames.getDegreeName(chord.getChord().getRepInt(i));

            button.setTextOn(label);
            button.setTextOff(label);
            button.setChecked(!ChordUtils.isBitSet(i, omissionMask));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle has already flipped its own state when this runs, so the whole
                    // mask is read back from all toggles.
                    omissionMask = computeOmissionMask();
                    if (listener != null){
                        listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
                    }
                }
            });

            omissionLayout.addView(button);
        }
    }

    /**
     * Sets a note cell's center and bottom labels. With no inversion the center shows the 1-based
     * position and the circle is visible. With an inversion the circle is hidden and the center
     * names a note shifted by the inversion index.
     */
    void bindPermutationView(PermutationViewManager manager, int identifier, int inversionIndex, CMTonicChord chord) {
        String centerLabel = "" + (identifier + 1);

        if (inversionIndex != -1) { // a note is selected as inversion. Instead of the circle, we show its name
            manager.circleImageView.setVisibility(View.INVISIBLE);
            // The index wraps round: for a 3-note chord with inversionIndex 1, cell 2 names note
            // (2 + 1) % 3 = 0.
            int inversionPosition = (identifier + inversionIndex) % chord.getChord().getNumberOfNotesInChord();
            centerLabel = ChordDegreeNames.getDegreeName(chord.getChord().getRepInt(inversionPosition));
        } else {
            manager.circleImageView.setVisibility(View.VISIBLE);
        }

        manager.centerTextView.setText(centerLabel);
        // Counts down from the note count: cell 0 of a 3-note chord gets 3 and cell 2 gets 1.
        manager.bottomTextView.setText(formatDirectionLabel(chord.getChord().getNumberOfNotesInChord() - identifier, false));
    }

    /**
     * Reorders the row to match order. A null order turns the switch off and uses the default
     * order instead. Existing cells are reused by tag, tags with no cell get a new one, and cells
     * whose tag is not in order are dropped.
     */
    void refreshPermutation(ArrayList<Integer> order) {
        setPermutationEnabled(order != null);

        if (order == null) {
            order = defaultPermutationOrder();
        }

        HashMap<Integer, View> currentViews = new HashMap<>();

        // The tag snapshot has to be taken before removeAllViews empties the row.
        for (int i = 0; i < permutationLayout.getChildCount(); i++) {
            View childView = permutationLayout.getChildAt(i);
            currentViews.put((Integer) childView.getTag(), childView);
        }

        permutationLayout.removeAllViews();

        for (int i = 0; i < order.size(); i++) {
            View view = currentViews.get(order.get(i));
            if (view == null) {
                view = createPermutationView(order.get(i));
            }
            permutationLayout.addDragView(view, view);
        }
    }

    /**
     * Shows either the row or the placeholder and keeps the switch in step; permutationOrder is
     * left for callers to update.
     */
    void setPermutationEnabled(boolean showPermutations) {
        permutationEnabled = showPermutations;

        if (showPermutations) {
            placeHolderTextView.setVisibility(View.INVISIBLE);
            permutationLayout.setVisibility(View.VISIBLE);
        } else {
            permutationLayout.setVisibility(View.INVISIBLE);
            placeHolderTextView.setVisibility(View.VISIBLE);
        }

        permutationSwitch.setChecked(showPermutations);
    }

    void rebuildOmissionButtons() {
        omissionLayout.removeAllViews();
        buildOmissionButtons();
    }

    /**
     * Child i unchecked sets bit i. This relies on omissionLayout holding only the toggles, in
     * note order.
     */
    int computeOmissionMask() {
        int result = 0;

        for (int i = 0; i < omissionLayout.getChildCount(); i++) {
            if (!((ToggleButton) omissionLayout.getChildAt(i)).isChecked()) {
                result = ChordUtils.setBit(i, result, true);
            }
        }

        return result;
    }

    /**
     * Adds one toggle per note, labelled 1 to n and tagged with its index; the click handler and
     * updateInversionChecks both read that tag.
     */
    void buildInversionButtons() {
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            ToggleButton button = new ToggleButton(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            button.setLayoutParams(params);

            String label = "" + (i + 1);

            button.setTextOn(label);
            button.setTextOff(label);

            inversionLayout.addView(button);
            button.setTag(i);
            button.setChecked(inversionIndex == i);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton button = (ToggleButton) v;
                    int tag = (int) button.getTag();

                    // Checking a toggle selects its note, and unchecking the selected one clears
                    // the inversion. updateInversionChecks then unchecks the rest, so at most one
                    // stays on.
                    if (button.isChecked()) {
                        inversionIndex = tag;
                    } else {
                        inversionIndex = -1;
                    }

                    updateInversionChecks();
                    // Note cells show names that depend on the inversion, so they must be
                    // relabelled.
                    updatePermutationLabels();

                    if (listener != null) {
                        listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
                    }
                }
            });
        }

        // When called from onCreateView this runs before addPermutationViews fills the row; the
        // relabelling in onResume covers the new cells.
        updateInversionChecks();
        updatePermutationLabels(); // refresh the permutation labels for the current inversion
    }

    void rebuildInversionButtons() {
        inversionLayout.removeAllViews();
        buildInversionButtons();
    }

    /**
     * Makes each tagged toggle checked only when its tag equals inversionIndex, so -1 leaves them
     * all unchecked.
     */
    void updateInversionChecks() {
        for (int i = 0; i < inversionLayout.getChildCount(); i++) {
            ToggleButton itemView = (ToggleButton) inversionLayout.getChildAt(i);
            if (itemView.getTag() != null) {
                if ((int) itemView.getTag() != inversionIndex) {
                    itemView.setChecked(false);
                } else {
                    itemView.setChecked(true);
                }
            }
        }
    }

    /**
     * Fills the row in default order: octave cell -1, then notes 0 to n-1, then octave cell -2.
     */
    void addPermutationViews() {
        View octaveUP = createPermutationView(-1);
        permutationLayout.addDragView(octaveUP, octaveUP);

        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            View view = createPermutationView(i);
            permutationLayout.addDragView(view, view);
        }

        View octaveDown = createPermutationView(-2);
        permutationLayout.addDragView(octaveDown, octaveDown);
    }

    /**
     * Octave cells carry negative tags and have no labels to update, so they are skipped.
     */
    void updatePermutationLabels() {
        for (int i = 0; i < permutationLayout.getChildCount(); i++) {
            View view = permutationLayout.getChildAt(i);
            int identifier = (int) view.getTag();

            if (identifier >= 0) {
                PermutationViewManager manager = new PermutationViewManager(view);
                bindPermutationView(manager, identifier, inversionIndex, chord);
            }
        }
    }

    /**
     * Reads the tags in on-screen order, e.g. [-1, 1, 0, 2, -2] after note 1 is dragged in front
     * of note 0. It is null whenever the switch is off.
     */
    ArrayList<Integer> getPermutationOrder() {
        ArrayList<Integer> permutation = null;

        if (permutationSwitch.isChecked()) {
            permutation = new ArrayList<>();
            for (int i = 0; i < permutationLayout.getChildCount(); i++) {
                View view = permutationLayout.getChildAt(i);
                permutation.add((Integer) view.getTag());
            }
        }

        return permutation;
    }

    /**
     * For a 3-note chord this gives [-1, 0, 1, 2, -2].
     */
    ArrayList<Integer> defaultPermutationOrder() {
        ArrayList<Integer> result = new ArrayList<>();

        result.add(-1); // first octave cell

        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            result.add(i);
        }

        result.add(-2); // second octave cell

        return result;
    }

    /**
     * Omits each note whose value is missing from the chord simplified to four significant notes,
     * clears the inversion, and moves the simplified chord's second-to-last note right after the
     * first octave cell. If the simplified values equal chord notes 0 to 3, top3 is note 2 and the
     * order is [-1, 2, 0, 1, 3, -2].
     */
    void applyDrop2Voicing() {
        CMTonicChord simplified = chord.makeSimplifiedTonicChordWithNumberOfSignificativeNotes(4);
        int resultingOmissionMask = 0;
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            boolean omit = !ChordUtils.containsValue(simplified.getChord().getRepInt(), chord.getChord().getRepInt()[i]);
            resultingOmissionMask = ChordUtils.setBit(i, resultingOmissionMask, omit);
        }

        omissionMask = resultingOmissionMask;
        inversionIndex = -1;

        int top3 = 0;
        // With fewer than two simplified notes, or a value not found in the chord, note 0 is used.
        if (simplified.getChord().getNumberOfNotesInChord() >= 2) {
            top3 = simplified.getChord().getRepInt()[simplified.getChord().getNumberOfNotesInChord() - 2];
            top3 = ChordUtils.indexOfElement(chord.getChord().getRepInt(), top3);
            top3 = (top3 == -1) ? 0 : top3;
        }

        ArrayList<Integer> newPermutation = new ArrayList<>();
        newPermutation.add(-1); // first octave cell
        newPermutation.add(top3); // the 2nd note from the top is placed after the first octave cell
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            if (i != top3) {
                newPermutation.add(i);
            }
        }
        newPermutation.add(-2); // second octave cell

        permutationOrder = newPermutation;

        // The toggles are rebuilt from the new mask and inversion first. A non-null order turns
        // the switch on, and the last relabel also updates reused cells.
        rebuildOmissionButtons();
        rebuildInversionButtons();
        refreshPermutation(permutationOrder);
        updatePermutationLabels();

        if (listener != null) {
            listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
        }
    }

    /**
     * Same steps as the drop 2 preset, but it moves the third-to-last simplified note. In the same
     * example top4 is note 1 and the order is [-1, 1, 0, 2, 3, -2].
     */
    void applyDrop3Voicing() {
        CMTonicChord simplified = chord.makeSimplifiedTonicChordWithNumberOfSignificativeNotes(4);
        int resultingOmissionMask = 0;
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            boolean omit = !ChordUtils.containsValue(simplified.getChord().getRepInt(), chord.getChord().getRepInt()[i]);
            resultingOmissionMask = ChordUtils.setBit(i, resultingOmissionMask, omit);
        }

        omissionMask = resultingOmissionMask;
        inversionIndex = -1;

        int top4 = 0;
        // Falls back to note 0 when there are fewer than three simplified notes or the value is
        // not found.
        if (simplified.getChord().getNumberOfNotesInChord() >= 3) {
            top4 = simplified.getChord().getRepInt()[simplified.getChord().getNumberOfNotesInChord() - 3];
            top4 = ChordUtils.indexOfElement(chord.getChord().getRepInt(), top4);
            top4 = (top4 == -1) ? 0 : top4;
        }

        ArrayList<Integer> newPermutation = new ArrayList<>();
        newPermutation.add(-1); // first octave cell
        newPermutation.add(top4); // the 3rd note from the top is placed after the first octave cell
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            if (i != top4) {
                newPermutation.add(i);
            }
        }
        newPermutation.add(-2); // second octave cell

        permutationOrder = newPermutation;

        rebuildOmissionButtons();
        rebuildInversionButtons();
        refreshPermutation(permutationOrder);
        updatePermutationLabels();

        if (listener != null) {
            listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
        }
    }

    /**
     * Places the fourth-to-last and then the second-to-last simplified notes ahead of the first
     * octave cell. In the same example top3 is 2, top4 is 0, and the order is [0, 2, -1, 1, 3,
     * -2].
     */
    void applyDrop24Voicing() {
        CMTonicChord simplified = chord.makeSimplifiedTonicChordWithNumberOfSignificativeNotes(4);
        int resultingOmissionMask = 0;
        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            boolean omit = !ChordUtils.containsValue(simplified.getChord().getRepInt(), chord.getChord().getRepInt()[i]);
            resultingOmissionMask = ChordUtils.setBit(i, resultingOmissionMask, omit);
        }

        omissionMask = resultingOmissionMask;
        inversionIndex = -1;

        int top3 = 0;
        if (simplified.getChord().getNumberOfNotesInChord() >= 2) {
            top3 = simplified.getChord().getRepInt()[simplified.getChord().getNumberOfNotesInChord() - 2];
            top3 = ChordUtils.indexOfElement(chord.getChord().getRepInt(), top3);
            top3 = (top3 == -1) ? 0 : top3;
        }

        int top4 = 0;
        if (simplified.getChord().getNumberOfNotesInChord() >= 4) {
            top4 = simplified.getChord().getRepInt()[simplified.getChord().getNumberOfNotesInChord() - 4];
            top4 = ChordUtils.indexOfElement(chord.getChord().getRepInt(), top4);
            top4 = (top4 == -1) ? 0 : top4;
        }

        ArrayList<Integer> newPermutation = new ArrayList<>();
        // When both fall back to the same index, e.g. both 0, it is added only once so no tag
        // repeats.
        if (top4 != top3) {
            newPermutation.add(top4); // the 4th and 2nd notes from the top come before the first octave cell
        }
        newPermutation.add(top3);
        newPermutation.add(-1); // first octave cell

        for (int i = 0; i < chord.getChord().getNumberOfNotesInChord(); i++) {
            // Skips both moved notes so each note index appears once.
            if (i != top3 && i != top4) {
                newPermutation.add(i);
            }
        }
        newPermutation.add(-2); // second octave cell

        permutationOrder = newPermutation;

        rebuildOmissionButtons();
        rebuildInversionButtons();
        refreshPermutation(permutationOrder);
        updatePermutationLabels();

        if (listener != null) {
            listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
        }
    }

    /**
     * Throws unless the host implements OnFilteringVoicingAction. Otherwise it keeps the host as
     * listener and takes its chord, which onCreateView builds every row from.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnFilteringVoicingAction)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFilteringVoicingAction");
        } else {
            listener = (OnFilteringVoicingAction) context;
            if (listener != null) {
                chord = listener.getTonicChord();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to be called before the dialog is created, so the theme is chosen here from
        // the dark theme preference.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    /**
     * Binds the fields, builds the three rows from the current state, and wires the listeners. It
     * ends with permutations shown, but onResume may turn them off when the saved order is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chord_filtering_voicings, container, false);
        ButterKnife.bind(this, view);

        dialogTitleTextView.setText(R.string.voicings);
        resetButton.setVisibility(View.VISIBLE);

        buildOmissionButtons();
        buildInversionButtons();
        addPermutationViews();

        permutationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled, and getPermutationOrder reads it, so switching
                // off yields a null order.
                boolean checked = ((Switch) v).isChecked();
                setPermutationEnabled(checked);
                permutationOrder = getPermutationOrder();
                if (listener != null) {
                    listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
                }
            }
        });

        permutationLayout.setOnViewDragListener(new DragLinearLayout.OnViewDragListener() {
            @Override
            public void onViewDragStart(View item) {
            }

            @Override
            public void onViewDropped(View item) {
                // After a drop, the new child order becomes the permutation.
                permutationOrder = getPermutationOrder();
                if (listener != null) {
                    listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to no omissions, no inversion and permutation off.
                // refreshPermutation(null) unchecks the switch and restores the default cell
                // order.
                omissionMask = 0;
                inversionIndex = -1;
                permutationOrder = null;

                rebuildOmissionButtons();
                rebuildInversionButtons();
                refreshPermutation(permutationOrder);
                updatePermutationLabels();

                if (listener != null) {
                    listener.onVoicingChanged(omissionMask, inversionIndex, permutationOrder);
                }
            }
        });

        drop2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDrop2Voicing();
            }
        });

        drop3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDrop3Voicing();
            }
        });

        drop24Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDrop24Voicing();
            }
        });

        setPermutationEnabled(true);

        return view;
    }

    @Override
    public void onDetach() {
        // Once listener is cleared, later view callbacks skip reporting.
        super.onDetach();
        listener = null;
    }

    /**
     * Replaces local state with the host's saved values and redraws from them. Inversion toggles
     * are only re-checked, while omission toggles are rebuilt. The row is reordered and then
     * relabelled, because reused cells keep labels from the old inversion.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (listener != null) {
            omissionMask = listener.getOmissionMask();
            inversionIndex = listener.getInversionIndex();
            permutationOrder = listener.getSavedPermutationOrder();
        }

        updateInversionChecks();
        rebuildOmissionButtons();
        refreshPermutation(permutationOrder);
        updatePermutationLabels();
    }

    /**
     * onVoicingChanged receives the mask, the inversion index (-1 for none) and the order (null
     * when off) after each change. The getters supply the chord read in onAttach and the state
     * read in onResume.
     */
    public interface OnFilteringVoicingAction {
        void onVoicingChanged(int omissionMask, int inversionIndex, ArrayList<Integer> permutationOrder);
        CMTonicChord getTonicChord();
        int getOmissionMask();
        int getInversionIndex();
        ArrayList<Integer> getSavedPermutationOrder();
    }
}
