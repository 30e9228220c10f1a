/*
 * Fragment that returns a banner ad view when the build enables ads and the screen is dense or
 * large enough, and otherwise an empty ViewStub, so the host always receives a view. The inflated
 * container and ad view are kept in fields.
 */
package com.veltalin.libchord.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.google.ads.AdView;
import com.google.ads.b.a.a;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.platform.BuildFlags;

public class FragmentAd extends Fragment {
	View adContainer;
	AdView adView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// Despite its name, this holds the screen size class, not a density: screenLayout masked
		// with SCREENLAYOUT_SIZE_MASK.
		int screenDpi = getActivity().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		boolean shouldDisplay;

		// no banner on low-density screens or on medium-density normal-size screens
		if (densityDpi == DisplayMetrics.DENSITY_LOW
				|| (densityDpi == DisplayMetrics.DENSITY_MEDIUM && screenDpi == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
			// Example: a medium-density normal-size phone ends up here, while a medium-density
			// large screen or any high-density screen gets the banner.
			shouldDisplay = false;
		} else {
			shouldDisplay = true;
		}

		if (BuildFlags.isAdsEnabled() && shouldDisplay) {

			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			adContainer = inflater.inflate(LayoutRes.layout_ad_banner, container, false);
			adView = (AdView) adContainer.findViewById(IdRes.adView);

			a adSettings = new a().b("color_bg", "333333")
					.b("color_bg_top", "333333").b("color_border", "333333")
					.b("color_link", "DDDDDD").b("color_text", "CCCCCC").b("color_url", "8DBC36");

			com.google.ads.d adRequest = new com.google.ads.d();
			adRequest.a(adSettings);

			adRequest.b("F63F2068F30C908B62B163380C7E6BEB");
			adRequest.b("E3D52ACCB598AC6A4B0084FB439EBF20");

			adRequest.a("guitar, music, chords, scales, tuning");

			adView.a(adRequest);
			result = adContainer;
		} else {
			// A ViewStub is invisible and zero-sized, so the ad slot takes no space.
			result = new ViewStub(getActivity());
		}

		return result;
	}

}
