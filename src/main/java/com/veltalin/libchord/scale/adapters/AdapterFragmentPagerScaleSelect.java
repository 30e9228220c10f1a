/*
 * Supplies the scale-selection pager with its pages. getCount gives two pages only when AppUtils
 * reports reverse enabled and not locked, otherwise just the list page. getItem builds a new
 * fragment per position and returns null for positions other than 0 and 1.
 */
package com.veltalin.libchord.scale.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectList;
import com.veltalin.libchord.scale.fragments.FragmentScaleSelectReverse;

public class AdapterFragmentPagerScaleSelect extends FragmentPagerAdapter {

	public AdapterFragmentPagerScaleSelect(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		if(!AppUtils.isReverseEnabled() || AppUtils.isLocked()){
			return 1;
		}else{
			return 2;
		}
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		switch(pos){
		case 0:
			fragment=FragmentScaleSelectList.newInstance();
			break;
		case 1:
			fragment=FragmentScaleSelectReverse.newInstance();
			break;
		}
		return fragment;
	}

}
