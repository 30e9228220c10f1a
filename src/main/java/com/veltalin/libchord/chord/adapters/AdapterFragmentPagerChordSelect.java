/*
 * Supplies the chord-select pager's pages: 0 is a simple selector, 1 a full selector, and 2 the
 * reverse selector, which exists only when reverse is available and not blocked. Each call to
 * `getItem` creates a new fragment for the given position.
 */
package com.veltalin.libchord.chord.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.chord.fragments.ChordSelectMode;
import com.veltalin.libchord.chord.fragments.FragmentChordSelect;
import com.veltalin.libchord.chord.fragments.FragmentChordSelectReverse;

public class AdapterFragmentPagerChordSelect extends FragmentPagerAdapter{

	public AdapterFragmentPagerChordSelect(FragmentManager fm) {
		super(fm);	
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f;
		switch (position){
		case 0:
			f = FragmentChordSelect.newInstance(ChordSelectMode.SIMPLE);
			break;
		case 1:
			f = FragmentChordSelect.newInstance(ChordSelectMode.FULL);
			break;

		case 2:
			f = FragmentChordSelectReverse.newInstance();
			break;
		// A position outside 0–2 falls back to a full-mode page.
		default:
			f = FragmentChordSelect.newInstance(ChordSelectMode.FULL);
		}
		return f;
	}

	@Override
	public int getCount() {
		// Must use the same condition as the activity's banner labels, or the page count and label
		// count differ.
		return (AppUtils.isReverseAvailable() && !AppUtils.isReverseBlocked())?3:2;
	}

}
