/*
 * Supplies the pages of a chord-selection pager. It maps page positions to three input modes and
 * creates the fragment for each mode, while the base adapter handles fragment tagging and saved
 * state. Page titles are read from string resources through the application context.
 */
package com.veltalin.chordcore.adapters.pager;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.fragments.ChordSelectNormalFragment;
import com.veltalin.chordcore.fragments.ChordSelectReverseFragment;
import com.veltalin.chordcore.fragments.ChordSelectSimpleFragment;
import com.veltalin.chordfree.R;

public class ChordPagerAdapter extends FragmentStatePagerAdapterBase {
    public ChordPagerAdapter(FragmentManager fragmentManager, String tag) {
        super(fragmentManager, tag);
    }

    /**
     * Each mode has a fixed position, SIMPLE 0, NORMAL 1 and REVERSE 2. getPosition and
     * fromPosition translate between the two.
     */
    public enum ChordSelectMode {
        SIMPLE, NORMAL, REVERSE;

        public int getPosition(){
            int i = -1;
            switch (this){
                case SIMPLE: i = 0; break;
                case NORMAL: i = 1; break;
                case REVERSE: i = 2; break;
            }

            return i;
        }

        static ChordSelectMode fromPosition(int position){
            // Any position other than 0 or 1 falls back to REVERSE; for example, fromPosition(2),
            // fromPosition(7) and fromPosition(-1) all return REVERSE.
            ChordSelectMode mode = REVERSE;

            if (position == 0){
                mode = SIMPLE;
            } else if (position == 1){
                mode = NORMAL;
            }

            return mode;
        }

        int getTitleResId(){
            int i = -1;
            switch (this){
                case SIMPLE: i = R.string.input_method_simple_short; break;
                case NORMAL: i = R.string.input_method_normal_short; break;
                case REVERSE: i = R.string.input_method_reverse_short; break;
            }

            return i;
        }
    }

    @Override
    public Fragment createItem(int position) {
        // A position matching no mode leaves this null, and null is returned as is.
        Fragment fragment = null;

        if (position == ChordSelectMode.SIMPLE.getPosition()){
            fragment = ChordSelectSimpleFragment.newInstance();
        } else if (position == ChordSelectMode.NORMAL.getPosition()){
            fragment = ChordSelectNormalFragment.newInstance();
        } else if (position == ChordSelectMode.REVERSE.getPosition()){
            fragment = ChordSelectReverseFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Reports two pages, so the pager only requests positions 0 and 1, the SIMPLE and NORMAL
        // modes.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title of an out-of-range position resolves through fromPosition to the REVERSE
        // string.
        ChordSelectMode chordSelectMode = ChordSelectMode.fromPosition(position);

        return ChordApplication.getAppContext().getString(chordSelectMode.getTitleResId());
    }

    @Override
    public Parcelable saveState() {
        // Delegates to the base adapter, which bundles saved fragment states and references to
        // fragments that are still added.
        return super.saveState();
    }
}
