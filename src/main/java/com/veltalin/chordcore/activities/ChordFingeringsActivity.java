/*
 * Runs the chord fingerings screen and serves as the delegate for its filtering, fingering, info,
 * controller and options fragments. onCreate takes the chord, the selected fingering, the
 * fingering list and the note-name direction from intent extras. It then applies the theme,
 * inflates the layout and passes the chord to the fingerings fragment. Filter, voicing,
 * strings-set, parameter and dot-mode callbacks go on to that fragment, which is looked up by id
 * on each call, and several getters read the same state back from it. The dot mode is kept across
 * recreation in the saved-state bundle, and MIDI playback runs only between onResume and onPause.
 */
package com.veltalin.chordcore.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.fragments.ChordFilteringFretRangeFragment;
import com.veltalin.chordcore.fragments.ChordFilteringStringsSetFragment;
import com.veltalin.chordcore.fragments.ChordFilteringVoicingsFragment;
import com.veltalin.chordcore.fragments.ChordFingeringFragment;
import com.veltalin.chordcore.fragments.ChordFingeringInfoFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsOptionsDialogFragment;
import com.veltalin.chordcore.fragments.ChordInfoFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.views.FastDiagramView.DotContentMode;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordFingeringsActivity extends AppCompatActivity
        implements
        ChordFilteringFretRangeFragment.OnFilteringFretRangeAction,
        ChordFilteringStringsSetFragment.OnFilteringStringsSetAction,
        ChordFilteringVoicingsFragment.OnFilteringVoicingAction,

        ChordFingeringFragment.ChordFingeringFragmentDelegate,
        ChordFingeringInfoFragment.ChordFingeringInfoFragmentDelegate,
        ChordFingeringsControllerFragment.ChordFingeringsControllerDelegate,
        ChordFingeringsFragment.ChordFingeringsFragmentDelegate,
        ChordFingeringsOptionsDialogFragment.ChordFingeringsOptionsListener,
        ChordInfoFragment.ChordInfoDelegate
{

    /**
     * ButterKnife.bind(this) in onCreate fills this field, and unbind sets it back to null.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;

    /**
     * This is read from shared settings when the activity is constructed, and a
     * "noteNameDirection" intent extra replaces it in onCreate.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    /**
     * The integer preference is mapped to a mode when the activity is constructed, and a
     * saved-state bundle replaces it in onCreate before super.onCreate runs.
     */
    DotContentMode dotContentMode = DotContentMode.fromCode( Settings.SharedInstance.integerValueForPreference(Settings.Preference.DisplayChordDotContent));


    /**
     * This stays null until an intent extra or onFingeringSelected sets it, and onResume passes it
     * to the fragment again whenever it is non-null.
     */
    CMTonicChordFingering selectedFingering;
    /**
     * This is set only from the "tonicChordFingerings" extra or from onFingeringsChanged2, and it
     * is never sent on to the fragment from here.
     */
    ArrayList<CMTonicChordFingering> fingerings;

    /**
     * This default major triad is used only when neither the fingering extra nor the "tonicChord"
     * extra provides a chord.
     */
    CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();

    /**
     * setParameters is called on the fragment whenever onParametersChanged replaces this object,
     * but the options dialog reads its parameters from the fragment and not from this field.
     */
    private CMTonicChordFingererParameters fingererParameters =new CMTonicChordFingererParameters();

    private CMTonicChordFingererLocalParameters localParameters = null;


    //--------------------------------------------------------------------------------------
    @Override
    public CMTonicChordFingererLocalParameters getLocalFingererParameters()
    {
        return this.localParameters;
    }

    @Override
    public CMTonicChordFingererParameters getFingererParameters()
    {
        return this.fingererParameters;
    }


    @Override
    public boolean isOpenStringsAllowed() {
        return false;
    }


    @Override
    public CMTonicChord getTonicChord() {
        return this.tonicChord;
    }

    @Override
    public NoteNameDirection getNoteNameDirection() {
        return this.noteNameDirection;
    }

    @Override
    @Nullable
    public CMTonicChordFingering getChordFingering() {
        return this.selectedFingering;
    }

    @Override
    @NonNull
    public DotContentMode getDotContentMode()
    {
        return dotContentMode;
    }

    @Override
    public ArrayList<CMTonicChordFingering> getFingerings() {
        return this.fingerings;
    }

    //--------------------------------------------------------------------------------------
    public void toggleNeckView() {

    }

    //--------------------------------------------------------------------------------------
    public void  setTonicChord(CMTonicChord chord) {
        // The field is updated before the fragment lookup, so getTonicChord returns the new chord
        // even when no fingerings fragment is attached yet.
        this.tonicChord = chord;
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setTonicChord(chord, false);
    }

    //--------------------------------------------------------------------------------------
    // NOTE -> INTERVAL -> FINGER -> NOTE; any other value maps to NOTE
    @Override
    public DotContentMode cycleDiagramDotType(DotContentMode dotContentMode)
    {
        return dotContentMode == DotContentMode.NOTE ? DotContentMode.INTERVAL
                : dotContentMode == DotContentMode.INTERVAL ? DotContentMode.FINGER : DotContentMode.NOTE;
    }


    //--------------------------------------------------------------------------------------
    @Override
    public void notePressed(int noteIndex){

    }

    //--------------------------------------------------------------------------------------
    @Override
    public void noteReleased(int noteIndex){

    }

    //--------------------------------------------------------------------------------------
    @Override
    public void applyFilter(NSRange filterRange, boolean allowOpenStrings){
        // No local copy of the range is kept, so getFilterRange returns only what the fragment
        // reports.
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setFretRange(filterRange, allowOpenStrings);

    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onParametersChanged(CMTonicChordFingererParameters parameters) {
        // The object is stored here for getFingererParameters and also passed to the fragment when
        // the fragment exists.
        this.fingererParameters = parameters;
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setParameters(parameters);

    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onFingeringSelected(CMTonicChordFingering fingering) {
        // onResume calls this again with the stored fingering, so the fragment gets the selection
        // back after the activity returns to the foreground.
        this.selectedFingering = fingering;
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setFingering(fingering);


    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onFingeringScrollStateChanged(RecyclerView view, int state, CMTonicChordFingering fingering) {

    }

    //--------------------------------------------------------------------------------------
    @Override
    public int getOmissionMask()
    {
        // When no fragment is attached, the fallback values are 0 for the omission mask, -1 for
        // the inversion and null for the strings sets, the permutation and the fret range, so
        // callers have to handle those.
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment  != null ? fragment.getOmissionMask() : 0;
    }

    //--------------------------------------------------------------------------------------
    @Override
    public int getInversionIndex()
    {
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment  != null ? fragment.getInversion() : -1;
    }

    //--------------------------------------------------------------------------------------
    @Override
    public ArrayList<Integer> getStringsSets()
    {
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment  != null ? fragment.getStringSets() : null;

    }

    //--------------------------------------------------------------------------------------
    @Override
    public ArrayList<Integer> getSavedPermutationOrder()
    {
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment  != null ? fragment.getPermutation() : null;
    }

    //--------------------------------------------------------------------------------------
    @Override
    public NSRange getFilterRange()
    {
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment  != null ? fragment.getFretRange() : null;
    }

    @Nullable
    ChordFingeringsFragment getFingeringsFragment(){
        // findFragmentById returns null while no fragment with this id is attached, and every
        // caller in this class checks for that null.
        return (ChordFingeringsFragment)getSupportFragmentManager().findFragmentById(R.id.chordFingeringsFragment);
    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onFingeringsChanged2(ArrayList<CMTonicChordFingering> fingerings)
    {
        // This only stores the list for getFingerings and sends nothing to the fingerings
        // fragment.
        this.fingerings = fingerings;
    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onVoicingChanged(int omissionMask, int inversionIndex, ArrayList<Integer> permutationOrder)
    {
        // The omission mask, inversion index and permutation order are passed on together in one
        // call, and the activity keeps no copy of them.
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setVoicingFilter(omissionMask, inversionIndex, permutationOrder);
    }

    //--------------------------------------------------------------------------------------
    @Override
    public void saveStringsSets(ArrayList<Integer> selectedSets)
    {
        // The selected sets are not stored here, so getStringsSets reads them back from the
        // fragment.
        ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setStringsSet(selectedSets);

    }

    //--------------------------------------------------------------------------------------
    @Override
    public void onDiagramDotTypeChanged(DotContentMode modeCode)
    {

        // The mode is stored before it is forwarded so that onSaveInstanceState writes the current
        // mode into the bundle.
        this.dotContentMode = modeCode;
           ChordFingeringsFragment fragment = getFingeringsFragment();
        if (fragment != null)
            fragment.setDiagramMode(modeCode);

    }




    //--------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if ( savedInstanceState != null)
        {
            // This is restored before super.onCreate, which recreates saved fragments, so the
            // field already holds the saved mode when those fragments come back.
            this.dotContentMode = (DotContentMode) savedInstanceState.getSerializable("DotContentMode");
        }

        super.onCreate(savedInstanceState);

        if (getIntent().getExtras()!= null)
        {
            // The fingering extra sets both the chord and the selection. The "tonicChord" extra
            // read next replaces the chord, so with both extras present the selection comes from
            // the fingering and the chord comes from "tonicChord".
            CMTonicChordFingering fingering = (CMTonicChordFingering)getIntent().getExtras().getSerializable(ChordFingeringsControllerFragment.FINGERING_TAG);
            if (fingering != null)
            {
                this.tonicChord = fingering.getTonicChord();
                this.selectedFingering = fingering;
            }


            CMTonicChord tonicChord = (CMTonicChord) getIntent().getExtras().getSerializable("tonicChord");
            if (tonicChord != null)
            {
                this.tonicChord = tonicChord;
            }

            // This unchecked cast relies on the sender having put an ArrayList of fingerings under
            // this key.
            ArrayList<CMTonicChordFingering> chordFingerings = (ArrayList<CMTonicChordFingering>) getIntent().getExtras().getSerializable("tonicChordFingerings");
            if (chordFingerings != null)
            {
                this.fingerings = chordFingerings;
            }

            NoteNameDirection noteNameDirection = (NoteNameDirection)getIntent().getExtras().getSerializable("noteNameDirection");
            if (noteNameDirection != null)
            {
                this.noteNameDirection = noteNameDirection;
            }

        }

        // The theme is chosen before setContentView so that the inflated views are styled with the
        // dark or light theme.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme))
            setTheme(R.style.DarkChord);
        else
            setTheme(R.style.LightChord);


        setContentView(R.layout.activity_chord_fingerings);

        ButterKnife.bind(this);
        // The action bar is set from a separate findViewById lookup of the same toolbar id that
        // ButterKnife just bound.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow shown here is handled as android.R.id.home in onOptionsItemSelected, which
        // calls onBackPressed.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs after setContentView, so a fingerings fragment added by the inflated layout
        // receives the chord that was resolved from the extras.
        setTonicChord(this.tonicChord);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chord_fingerings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The neck and home items return true, and any other id returns whatever
        // super.onOptionsItemSelected reports.
        boolean result = true;
        if (id == R.id.action_neck)
        {
            toggleNeckView();
        }
        else if (id == android.R.id.home)
        {
            onBackPressed();
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    protected void onPause() {
        // Playback is stopped before the superclass pause, and onResume starts it again, so it
        // runs only while the activity is in the foreground.
        MidiPlayer.SharedInstance.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The stored selection is passed again once super.onResume has run, which lets the
        // fragment show the same fingering after a pause.
        if ( selectedFingering != null)
            onFingeringSelected(selectedFingering);

        MidiPlayer.SharedInstance.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the dot mode is written here. On recreation the chord and fingerings are read again
        // from the intent extras in onCreate.
        outState.putSerializable("DotContentMode", this.dotContentMode);
    }

    @Override
    public boolean isOpenStringsAllowed2() {
        // the fingerings fragment may not be ready yet; fall back to the settings then
        ChordFingeringsFragment fragment = getFingeringsFragment();
        return fragment != null ? fragment.isOpenStringsAllowed() : Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
    }

    @Override
    public void onFingererParametersClicked() {

        // Any dialog already showing under the "FingererOptions" tag is dismissed first, so there
        // is only one options dialog under that tag at a time.
        DialogFragment prevDialog = (DialogFragment)getSupportFragmentManager().findFragmentByTag("FingererOptions");
        if (prevDialog != null){
            prevDialog.dismiss();
        }

        ChordFingeringsFragment fragment = getFingeringsFragment();

        if (fragment !=null) {
            // The dialog is built from the fragment's current parameters. When no fingerings
            // fragment is attached, no dialog is shown at all.
            CMTonicChordFingererParameters params = fragment.getParameters();

            ChordFingeringsOptionsDialogFragment dialog = ChordFingeringsOptionsDialogFragment.newInstance(params);
            dialog.show(getSupportFragmentManager(), "FingererOptions");
        }

    }
}
