/*
 * Shows a dialog listing every activity that can receive a plain-text share of the app's
 * recommendation, then sends the share straight to the one the user taps. onAttach builds the
 * intent, onCreateDialog queries the package manager with it and fills the list, and the click
 * handler passes it to shareWith. onAttach must therefore run before onCreateDialog, which the
 * fragment lifecycle provides.
 */
package com.veltalin.libchord.help.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.veltalin.commons.app.edition.EditionInfo;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.help.adapters.ResolveAdapter;
import com.veltalin.libchord.utils.FlavorUtils;

import java.util.List;

public class DialogFragmentShare extends DialogFragment {
	Intent shareIntent;
	@Override
	public void onAttach(Activity activity) {
		// Set up the intent for sharing
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.Chord_app));
		// The body is the localized prefix, a space, the flavor's edition name, an exclamation
		// mark with a space, and the flavor's market URL.
		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.check_out_chord_on_the_android_market_https_)+ " " + EditionInfo.getEditionName(FlavorUtils.getFlavor())+"! "+ EditionInfo.getMarketUrl(FlavorUtils.getFlavor()));
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

		// Build the dialog listing the apps able to handle the share intent
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(StringIds.Recommend_via_);

		ListView lv = new ListView(getActivity());       
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setAdapter(new ResolveAdapter(getActivity(),
				StringIds.Alternative_chords, apps.toArray()));

		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int i, long l) {
				// Position i maps back into apps because the adapter was built from the same list,
				// in the same order.
				ResolveInfo info = apps.get(i);
				shareWith(shareIntent, info);
			}
		});
		builder.setView(lv);
		return builder.create();
	}

	final void shareWith(Intent intent, ResolveInfo info) {
		// Copies the prepared intent and sets an explicit component, so the chosen activity is
		// launched directly rather than resolved again. The field itself stays unchanged for later
		// taps.
		Intent shareIntent = new Intent(intent);
		shareIntent.setComponent(new ComponentName(
				info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name));
		startActivity(shareIntent);
	}

}
