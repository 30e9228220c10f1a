/*
 * Hosts a chord harmonizing screen. It combines a view pager of chord input pages, whose page
 * index is the chord input mode, with a result fragment. Optional simple-result, suggestion and
 * harmonized-scale panes are looked up by id. The activity holds the shared state: selected chord,
 * chord pool and reverse chord results. Fragments reach that state through the callback interfaces
 * it implements, which read it or forward changes to whichever panes exist. Picking a scale stores
 * a computed fingering in history and opens a scale screen. The starting page comes from the
 * intent's Type extra or a saved preference, clamped to the pager, and each page change is saved
 * back.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.adapters.pager.ChordPagerAdapter;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.fragments.ChordSelectDialogFragment;
import com.veltalin.chordcore.fragments.ChordSelectNormalFragment;
import com.veltalin.chordcore.fragments.ChordSelectReverseFragment;
import com.veltalin.chordcore.fragments.ChordSelectSimpleFragment;
import com.veltalin.chordcore.fragments.ChordSelectSimpleResultFragment;
import com.veltalin.chordcore.fragments.ChordSuggestFragment;
import com.veltalin.chordcore.fragments.HarmonizerResultFragment;
import com.veltalin.chordcore.fragments.ScaleReverseListDialogFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class HarmonizerActivity extends AppCompatActivity
        implements
        TonicChordHolder,
        TonicScaleListener,
        ChordSelectDialogFragment.ChordSelectDialogDelegate,
        ChordSelectReverseFragment.OnChordSelectReverseFragmentResult,
        ChordSelectSimpleResultFragment.ChordSelectSimpleResultDelegate,
        ChordSuggestFragment.ChordSuggestDelegate,
        HarmonizerResultFragment.HarmonizerResultDelegate {

    /**
     * -1 means no page was requested; onCreate then falls back to the stored preference.
     */
    int selectedPage = -1;
    /**
     * Starts as a standard major triad, the same chord the reset menu item builds.
     */
    CMTonicChord selectedChord = CMTonicChord.makeStandardMajorTriad();
    /**
     * The chord pool; onSaveInstanceState stores it under TonicChords and onCreate restores it.
     */
    ArrayList<CMTonicChord> tonicChords = new ArrayList<>();
    /**
     * Looked up once in onCreate. onCreate and the reset item call it without a null check, so the
     * layout must contain harmonizerResultFragment.
     */
    HarmonizerResultFragment resultFragment;
    /**
     * Set by onChordsResult, cleared by setTonicChord, and left untouched by onChordSelected2.
     */
    ArrayList<ArrayList<CMTonicChord>> reverseChords;
    /**
     * True when the layout contains a tabLayout; it also picks which scale screen setTonicScale
     * opens.
     */
    private boolean hasTabLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.chordSelectViewPager)
    ViewPager viewPager;
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    ChordSelectSimpleResultFragment getSimpleResultFragment() {
        return (ChordSelectSimpleResultFragment) getSupportFragmentManager().findFragmentById(R.id.chordSelectSimpleResultFragment);
    }

    @Override
    public void setChordInputMode(int mode) {
        // Smooth-scrolls to the page, which fires the page-change listeners added in setupPager
        // and onCreate.
        viewPager.setCurrentItem(mode, true);
    }

    void setupPager(ViewPager viewPager) {

        final ChordPagerAdapter adapter = new ChordPagerAdapter(getSupportFragmentManager(), "HarmonizerSelectViewPager");
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // getExistingFragment can return null for a page not yet created. Then nothing
                // runs, including the result fragment's mode update.
                Fragment fragment = adapter.getExistingFragment(position);

                if (fragment != null) {
                    // Pushes selectedChord into the newly shown input page so each page shows the
                    // current chord.
                    if (fragment instanceof ChordSelectSimpleFragment) {
                        ((ChordSelectSimpleFragment) fragment).setTonicChord(selectedChord, true);
                    }

                    if (fragment instanceof ChordSelectNormalFragment) {
                        ((ChordSelectNormalFragment) fragment).applyTonicChord(selectedChord, true);
                    }

                    if (resultFragment != null) {
                        resultFragment.setChordInputMode(position);
                    }
                }
            }
        });
    }

    @Override
    public void setTonicChord(CMTonicChord chord) {
        selectedChord = chord;

        // getReverseChords returns null from here until onChordsResult supplies new results.
        reverseChords = null;

        if (resultFragment != null) {
            resultFragment.setTonicChord(chord);
        }

        ChordSelectSimpleResultFragment simpleFragment = getSimpleResultFragment();

        if (simpleFragment != null) {
            simpleFragment.setChord(chord);
        }
    }

    @Override
    public void setTonicScale(CMTonicScale scale) {
        if (scale != null) {
            // If calculate returns null, nothing is written to history, but the scale screen still
            // opens.
            FingeringManager manager = new FingeringManager(scale, null, null);
            CMTonicScaleFingering history = manager.calculate();
            if (history != null) {
                Store.sharedInstance(this).setTagWithIDForObject(CollectionRecord.historyKey(), history);
            }
        }

        // On the tab layout the scale select screen opens, otherwise the scale detail screen. A
        // null scale still launches it, just without the tonicScale extra.
        if (hasTabLayout) {
            Intent intent = new Intent(this, ScaleSelectActivity.class);

            if (scale != null) {
                intent.putExtra("tonicScale", scale);
            }

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ScaleDetailActivity.class);

            if (scale != null) {
                intent.putExtra("tonicScale", scale);
            }

            startActivity(intent);
        }
    }

    @Override
    public void updateChordPool(ArrayList<CMTonicChord> chords) {
        // Stores the given list itself as the pool that getChordPool and onSaveInstanceState use.
        tonicChords = chords;
    }

    ChordSuggestFragment getSuggestFragment() {
        return (ChordSuggestFragment) getSupportFragmentManager().findFragmentById(R.id.suggestedChordsFragment);
    }

    /**
     * Unlike setTonicChord, this keeps reverseChords and only refreshes the simple result's
     * title.
     */
    @Override
    public void onChordSelected2(CMTonicChord chord) {
        selectedChord = chord;

        if (resultFragment != null) {
            resultFragment.setTonicChord(chord);
        }

        ChordSelectSimpleResultFragment fragment = getSimpleResultFragment();

        if (fragment != null) {
            fragment.displayChordTitle(chord);
        }
    }


    @Override
    public void setScales(ArrayList<CMTonicScale> scales) {

    }

    @Override
    public ArrayList<ArrayList<CMTonicChord>> getReverseChords() {
        return reverseChords;
    }

    @Override
    public void onChordSelected(CMTonicChord chord) {
        if (resultFragment != null) {
            resultFragment.addChordToPool(chord);
        }
    }

    @Override
    public void onChordsResult(ArrayList<ArrayList<CMTonicChord>> chords) {
        reverseChords = chords;

        if (resultFragment != null) {
            resultFragment.onChordsResult(chords);
        }

        ChordSelectSimpleResultFragment fragment = getSimpleResultFragment();

        if (fragment != null) {
            fragment.setReverseChords(chords);
        }
    }

    @Override
    public ArrayList<CMTonicChord> getChordPool() {
        return tonicChords;
    }

    @Override
    public void addChord(CMTonicChord chord) {
        if (resultFragment != null) {
            resultFragment.addChordToPool(chord);
        }
    }

    @Override
    public void setFilteredScales(ArrayList<CMTonicScale> scales) {

    }

    @Override
    public CMTonicChord getTonicChord() {
        return selectedChord;
    }

    @Override
    public void setReverseScaleResults(ArrayList<ArrayList<CMTonicScale>> scales) {
        showHarmonizedScales(scales);
    }

    @Override
    public int getChordInputMode() {
        if (viewPager == null) {
            return 1;
        }

        return viewPager.getCurrentItem();
    }

    void showHarmonizedScales(ArrayList<ArrayList<CMTonicScale>> scales) {

        // Only layouts with the container show harmonized scales; each call replaces the previous
        // list.
        if (findViewById(R.id.harmonizedScalesContainer) != null) {
            ScaleReverseListDialogFragment fragment = ScaleReverseListDialogFragment.newHarmonizationInstance(scales);
            getSupportFragmentManager().beginTransaction().replace(R.id.harmonizedScalesContainer, fragment).commit();
        }
    }

    @Override
    public void saveChordPool(ArrayList<CMTonicChord> chords) {
        ChordSuggestFragment fragment = getSuggestFragment();

        if (fragment != null) {
            fragment.showSuggestions(chords);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the pool saved by onSaveInstanceState; a missing entry keeps the empty
            // list.
            ArrayList tonicChords = (ArrayList) savedInstanceState.getSerializable("TonicChords");
            if (tonicChords != null) {
                this.tonicChords = tonicChords;
            }
        }

        if (getIntent().getExtras() != null) {
            // The Type extra falls back to the stored page preference. With no extras at all,
            // selectedPage stays -1 and is filled from the same preference further down.
            selectedPage = getIntent().getExtras().getInt("Type", Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordHarmonizationFragmentSelectType));
        }

        // The theme is set before setContentView so the inflated layout uses it.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_harmonizer);
        // Must follow setContentView so toolbar and viewPager are found in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        resultFragment = (HarmonizerResultFragment) getSupportFragmentManager().findFragmentById(R.id.harmonizerResultFragment);

        // The adapter is attached here, before the tab layout is wired to the pager.
        setupPager(viewPager);

        if (findViewById(R.id.tabLayout) != null) {
            hasTabLayout = true;

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Tab taps write ChordFragmentSelectType, which is a different preference from
                    // the one the page listener below writes.
                    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.ChordFragmentSelectType, tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        // A second listener beside the one in setupPager; it only saves the selected page as the
        // harmonization page preference.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.ChordHarmonizationFragmentSelectType, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (selectedPage < 0) {
            selectedPage = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordHarmonizationFragmentSelectType);
        }

        // Clamps to the pages the pager holds. With two pages, 5 becomes 1 and -3 becomes 0.
        selectedPage = Math.max(0, Math.min(viewPager.getAdapter().getCount() - 1, selectedPage));

        // Setting the page before the result fragment's mode keeps both on the same input mode at
        // start.
        viewPager.setCurrentItem(selectedPage);

        resultFragment.setChordInputMode(selectedPage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chord_select, menu);
        MenuIconTinter.tintMenuItem(menu, R.id.reset, R.color.dirtyWhite, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.reset) {
            // Reset builds a fresh major triad and applies it to the result fragment and the
            // visible input page. The reverse page only redraws its diagram.
            CMTonicChord chord = CMTonicChord.makeStandardMajorTriad();

            resultFragment.setCurrentChord(chord);

            Fragment fragment = ((ChordPagerAdapter) viewPager.getAdapter()).getExistingFragment(viewPager.getCurrentItem());

            if (fragment != null) {
                if (fragment instanceof ChordSelectSimpleFragment) {
                    ((ChordSelectSimpleFragment) fragment).setTonicChord(chord, true);
                }

                if (fragment instanceof ChordSelectNormalFragment) {
                    ((ChordSelectNormalFragment) fragment).applyTonicChord(chord, true);
                }

                if (fragment instanceof ChordSelectReverseFragment) {
                    ((ChordSelectReverseFragment) fragment).updateDiagram();
                }
            }

            handled = true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        // The shared MIDI player is stopped before super.onPause and started again after
        // super.onResume.
        MidiPlayer.SharedInstance.stop();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-sends selectedChord to the simple result pane when the screen returns.
        ChordSelectSimpleResultFragment simpleFragment = getSimpleResultFragment();
        if (simpleFragment != null) {
            simpleFragment.setChord(selectedChord);
        }

        MidiPlayer.SharedInstance.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the chord pool is saved; the selected chord and reverse results are not.
        if (tonicChords != null) {
            outState.putSerializable("TonicChords", tonicChords);
        }
    }
}
