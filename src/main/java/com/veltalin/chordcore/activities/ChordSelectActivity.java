/*
 * Hosts chord selection: a tabbed pager of chord pickers, a result fragment and, on layouts that
 * have the containers, a neck fragment and a fingerings fragment. Picker and result callbacks
 * update the shared current chord, chord groups and fingering list. They then push the chord to
 * the neck and fingerings fragments, which are looked up by tag. Many delegate getters forward to
 * the fingerings fragment and fall back to a default or null when it is absent. onCreate restores
 * saved state and intent extras before the layout is built, and onSaveInstanceState writes the
 * same keys back.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.adapters.pager.ChordPagerAdapter;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.fragments.ChordFilteringFretRangeFragment;
import com.veltalin.chordcore.fragments.ChordFilteringStringsSetFragment;
import com.veltalin.chordcore.fragments.ChordFilteringVoicingsFragment;
import com.veltalin.chordcore.fragments.ChordFingeringFragment;
import com.veltalin.chordcore.fragments.ChordFingeringInfoFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsFragment;
import com.veltalin.chordcore.fragments.ChordFingeringsOptionsDialogFragment;
import com.veltalin.chordcore.fragments.ChordInfoFragment;
import com.veltalin.chordcore.fragments.ChordSelectDialogFragment;
import com.veltalin.chordcore.fragments.ChordSelectNormalFragment;
import com.veltalin.chordcore.fragments.ChordSelectResultFragment;
import com.veltalin.chordcore.fragments.ChordSelectReverseFragment;
import com.veltalin.chordcore.fragments.ChordSelectSimpleFragment;
import com.veltalin.chordcore.fragments.NeckFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordSelectActivity extends AppCompatActivity
        implements ChordSelectDialogFragment.ChordSelectDialogDelegate,
        ChordSelectResultFragment.ChordSelectResultDelegate, NeckFragment.NeckFragmentDelegate,
        ChordFingeringFragment.ChordFingeringFragmentDelegate, ChordFingeringsFragment.ChordFingeringsFragmentDelegate,
        ChordFingeringsControllerFragment.ChordFingeringsControllerDelegate, ChordInfoFragment.ChordInfoDelegate,
        ChordSelectReverseFragment.OnChordSelectReverseFragmentResult,
        ChordFingeringsOptionsDialogFragment.ChordFingeringsOptionsListener,
        ChordFilteringVoicingsFragment.OnFilteringVoicingAction, ChordFilteringStringsSetFragment.OnFilteringStringsSetAction,
        ChordFilteringFretRangeFragment.OnFilteringFretRangeAction, TonicChordHolder,
        ChordFingeringInfoFragment.ChordFingeringInfoFragmentDelegate {

    /**
     * Read from settings when the activity is constructed; onCreate may replace it with a
     * noteNameDirection intent extra.
     */
    private NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    @Bind(R.id.tabLayout)
    TabLayout tabLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.chordSelectViewPager)
    ViewPager viewPager;

    /**
     * Found in the layout by id during onCreate, after setContentView; null if the layout has no
     * such fragment.
     */
    ChordSelectResultFragment resultFragment;

    /**
     * Current chord shared by the callbacks; it starts as the standard major triad, which is also
     * the reset and fallback value.
     */
    private CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad();
    /**
     * Chord groups from the last search, returned by getChordGroups; setTonicChord sets it to
     * null.
     */
    private ArrayList<ArrayList<CMTonicChord>> segmentedTonicChords = new ArrayList<>();
    /**
     * -1 marks that no page has been chosen yet; onCreate resolves it from saved state, the Type
     * extra or the stored preference.
     */
    private int viewPagerIndex = -1;

    private ArrayList<CMTonicChordFingering> tonicChordFingerings = new ArrayList<>();
    /**
     * True on tablet resources or when the layout has the neck or fingerings container. Through
     * isOpenStringsAllowed it also gates intent extras and history storage.
     */
    private boolean twoPane;
    private int fingeringIndex = -1;
    private CMTonicChordFingering selectedFingering;
    /**
     * Built from the stored preference code; replaced by saved state and by
     * onDiagramDotTypeChanged.
     */
    FastDiagramView.DotContentMode dotContentMode = FastDiagramView.DotContentMode.fromCode(Settings.SharedInstance.integerValueForPreference(Settings.Preference.DisplayChordDotContent));
    private CMTonicChordFingererParameters fingererParameters = new CMTonicChordFingererParameters();
    private CMTonicChordFingererLocalParameters fingererLocalParameters = null;
    /**
     * Chords already written to history by this activity instance, so that a drag stores a chord's
     * fingering only the first time.
     */
    private ArrayList<CMTonicChord> recentTonicChords = new ArrayList<>();

    @Override
    public CMTonicChordFingererParameters getFingererParameters() {
        // Returns the same instance each time, so changes a caller makes to it persist in this
        // activity.
        return fingererParameters;
    }

    @Override
    public void onFingeringScrollStateChanged(RecyclerView recyclerView, int newState, CMTonicChordFingering fingering) {
        // Only the start of a user drag records history; settling and idle states, or a null
        // fingering, do nothing.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && fingering != null) {
            storeFingering(fingering, true);
        }
    }

    @Override
    public CMTonicScale getScale() {
        // This activity supplies no scale and answers null, as getScaleFingering does below.
        return null;
    }

    @Override
    public FastDiagramView.DotContentMode cycleDiagramDotType(FastDiagramView.DotContentMode type) {
        // Cycles NOTE to INTERVAL to FINGER and back to NOTE; any other value, including null,
        // also yields NOTE.
        if (type == FastDiagramView.DotContentMode.NOTE) {
            return FastDiagramView.DotContentMode.INTERVAL;
        }
        if (type == FastDiagramView.DotContentMode.INTERVAL) {
            return FastDiagramView.DotContentMode.FINGER;
        }
        return FastDiagramView.DotContentMode.NOTE;
    }

    @Override
    public boolean isOpenStringsAllowed() {
        // Answers with the two-pane flag. Before the layout is set in onCreate it holds only the
        // is_tablet resource value; afterwards the container checks may have set it to true.
        return twoPane;
    }

    @Override
    public CMTonicChord getTonicChord() {
        return tonicChord;
    }

    @Override
    public NoteNameDirection getNoteNameDirection() {
        return noteNameDirection;
    }

    @Override
    public CMTonicChordFingering getChordFingering() {
        return selectedFingering;
    }

    @NonNull
    @Override
    public FastDiagramView.DotContentMode getDotContentMode() {
        return dotContentMode;
    }

    @Override
    public ArrayList<CMTonicChordFingering> getFingerings() {
        // Returns the live list rather than a copy.
        return tonicChordFingerings;
    }

    @Override
    public CMTonicScaleFingering getScaleFingering() {
        return null;
    }

    //region life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Saved state is read before super.onCreate, which recreates fragments. A missing chord,
        // group or fingering key leaves the field's default in place.
        if (savedInstanceState != null) {
            dotContentMode = (FastDiagramView.DotContentMode) savedInstanceState.getSerializable("DotContentMode");
            viewPagerIndex = savedInstanceState.getInt("ViewPagerSelectedIndex", -1);
            CMTonicChord savedTonicChord =  (CMTonicChord) savedInstanceState.getSerializable("TonicChord");
            if (savedTonicChord != null) this.tonicChord = savedTonicChord;
            ArrayList<ArrayList<CMTonicChord>> savedChordList = (ArrayList<ArrayList<CMTonicChord>>) savedInstanceState.getSerializable("segmentedTonicChords");
            if (savedChordList != null) this.segmentedTonicChords = savedChordList;
            ArrayList<CMTonicChordFingering> savedFingerings = (ArrayList<CMTonicChordFingering>) savedInstanceState.getSerializable("tonicChordFingerings");
            if (savedFingerings != null) this.tonicChordFingerings = savedFingerings;

        }

        // Set from resources first so that isOpenStringsAllowed can gate the intent extras below;
        // the layout checks later may still raise it to true.
        twoPane = getResources().getBoolean(R.bool.is_tablet);

        // Intent extras are read after saved state, so on recreation they override what was
        // restored. For example, a fingering extra sets both the chord and the fingering, and a
        // tonicChord extra, if present, then replaces only the chord.
        if (this.isOpenStringsAllowed()) {
            if (getIntent().getExtras() != null) {
                CMTonicChordFingering fingering = (CMTonicChordFingering) getIntent().getExtras().getSerializable(ChordFingeringsControllerFragment.FINGERING_TAG);
                if (fingering != null) {
                    tonicChord = fingering.getTonicChord();
                    selectedFingering = fingering;
                }
            }
            if (getIntent().getExtras() != null) {
                CMTonicChord startChord = (CMTonicChord) getIntent().getExtras().getSerializable("tonicChord");
                if (startChord != null) this.tonicChord = startChord;
            }
            if (getIntent().getExtras() != null) {
                ArrayList<CMTonicChordFingering> fingerings = (ArrayList<CMTonicChordFingering>) getIntent().getExtras().getSerializable("tonicChordFingerings");
                if (fingerings != null) this.tonicChordFingerings = fingerings;
            }
            if (getIntent().getExtras() != null) {
                NoteNameDirection direction = (NoteNameDirection) getIntent().getExtras().getSerializable("noteNameDirection");
                if (direction != null) noteNameDirection = direction;
            }
        }

        super.onCreate(savedInstanceState);

        // A restored page index wins; otherwise the Type extra is used, defaulting to the stored
        // preference when that extra is absent.
        if (viewPagerIndex == -1 && getIntent().getExtras() != null) {
            viewPagerIndex = getIntent().getExtras().getInt("Type", Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordFragmentSelectType));
        }

        // The theme is applied before setContentView so that the inflated views take its
        // attributes.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }
        setContentView(R.layout.activity_chord_select);
        // Fills the @Bind fields; toolbar, tabLayout and viewPager are null until this runs.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        resultFragment = (ChordSelectResultFragment) getSupportFragmentManager().findFragmentById(R.id.chordSelectResultFragment);

        // The adapter is set before setupWithViewPager so that the tabs can be built from its
        // pages.
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager and stores the tab position as the preferred page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.ChordFragmentSelectType, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping records the page as well, so the next launch without a saved index opens
                // on the last page seen.
                Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.ChordFragmentSelectType, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Falls back to the preference, then clamps to the three pages 0 to 2. For example, a
        // stored 5 becomes 2 and -3 becomes 0.
        if (viewPagerIndex < 0) {
            viewPagerIndex = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordFragmentSelectType);
        }
        if (viewPagerIndex < 0) viewPagerIndex = 0;
        if (viewPagerIndex > 2) viewPagerIndex = 2;

        viewPager.setCurrentItem(viewPagerIndex);

        // Only layouts with these containers are two-pane. A fragment is added only when none is
        // found under its tag, so fragments recreated by the fragment manager are reused rather
        // than doubled. The tags must match findNeckFragment and findFingeringsFragment.
        if (findViewById(R.id.neck_container) != null) {
            twoPane = true;
            if (findNeckFragment() == null) {
                NeckFragment neckFragment = NeckFragment.newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.neck_container, neckFragment, "NeckFragment")
                        .commit();
            }
        }

        if (findViewById(R.id.chordFingerings_container) != null) {
            twoPane = true;
            if (findFingeringsFragment() == null) {
                ChordFingeringsFragment fingeringsFragment = ChordFingeringsFragment.newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.chordFingerings_container, fingeringsFragment, "FingeringsFragment")
                        .commit();
            }
        }

        // The arpeggio button exists only in some layouts. Its scale is built from the chord
        // current at click time, not the chord at setup.
        if (findViewById(R.id.fabArpeggios) != null) {
            FloatingActionButton fabNext = (FloatingActionButton) findViewById(R.id.fabArpeggios);
            fabNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ChordSelectActivity.this, ScaleFingeringsActivity.class);

                    CMTonicScale scale = new CMTonicScale(tonicChord, getNoteNameDirection());
                    intent.putExtra("TonicScale", scale);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chord_select, menu);
        MenuIconTinter.tintMenuItem(menu, R.id.reset, R.color.dirtyWhite, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();

        // Reset returns to the standard major triad. It pushes that chord to the result fragment,
        // the visible picker page, and the neck and fingerings fragments when they are present.
        if (id == R.id.reset) {
            this.tonicChord = CMTonicChord.makeStandardMajorTriad();
            resultFragment.setChord(tonicChord);
            ChordPagerAdapter chordPagerAdapter = (ChordPagerAdapter) viewPager.getAdapter();
            // Only the page shown now is updated; other pages get the chord when they are
            // selected, through the listener added in setupViewPager.
            Fragment simpleFragment = chordPagerAdapter.getExistingFragment(viewPager.getCurrentItem());
            if (simpleFragment != null) {
                if (simpleFragment instanceof ChordSelectSimpleFragment) {
                    ((ChordSelectSimpleFragment) simpleFragment).setTonicChord(this.tonicChord, true);
                }
                if (simpleFragment instanceof ChordSelectNormalFragment) {
                    ((ChordSelectNormalFragment) simpleFragment).applyTonicChord(this.tonicChord, true);
                }
                // The reverse picker gets no chord here; it only redraws its diagram.
                if (simpleFragment instanceof ChordSelectReverseFragment) {
                    ((ChordSelectReverseFragment) simpleFragment).updateDiagram();
                }
            }
            NeckFragment neckFragment = findNeckFragment();
            if (neckFragment != null) {
                neckFragment.setChord(tonicChord);
            }
            ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
            if (fingeringsFragment != null) {
                fingeringsFragment.setTonicChord(tonicChord, true);
            }
            result = true;
        } else if (id == android.R.id.home) {
            // Up navigation behaves like Back.
            this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // MIDI playback stops while the activity is paused and restarts in onResume.
        MidiPlayer.SharedInstance.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidiPlayer.SharedInstance.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate; a null chord or list is skipped, so the restore keeps
        // its default.
        outState.putSerializable("ViewPagerSelectedIndex", viewPagerIndex);
        outState.putSerializable("DotContentMode", dotContentMode);
        if (this.tonicChord != null) outState.putSerializable("TonicChord", tonicChord);
        if (this.segmentedTonicChords != null)
            outState.putSerializable("segmentedTonicChords", segmentedTonicChords);
        if (this.tonicChordFingerings != null)
            outState.putSerializable("tonicChordFingerings", tonicChordFingerings);
    }
    //endregion

    //region result callbacks
    @Override
    public void onChordsResult(ArrayList<ArrayList<CMTonicChord>> foundChords) {

        if (resultFragment != null) {
            resultFragment.onChordsResult(foundChords);
        }

        CMTonicChord foundTonicChord;

        // The first chord of the first group becomes current; a null result, no groups or an empty
        // first group falls back to the major triad. For example, groups [[Cm7, Cm9], [Eb6]] make
        // Cm7 current.
        if (foundChords != null && !foundChords.isEmpty() && foundChords.get(0).size() > 0) {
            foundTonicChord = foundChords.get(0).get(0);
        } else {
            foundTonicChord = CMTonicChord.makeStandardMajorTriad();
        }
        this.tonicChord = foundTonicChord;
        // The whole result, possibly null, is kept for getChordGroups and for saving.
        this.segmentedTonicChords = foundChords;

        NeckFragment neckFragment = findNeckFragment();
        if (neckFragment != null) {
            neckFragment.setChord(foundTonicChord);
        }
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setTonicChord(foundTonicChord, true);
        }
    }

    @Override
    public void onChordSelected2(CMTonicChord tonicChord) {

        if (resultFragment != null) {
            resultFragment.displayChord(tonicChord);
        }

        // Unlike setTonicChord, picking a single chord keeps the current chord groups.
        this.tonicChord = tonicChord;

        NeckFragment neckFragment = findNeckFragment();
        if (neckFragment != null) {
            neckFragment.setChord(tonicChord);
        }
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setTonicChord(tonicChord, true);
        }
    }

    @Override
    public void onDiagramDotTypeChanged(FastDiagramView.DotContentMode type) {
        // Stored so that getDotContentMode and the saved state return the latest mode.
        dotContentMode = type;

        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setDiagramMode(type);
        }
    }
    //endregion

    //region NeckFragmentDelegate
    @Override
    public void noteReleased(int noteIndex) {
    }

    @Override
    public void notePressed(int noteIndex) {
    }
    //endregion

    @Override
    public ArrayList<ArrayList<CMTonicChord>> getChordGroups() {
        return this.segmentedTonicChords;
    }

    void storeFingering(CMTonicChordFingering fingering, boolean notifyFragment) {
        // History is recorded only when isOpenStringsAllowed is true, and never for the standard
        // major triad used as the default chord.
        if (this.isOpenStringsAllowed() == true) {
            CMTonicChord foundChord = fingering.getTonicChord();
            // Do not save default chord
            if (!foundChord.equals(CMTonicChord.makeStandardMajorTriad())) {
                // Add current chord to the recents, if it's not already there.
                if (notifyFragment) {
                    // With notifyFragment, a chord is stored once per activity instance. The
                    // in-memory list is not saved, so a recreated activity stores the chord again.
                    if (!this.recentTonicChords.contains(foundChord)) {
                        this.recentTonicChords.add(foundChord);
                        Store.sharedInstance(this).setTagWithIDForObject(CollectionRecord.historyKey(), fingering);
                    }
                } else {
                    // Always store the fingering again.
                    Store.sharedInstance(this).setTagWithIDForObject(CollectionRecord.historyKey(), fingering);
                }
            }
        }
    }

    @Override
    public void onFingeringSelected(CMTonicChordFingering fingering) {

        // A chosen fingering is mirrored into the fingerings fragment and the neck, each only if
        // it is present.
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setFingering(fingering);
        }
        NeckFragment neckFragment = findNeckFragment();
        if (neckFragment != null) {
            neckFragment.setChordFingering(fingering);
        }
    }

    @Override
    public int getInversionIndex() {
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            return fingeringsFragment.getInversion();
        }
        // -1 when there is no fingerings fragment, as in single-pane layouts.
        return -1;
    }

    @Override
    public void onFingeringsChanged(ArrayList<CMTonicChordFingering> fingerings) {
        // Keeps its own copy, so later changes to the caller's list are not seen here.
        tonicChordFingerings = new ArrayList<CMTonicChordFingering>(fingerings);
    }

    @Override
    public void onFingeringsChanged2(ArrayList<CMTonicChordFingering> fingerings) {
        // Keeps the caller's list itself, so its later changes show through getFingerings and the
        // saved state.
        tonicChordFingerings = fingerings;
    }

    @Override
    public void applyFilter(NSRange fretRange, boolean openStringsAllowed) {
        // The fret range filter reaches only the fingerings fragment; without that fragment the
        // filter is dropped.
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setFretRange(fretRange, openStringsAllowed);
        }
    }

    @Override
    public void onParametersChanged(CMTonicChordFingererParameters parameters) {
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setParameters(parameters);
        }
    }

    @Override
    public void onFingererParametersClicked() {
        // A dialog already showing under this tag is dismissed first, so repeated clicks do not
        // stack dialogs.
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("FingererOptions");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        // The dialog starts from the fingerings fragment's current parameters; without that
        // fragment nothing is shown.
        if (fingeringsFragment != null) {
            ChordFingeringsOptionsDialogFragment fragment = ChordFingeringsOptionsDialogFragment.newInstance(fingeringsFragment.getParameters());
            fragment.show(getSupportFragmentManager(), "FingererOptions");
        }
    }

    @Override
    public void saveStringsSets(ArrayList<Integer> newSets) {
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setStringsSet(newSets);
        }
    }

    @Override
    public void setTonicChord(CMTonicChord tonicChord) {
        if (resultFragment != null) {
            resultFragment.setTonicChord(tonicChord);
        }

        this.tonicChord = tonicChord;
        // Setting a chord directly drops the search groups, so getChordGroups returns null until
        // the next search result.
        this.segmentedTonicChords = null;

        NeckFragment neckFragment = findNeckFragment();
        if (neckFragment != null) {
            neckFragment.setChord(tonicChord);
        }
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setTonicChord(tonicChord, true);
        }
    }

    //region setup fragments
    void setupViewPager(ViewPager viewPager) {
        final ChordPagerAdapter adapter = new ChordPagerAdapter(getSupportFragmentManager(), "ChordSelectViewPagerAdapter");
        viewPager.setAdapter(adapter);

        // Each page as it is selected is brought up to date with the current chord, since another
        // page may have changed it. Pages the adapter has not created yet are skipped.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                Fragment fragment = adapter.getExistingFragment(position);
                if (fragment != null) {
                    if (fragment instanceof ChordSelectSimpleFragment) {
                        ((ChordSelectSimpleFragment) fragment).setTonicChord(tonicChord, true);
                    }
                    if (fragment instanceof ChordSelectNormalFragment) {
                        ((ChordSelectNormalFragment) fragment).applyTonicChord(tonicChord, true);
                    }
                }
            }
        });
    }

    @Override
    public boolean isOpenStringsAllowed2() {
        // Uses the fingerings fragment's setting when present, otherwise the stored open-strings
        // preference.
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            return fingeringsFragment.isOpenStringsAllowed();
        }
        return Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
    }
    //endregion

    //region fragment finders
    @Nullable
    NeckFragment findNeckFragment() {
        // Stays null until a fragment is added under this tag in onCreate, which happens only in
        // layouts with the neck container.
        return (NeckFragment) getSupportFragmentManager().findFragmentByTag("NeckFragment");
    }

    @Nullable
    ChordFingeringsFragment findFingeringsFragment() {
        return (ChordFingeringsFragment) getSupportFragmentManager().findFragmentByTag("FingeringsFragment");
    }

    @Override
    public int getOmissionMask() {
        // Without a fingerings fragment this returns 0, and the permutation, strings set and fret
        // range getters below return null.
        int result = 0;
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            result = fingeringsFragment.getOmissionMask();
        }
        return result;
    }

    @Override
    public ArrayList<Integer> getSavedPermutationOrder() {
        ArrayList<Integer> result = null;
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            result = fingeringsFragment.getPermutation();
        }
        return result;
    }

    @Override
    public ArrayList<Integer> getStringsSets() {
        ArrayList<Integer> result = null;
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            result = fingeringsFragment.getStringSets();
        }
        return result;
    }

    @Override
    public CMTonicChordFingererLocalParameters getLocalFingererParameters() {
        return fingererLocalParameters;
    }

    @Override
    public NSRange getFilterRange() {
        NSRange result = null;
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            result = fingeringsFragment.getFretRange();
        }
        return result;
    }

    @Override
    public void onVoicingChanged(int omissionMask, int inversionIndex, ArrayList<Integer> permutationOrder) {
        // Voicing filters, like the other filter callbacks, apply only when the fingerings
        // fragment exists.
        ChordFingeringsFragment fingeringsFragment = findFingeringsFragment();
        if (fingeringsFragment != null) {
            fingeringsFragment.setVoicingFilter(omissionMask, inversionIndex, permutationOrder);
        }
    }
    //endregion
}
