/*
 * Implements a PagerAdapter whose pages are fragments created by a subclass. It keeps two lists
 * indexed by page position: the live fragments, and the saved state of pages that were destroyed.
 * instantiateItem and destroyItem queue adds and removes on one transaction, opened on demand, and
 * finishUpdate commits and executes it. Each fragment is tagged by prefix and position, and
 * setPrimaryItem moves the menu and user-visible hints to the current page.
 */
package com.veltalin.chordcore.adapters.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapterBase extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    /**
     * Indexed by page position; a null entry means no state was saved for that page.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by page position; a null entry means the page has no live fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimaryFragment = null;
    String tagPrefix = "";

    public FragmentStatePagerAdapterBase(FragmentManager fragmentManager, String tagPrefix) {
        this.fragmentManager = fragmentManager;
        this.tagPrefix = tagPrefix;
    }

    private String makeFragmentTag(int position){
        // For example, prefix chords and position 1 give chords:FragmentStatePagerAdapter:1.
        // Distinct prefixes keep two adapters on one FragmentManager from sharing tags.
        return tagPrefix+":FragmentStatePagerAdapter:"+position;
    }

    public abstract Fragment createItem(int position);

    public Fragment getExistingFragment(int position){
        // Returns null when the fragment manager knows no fragment with this position's tag.
        return fragmentManager.findFragmentByTag(makeFragmentTag(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null){
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Pads with nulls so that set(position) is in range; for example, size 0 and position 2
        // adds three entries.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }

        // State is captured only for an added fragment, so the page can resume if this position is
        // instantiated again.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);
        // The removal is only queued here and takes effect when finishUpdate commits.
        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container){
        if (currentTransaction != null){
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state, and executePendingTransactions then applies it at once.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;

        // Reuse the existing fragment if it exists.
        if (fragments.size() > position){
            fragment = fragments.get(position);
            if (fragment != null){
                return fragment;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Not created yet, so create a new item.
        // Be sure to set the menu hints appropriately.
        fragment = createItem(position);
        // State stored by destroyItem for this position is applied, so a recreated page resumes
        // where it left off.
        if (savedStates.size() > position) {
            Fragment.SavedState savedState = savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden, and setPrimaryItem turns the hints on for the page that becomes
        // current.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        // The fragment joins the pager container under its position tag, and finishUpdate commits
        // the add.
        currentTransaction.add(container.getId(), fragment, makeFragmentTag(position));

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle)state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i=0; i<fss.length; i++) {
                    savedStates.add((Fragment.SavedState)fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key: keys) {
                // saveState writes keys as f plus a position, such as f1 for position 1; the rest
                // of the key is parsed as that index.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        // Stays null when there are no saved states and no added fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i=0; i<fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Only added fragments are stored, because putFragment records a reference to a
            // fragment held by the manager.
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Acting only on a change avoids toggling the hints again on repeated calls for the same
        // page.
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }
}
