/*
 * Lets the user pick a musical scale. A ViewPager holds the scale list page, a floating button
 * opens a note dialog that sets that list's tonic, and the toolbar search box filters the list. A
 * chosen scale arrives through setTonicScale and goes to updateScale, which stores it, records its
 * fingering in history and pushes it into any tagged neck or detail fragment; on single-pane
 * layouts it also opens ScaleDetailActivity. The page index pageType comes from the intent, saved
 * state or a preference, is written back to that preference on each page change, and decides which
 * menu items show. The side fragments read the current scale back through the provider getters.
 */
package com.veltalin.chordcore.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.callbacks.TonicScaleListener;
import com.veltalin.chordcore.fragments.NeckFragment;
import com.veltalin.chordcore.fragments.NoteSelectorDialogFragment;
import com.veltalin.chordcore.fragments.ScaleDetailFragment;
import com.veltalin.chordcore.fragments.ScaleReverseFragment;
import com.veltalin.chordcore.fragments.ScaleReverseListDialogFragment;
import com.veltalin.chordcore.fragments.ScalesListFragment;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.scales.FingeringManager;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordcore.widgets.TextDrawable;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleSelectActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, TonicScaleListener,
        NeckFragment.NeckFragmentDelegate,
        NoteSelectorDialogFragment.NoteSelectedListener,
        ScaleDetailFragment.TonicScaleProvider {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.scaleSelectViewPager)
    ViewPager viewPager;
    @Bind(R.id.fab)
    FloatingActionButton fab;

    /**
     * -1 means "not chosen yet". onCreate resolves it from the intent, then saved state, then the
     * preference, and clamps it to the pages the pager holds.
     */
    int pageType = -1;
    /**
     * Tonic shown on the FAB and passed to the list page; onNoteSelected replaces it.
     */
    Note tonicNote = Note.C;
    /**
     * Only the initial filter given to the list page when the pager is built; later search text
     * goes straight to the fragment and is not stored here.
     */
    String searchQuery = "";
    /**
     * Set in onCreate when the layout has a neck or detail container; when true, persistScale
     * stays on this screen instead of starting ScaleDetailActivity.
     */
    private boolean isTwoPane;
    /**
     * Read once when the activity is constructed; getNoteNameDirection falls back to it only when
     * tonicScale is null.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();
    CMTonicScaleFingering fingering;
    /**
     * Current scale: starts as the standard major scale and may be replaced by the intent extra in
     * onCreate or by updateScale.
     */
    CMTonicScale tonicScale = CMTonicScale.makeStandardMajorScale();

    /**
     * Returns the page-0 fragment, or null when the pager has no pages; it relies on setupPager
     * having installed the adapter first.
     */
    ScalesListFragment getScalesListFragment() {
        getSupportFragmentManager();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter.getCount() < 1) return null;
        return (ScalesListFragment) adapter.getItem(0);
    }

    /**
     * Builds the pager with one list page, seeded with the tonic's absolute value and the search
     * query; onCreate calls it before attaching the tabs, because setupWithViewPager reads this
     * adapter.
     */
    void setupPager(ViewPager pager) {
        ScalePagerAdapter adapter = new ScalePagerAdapter(getSupportFragmentManager());
        adapter.addPage(ScalesListFragment.newInstance(tonicNote.getAbs(), searchQuery), getString(R.string.title_scale_list));
        pager.setAdapter(adapter);
    }

    @Override
    public void setTonicScale(CMTonicScale scale) {
        updateScale(scale);
    }

    @Override
    public void onNoteSelected(NoteSelector view, Note note) {
        // A NoNote pick is ignored, so the tonic, the list and the open dialog stay as they are.
        if (note != Note.NoNote) {
            tonicNote = note;
            ScalesListFragment scalesListFragment = getScalesListFragment();
            if (scalesListFragment != null) scalesListFragment.setTonic(tonicNote.getAbs());
            fab.setImageDrawable(new TextDrawable(tonicNote.getName(), R.dimen.text_title_size, R.color.dirtyWhite, this));
            fab.setSelected(false);

            // Uses the same tag the FAB click shows the dialog under, so picking a note closes
            // that dialog.
            DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("NOTE_SELECTOR_FRAGMENT_TAG");
            if (fragment != null) {
                fragment.dismiss();
            }

        }
    }

    /**
     * Shows the scales in a dialog tagged ReverseScale. Any earlier one is removed in the same
     * transaction, so only one is on screen, and the back-stack entry lets Back close it. show(ft,
     * tag) commits the transaction.
     */
    void showReverseScaleList(ArrayList<CMTonicScale> scales) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("ReverseScale");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ScaleReverseListDialogFragment newFragment = ScaleReverseListDialogFragment.newReverseInstance(scales);
        newFragment.show(ft, "ReverseScale");
    }

    /**
     * Returns the second page, or null when the pager holds fewer than two pages; the pager that
     * setupPager builds has one page, so this gives null.
     */
    ScaleReverseFragment getScaleReverseFragment() {
        getSupportFragmentManager();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter.getCount() < 2) return null;
        return (ScaleReverseFragment) adapter.getItem(1);
    }

    /**
     * Saves the scale's calculated fingering under the history key when both exist. On single-pane
     * layouts it then starts ScaleDetailActivity with the scale as the tonicScale extra; a null
     * scale still opens that screen, just without the extra.
     */
    void persistScale(CMTonicScale scale) {
        if (scale != null) {

            FingeringManager scalesMgr = new FingeringManager(scale, null, null);
            CMTonicScaleFingering fingering = scalesMgr.calculate();

            if (fingering != null) {
                Store.sharedInstance(this).setTagWithIDForObject(CollectionRecord.historyKey(), fingering);
            }
        }

        // Two-pane layouts show the scale in their side fragments, so no new screen is started.
        if (isTwoPane) return;

        Intent intent = new Intent(this, ScaleDetailActivity.class);
        if (scale != null) {
            intent.putExtra("tonicScale", scale);
        }
        startActivity(intent);
    }

    @Override
    public void setScales(ArrayList<CMTonicScale> scales) {
        showReverseScaleList(scales);
    }

    @Nullable
    NeckFragment getNeckFragment() {
        NeckFragment fragment = (NeckFragment) getSupportFragmentManager().findFragmentByTag("NeckFragment");
        return fragment;
    }

    /**
     * Main path for a chosen scale. A null becomes the standard major scale and is stored as
     * tonicScale; persistScale records it and may navigate; then any neck or detail fragment
     * present shows it.
     */
    void updateScale(CMTonicScale scale) {

        if (scale == null) {
            scale = CMTonicScale.makeStandardMajorScale();
        }

        tonicScale = scale;
        persistScale(tonicScale);

        NeckFragment neckFragment = getNeckFragment();
        if (neckFragment != null) {
            neckFragment.setScale(tonicScale);
        }

        ScaleDetailFragment detailFragment = getScaleDetailFragment();
        if (detailFragment != null) {
            detailFragment.showTonicScale(tonicScale);
        }
    }

    @Nullable
    ScaleDetailFragment getScaleDetailFragment() {
        return (ScaleDetailFragment) getSupportFragmentManager().findFragmentByTag("ScaleDetailFragment");
    }

    /**
     * Previews the first filtered scale in the side fragments, or the standard major scale when
     * the list is null or empty. Unlike updateScale, it leaves tonicScale, history and navigation
     * untouched.
     */
    @Override
    public void setFilteredScales(ArrayList<CMTonicScale> scales) {

        CMTonicScale scale = null;
        if (scales != null && scales.size() > 0) {
            scale = scales.get(0);
        } else {
            scale = CMTonicScale.makeStandardMajorScale();
        }

        NeckFragment neckFragment = getNeckFragment();
        if (neckFragment != null) {
            neckFragment.setScale(scale);
        }

        ScaleDetailFragment detailFragment = getScaleDetailFragment();
        if (detailFragment != null) {
            detailFragment.showTonicScale(scale);
        }
    }

    /**
     * Pager adapter backed by parallel fragment and title lists filled through addPage, so one
     * position indexes both; getItem returns the stored fragment rather than creating one.
     */
    class ScalePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ScalePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addPage(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        /**
         * After recreation the base class hands back the fragment the manager already holds for
         * this position, so the stored entry is replaced and getItem callers reach the attached
         * instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the list in sync with fragments restored by the fragment manager.
            Fragment out = (Fragment) super.instantiateItem(container, position);
            if (this.fragments.size() >= position) {
                this.fragments.set(position, out);
            }
            return out;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A serialized scale passed as the tonicScale extra becomes the starting scale.
        if (intent.getExtras() != null) {
            CMTonicScale scale = (CMTonicScale) intent.getExtras().getSerializable("tonicScale");
            if (scale != null) tonicScale = scale;
        }

        // Passed as extras
        if (getIntent().getExtras() != null) {
            // When any extras are present, the Type extra sets the page, defaulting to the stored
            // preference when that key is absent.
            this.pageType = getIntent().getExtras().getInt("Type",
                    Settings.SharedInstance.integerValueForPreference
                            (Settings.Preference.ScaleFragmentSelectType));
        }

        // Restores the pageType from the saved state.
        if (savedInstanceState != null) {
            // Saved state overrides the intent value, e.g. after a rotation.
            pageType = savedInstanceState.getInt("Type", 0);
        }

        if (Settings.SharedInstance.booleanValueForPreference
                (Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }
        setContentView(R.layout.activity_scale_select);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupPager(viewPager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
        // On each page change the FAB shows only on the list page, the tab follows, pageType and
        // the preference record the index, and the menu is rebuilt so onPrepareOptionsMenu swaps
        // search and reset.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    fab.show();
                } else {
                    fab.hide();
                }
                tabLayout.getTabAt(position).select();
                pageType = position;
                supportInvalidateOptionsMenu();
                Settings.SharedInstance.setIntegerValueForPreference
                        (Settings.Preference.ScaleFragmentSelectType, position);
            }
        });

        // The FAB shows the tonic's name as text; onNoteSelected redraws it when the tonic
        // changes.
        fab.setImageDrawable(new TextDrawable(tonicNote.getName(), R.dimen.text_title_size, R.color.dirtyWhite, this));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the note picker preset to the current tonic; setting listener sends the
                // pick to onNoteSelected.
                NoteSelectorDialogFragment dialogFragment = NoteSelectorDialogFragment.newInstance(tonicNote, false, getString(R.string.tonic).toUpperCase());
                dialogFragment.listener = ScaleSelectActivity.this;
                dialogFragment.show(getSupportFragmentManager(), "NOTE_SELECTOR_FRAGMENT_TAG");
            }
        });

        // pageType is still -1 here only when there were neither extras nor saved state.
        if (pageType < 0) {
            pageType = Settings.SharedInstance.integerValueForPreference
                    (Settings.Preference.ScaleFragmentSelectType);
        }

        // Clamps to the pager's page indexes, e.g. with one page a stored 5 or -3 becomes 0.
        pageType = Math.max(0, Math.min(viewPager.getAdapter().getCount() - 1, pageType));
        // Writes the clamped value back, so the preference holds a page index that exists.
        Settings.SharedInstance.setIntegerValueForPreference
                (Settings.Preference.ScaleFragmentSelectType, pageType);
        // Set correct page based on type.
        viewPager.setCurrentItem(pageType);

        // A neck container marks a two-pane layout. The fragment is added only if the manager has
        // not already restored one under this tag, which avoids a duplicate after recreation.
        if (findViewById(R.id.neck_container) != null) {
            isTwoPane = true;

            NeckFragment neckFragment = getNeckFragment();
            if (neckFragment == null) {
                neckFragment = NeckFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.neck_container, neckFragment, "NeckFragment").commit();
            }
        }

        // Same pattern for the detail pane: reuse the restored fragment if one exists, otherwise
        // add a new one under its tag.
        if (findViewById(R.id.scale_detail_container) != null) {
            isTwoPane = true;

            ScaleDetailFragment detailFragment = getScaleDetailFragment();
            if (detailFragment == null) {
                detailFragment = ScaleDetailFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.scale_detail_container, detailFragment, "ScaleDetailFragment").commit();
            }
        }

        // This button exists only in some layouts; it opens ScaleFingeringsActivity with the
        // current scale as the TonicScale extra.
        if (findViewById(R.id.fabArpeggios) != null) {
            FloatingActionButton fingeringsFab = (FloatingActionButton) findViewById(R.id.fabArpeggios);
            fingeringsFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScaleSelectActivity.this, ScaleFingeringsActivity.class);
                    intent.putExtra("TonicScale", tonicScale);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scale_select, menu);

        final MenuItem searchItem = menu.findItem(R.id.search);

        final SearchView searchView =
                (SearchView) searchItem.getActionView();

        // Typed text reaches onQueryTextChange and onQueryTextSubmit below.
        searchView.setOnQueryTextListener(this);

        // Returning true overrides SearchView's default close behaviour of clearing the text and
        // collapsing.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        MenuIconTinter.tintMenuItem(menu, R.id.reset, R.color.dirtyWhite, this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Reset calls reset on the second page; when that page is absent it does nothing but still
        // reports the item as handled.
        if (id == R.id.reset) {
            ScaleReverseFragment reverseFragment = getScaleReverseFragment();
            if (reverseFragment != null) {
                reverseFragment.reset();
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Page 0, the list, offers search; any other page offers reset instead. This runs after
        // each supportInvalidateOptionsMenu from the page listener.
        if (pageType == 0) {
            menu.findItem(R.id.search).setVisible(true);
            menu.findItem(R.id.reset).setVisible(false);
        } else {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.reset).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters live as the user types; returning false tells SearchView nothing handled the
        // text when there is no list page.
        ScalesListFragment listFragment = getScalesListFragment();
        if (listFragment == null) return false;
        listFragment.setFiltering(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Applies the final text too, and returns false so SearchView still performs its default
        // submit action.
        ScalesListFragment listFragment = getScalesListFragment();
        if (listFragment != null) {
            listFragment.setFiltering(query);
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and re-selects the saved page, using the same Type key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("Type", 0);
            viewPager.setCurrentItem(pageType);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Type is the key that both onCreate and onRestoreInstanceState read back.
        savedInstanceState.putInt("Type", pageType);
    }

    @Override
    public CMTonicChord getTonicChord() {
        return null;
    }

    @Override
    public NoteNameDirection getNoteNameDirection() {
        if (tonicScale != null) return tonicScale.keyRelatedNoteNameDirection();
        return noteNameDirection;
    }

    @Override
    public CMTonicChordFingering getChordFingering() {
        return null;
    }

    @Override
    public CMTonicScale getScale() {
        return tonicScale;
    }

    @Override
    public CMTonicScaleFingering getScaleFingering() {
        return fingering;
    }
}
