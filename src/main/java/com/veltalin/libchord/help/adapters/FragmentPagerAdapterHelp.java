/*
 * Supplies the pages of the help pager, building a new fragment for each position and choosing the
 * page list by edition. The free edition gets five pages: message, help, free-version pitch,
 * translators and changelog. The full edition drops the pitch page, so translators and changelog
 * each move up one slot.
 */
package com.veltalin.libchord.help.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.help.fragments.FragmentChangelog;
import com.veltalin.libchord.help.fragments.FragmentFreeVersion;
import com.veltalin.libchord.help.fragments.FragmentHelp;
import com.veltalin.libchord.help.fragments.FragmentSendMessage;
import com.veltalin.libchord.help.fragments.FragmentTranslators;

public class FragmentPagerAdapterHelp extends FragmentPagerAdapter{

	public FragmentPagerAdapterHelp(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// The count must match the positions getItem maps: 5 for the free edition and 4 for the
		// full one.
		if (!AppUtils.isFullVersion())
			return 5;
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return FragmentSendMessage.newInstance();
			case 1:
				return FragmentHelp.newInstance();
			case 2:
				if (!AppUtils.isFullVersion())
					return FragmentFreeVersion.newInstance();
				return FragmentTranslators.newInstance();
			case 3:
				if (!AppUtils.isFullVersion())
					return FragmentTranslators.newInstance();
				return FragmentChangelog.newInstance();
			case 4:
				if (!AppUtils.isFullVersion())
					return FragmentChangelog.newInstance();
				// In the full version there is no fifth page: fall through
			default:
				return FragmentHelp.newInstance();
		}
	}
}
