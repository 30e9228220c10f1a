/*
 * Startup activity that prepares the shared utilities, attaches itself to the launcher only while
 * it starts the dashboard, then detaches and finishes so it does not stay on the back stack.
 */
package com.veltalin.chord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.core.activities.DashboardActivity;

public class ChordSplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.prepare(this);
		AppUtils.getLauncher(this).attach(this);
		Intent intent = new Intent(this, DashboardActivity.class);
		startActivity(intent);
		AppUtils.getLauncher(this).detach();
		finish();
	}
}
