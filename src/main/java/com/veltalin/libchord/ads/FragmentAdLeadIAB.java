/*
 * Fragment that inflates the layout_ad_leaderboard_iab layout and loads an ad into it when the
 * build enables ads, or otherwise returns an empty ViewStub; it makes no screen check.
 */
package com.veltalin.libchord.ads;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.google.ads.AdView;
import com.google.ads.b.a.a;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.platform.BuildFlags;

public class FragmentAdLeadIAB extends Fragment {
	View adContainer;
	AdView adView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result;
		if (BuildFlags.isAdsEnabled()) {

			// attachToRoot is false because the fragment framework adds the returned view to the
			// container.
			adContainer = inflater.inflate(LayoutRes.layout_ad_leaderboard_iab, container, false);
			adView = (AdView) adContainer.findViewById(IdRes.adView);

			a adSettings = new a().b("color_bg", "333333")

			.b("color_bg_top", "333333").b("color_border", "333333")

			.b("color_link", "DDDDDD").b("color_text", "CCCCCC").b("color_url", "8DBC36")

			;

			com.google.ads.d adRequest = new com.google.ads.d();

			adRequest.a(adSettings);

			adRequest.b("F63F2068F30C908B62B163380C7E6BEB");
			adRequest.b("E3D52ACCB598AC6A4B0084FB439EBF20");
			adRequest.b("2CF776B282D89DB3518F72C967ACED8E");

			adRequest.a("guitar, music, chords, scales, tuning");

			adView.a(adRequest);
			result = adContainer;
		} else {
			// The invisible, zero-size ViewStub keeps the slot empty when ads are off.
			result = new ViewStub(getActivity());
		}

		return result;
	}

}
