/*
 * Process-wide state for favourites, custom tunings, news history and the current tuning, each
 * group kept in its own SharedPreferences file with a loaded flag and a reusable editor.
 * initialize() starts an asynchronous load task for every group, stamps the first-run time and
 * sends the app version to analytics. Most favourite and custom-tuning methods check their group's
 * loaded flag first and only log an error or return false while it is unset, so callers must
 * expect favourites to be missing early on. Each edit is staged on the group's editor, and a
 * refresh method then starts a fresh save task for that group, cancelling one that is running.
 */
package com.veltalin.libchord;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.veltalin.common.util.version.VersionInfo;
import com.veltalin.libchord.analytics.Analytics;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.ChordPattern;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.TonicChord;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.model.TuningOrigin;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.platform.DeviceUtils;
import com.veltalin.libchord.sql.SqlKeys;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChordApplication extends Application {
	/**
	 * Editors are kept as fields and reused, so edits from separate setter calls pile up on the
	 * same editor object for a group.
	 */
	SharedPreferences favTunings;
	SharedPreferences favFingerings, favChords, favScales, custTuningsPrefs, custScalesPrefs, newsPrefs;
	SharedPreferences.Editor favFingeringsEditor, favChordsEditor, favScalesEditor, favTuningsEditor, custTuningsEditor,
			custScalesEditor, newsEditor;

	SaveTuningFavoritesTask favTuningsTask;

	SaveFingeringFavoritesTask favFingeringsTask;
	SaveChordFavoritesTask favChordsTask;
	SaveScaleFavoritesTask favScalesTask;
	SaveCustomTuningTask custTuningsTask;

	/**
	 * These flags gate the favourite and custom-tuning methods: while a flag is false its check
	 * returns false, its setters only log an error and its clear method skips the file. Only
	 * getCustTuningsPrefs, getCustScalesPrefs and getNewsPrefs set a flag here.
	 */
	boolean favFingeringsLoaded = false;
	boolean favChordsLoaded = false;
	boolean favScalesLoaded = false;
	boolean favTuningsLoaded = false;
	boolean custTuningsLoaded = false;
	boolean custScalesLoaded = false;
	boolean newsLoaded = false;

	/**
	 * When true, saveCurrentTuning writes nothing and the last stored "pTuning" value stays; being
	 * static it is shared across the whole process.
	 */
	public static boolean tuningSaveSuppressed = false;

	/**
	 * A nonzero value makes launchPendingActivity open the configured activity with this code as
	 * an extra; it goes back to 0 after every launch attempt.
	 */
	int pendingStartCode = 0;

	boolean initialized = false;

	long timestampCounter = 0;
	boolean appReady = false;

	String androidId, packageName;

	/**
	 * Raw list: setLoadedItem replaces it with a one-element list, and setLoadedItems stores the
	 * caller's list itself.
	 */
	ArrayList loadedItems;

	Activity currentActivity;

	/**
	 * Holds the context passed to the most recent launchPendingActivity call.
	 */
	Context context;

	/**
	 * Also run by resetAppData and reinitialize. The load methods only start tasks, so this
	 * returns before those tasks have finished.
	 */
	private void initialize() {
		AppUtils.log(BuildFlags.getVersionTag() + " " + BuildFlags.getFlavor(getApplicationContext()) + " "
				+ DeviceUtils.getDeviceInfo(getApplicationContext()).toString());
		androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		packageName = this.getPackageName();

		loadFingerings();

		loadChords();

		loadScales();

		loadTunings();

		loadCustomTunings();

		loadNewsHistory();

		// The first-run timestamp is written only when absent (read as 0), so repeated initialize
		// calls keep the original value.
		if (AppUtils.getAppPrefs(this).getLong(AppUtils.prefKey(SqlKeys.timestampKey), 0) == 0) {
			PrefsCommitHelper.commit(AppUtils.getAppPrefs(this).edit()
					.putLong(AppUtils.prefKey(SqlKeys.timestampKey), System.currentTimeMillis()));
		}

		// A NameNotFoundException only skips the analytics event; initialized is still set to true
		// afterwards.
		try {
			Analytics.getInstance(this).trackEvent(
					"AppInfo",
					"AppVersion",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName
							+ VersionInfo.getVersionSuffix(BuildFlags.getVersionTag()), 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initialized = true;
	}

	public void loadNewsHistory() {

		NewsHistoryLoadTask newsTask = new NewsHistoryLoadTask(this);
		newsTask.execute();

	}

	public ArrayList getLoadedItems() {
		return loadedItems;
	}

	public void clearNewsHistory() {
		PrefsCommitHelper.commit(newsPrefs.edit().clear());
	}

	/**
	 * Each file is cleared only when its flag is set, because the prefs field stays null until
	 * that group has been opened.
	 */
	public void clearCustomTunings() {
		if (isCustTuningsLoaded())
			PrefsCommitHelper.commit(custTuningsPrefs.edit().clear());
		if (isCustScalesLoaded())
			PrefsCommitHelper.commit(custScalesPrefs.edit().clear());
	}

	public void resetAppData() {
		// The first-run time, or now if none is stored, is read before the clear wipes it. It is
		// then rewritten 2,097,152 ms later (1024 × 1024 × 2, about 35 minutes), e.g. 1,000,000
		// becomes 3,097,152, and since it is nonzero initialize keeps it.
		long timestamp = AppUtils.getAppPrefs(this).getLong(AppUtils.prefKey(SqlKeys.timestampKey),
				System.currentTimeMillis());
		PrefsCommitHelper.commit(AppUtils.getAppPrefs(this).edit().clear());
		// keep the first-run timestamp, shifted forward
		PrefsCommitHelper.commit(AppUtils.getAppPrefs(this).edit()
				.putLong(AppUtils.prefKey(SqlKeys.timestampKey), timestamp + 1024L * 1024L * 2L));

		// Restarts every load task and sends the version event again after the wipe.
		initialize();
	}

	public void reinitialize() {
		initialize();
	}

	/**
	 * The target class name comes from AppUtils.prefKey(SqlKeys.activityClassKey); nothing starts
	 * when no code is pending.
	 */
	public void launchPendingActivity(Context context) {
		this.context = context;
		if (pendingStartCode != 0) {
			try {
				Intent intent = new Intent(context, Class.forName(AppUtils
						.prefKey(SqlKeys.activityClassKey)));
				// SINGLE_TOP reuses the target activity if it is already on top instead of
				// stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(AppUtils.prefKey(SqlKeys.extraCodeKey), pendingStartCode);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reset even when the class lookup fails, so a failed launch is not retried.
		pendingStartCode = 0;
	}

	/**
	 * Unlike chords and scales, a fingering favourite stores the fingering's value string under
	 * its key instead of a boolean. The change is staged on the shared editor, and
	 * refreshFingerings then starts a save task.
	 */
	public void setFingeringFavorite(Chord fingering, boolean value) {
		if (isFingeringsLoaded()) {
			if (value) {
				favFingeringsEditor.putString(fingering.getKey(), fingering.getValue());
			} else {
				favFingeringsEditor.remove(fingering.getKey());
			}

			refreshFingerings();
		} else {
			AppUtils.log("Error, FavFingerings are not loaded");
		}

	}

	/**
	 * The put branch runs only when value is true, so the stored boolean is always true and
	 * unmarking removes the key.
	 */
	public void setScaleFavorite(ChordPattern scale, boolean value) {
		if (isScalesLoaded()) {
			if (value) {
				favScalesEditor.putBoolean(scale.getKey(), value);
			} else {
				favScalesEditor.remove(scale.getKey());
			}

			refreshScales();
		} else {
			AppUtils.log("Error, FavScales are not loaded");
		}

	}

	public void setChordFavorite(TonicChord tc, boolean value) {
		if (isChordsLoaded()) {
			if (value) {
				favChordsEditor.putBoolean(tc.getKey(), value);
			} else {
				favChordsEditor.remove(tc.getKey());
			}
			refreshChords();
		} else {
			AppUtils.log("Error, FavChords are not loaded");
		}
	}

	/**
	 * Replaces the list instead of appending to it, so afterwards it holds only s.
	 */
	public void setLoadedItem(Scale s) {
		loadedItems = new ArrayList();
		loadedItems.add(s);
	}

	/**
	 * A null tuning is stored as an empty string, which getCurrentTuning cannot parse and so turns
	 * into the standard tuning.
	 */
	public void saveCurrentTuning(Tuning tuning) {
		if (!tuningSaveSuppressed) {
			PrefsCommitHelper.commit(AppUtils.getAppPrefs(this).edit()
					.putString("pTuning", tuning != null ? tuning.toJson(this).toString() : ""));
		}
	}

	/**
	 * The removal of the old name and the new entry are committed together, before the save task
	 * starts. The favourite mark moves only when the old tuning was a favourite and the name
	 * changed: renaming favourite "Drop D" to "Drop C" sets "Drop C" to true and removes "Drop D".
	 * When the name is unchanged, the mark stays as it is.
	 */
	public void replaceCustomTuning(Tuning newTuning, Tuning oldTuning) {
		if (isCustTuningsLoaded()) {
			AppUtils.log("Modifying custom tuning " + oldTuning.getName());
			AppUtils.log("Replaced by custom tuning " + newTuning.getName());
			custTuningsEditor.remove(oldTuning.getName());
			custTuningsEditor.putString(newTuning.getName(), newTuning.toJson(this).toString()).commit();
			refreshCustomTunings();
			if (isTuningsLoaded() && isTuningFavorite(oldTuning)) {
				if (!newTuning.getName().equals(oldTuning.getName())) {
					favTuningsEditor.putBoolean(newTuning.getName(), true);
					favTuningsEditor.remove(oldTuning.getName());
					refreshTunings();
				}
			}
		} else {
			AppUtils.log("Error, CustTunings are not loaded");
		}
	}

	/**
	 * Favourite tunings are keyed by name, so tunings that share a name share one mark.
	 */
	public void setTuningFavorite(Tuning t, boolean value) {
		if (isTuningsLoaded()) {
			if (value) {
				favTuningsEditor.putBoolean(t.getName(), true);
			} else {
				favTuningsEditor.remove(t.getName());
			}
			refreshTunings();
		} else {
			AppUtils.log("Error, FavTunings are not loaded");
		}
	}

	public void setLoadedItems(ArrayList items) {
		loadedItems = items;
	}

	public boolean isScaleFavorite(ChordPattern cp) {
		if (isScalesLoaded()) {
			return favScales.getBoolean(cp.getKey(), false);
		}

		return false;
	}

	/**
	 * Returns false, without throwing, for a null chord, a chord without a pattern, or while chord
	 * favourites are not loaded.
	 */
	public boolean isChordFavorite(TonicChord tc) {
		if (isChordsLoaded() && tc != null && tc.getPattern() != null) {
			return favChords.getBoolean(tc.getKey(), false);
		}

		return false;
	}

	/**
	 * Opens the private "news_history" file once, caches it with a new editor and marks news as
	 * loaded; later calls return the cached instance.
	 */
	public SharedPreferences getNewsPrefs() {
		if (newsPrefs != null) {
			return newsPrefs;
		}
		newsPrefs = this.getSharedPreferences("news_history", Context.MODE_PRIVATE);
		newsEditor = newsPrefs.edit();
		newsLoaded = true;

		return newsPrefs;
	}

	public void addCustomTuning(Tuning t) {
		if (isCustTuningsLoaded()) {
			AppUtils.log("Adding custom tuning " + t.getName());
			custTuningsEditor.putString(t.getName(), t.toJson(this).toString()).commit();
			refreshCustomTunings();
		} else {
			AppUtils.log("Error, CustTunings are not loaded");
		}
	}

	/**
	 * Opens "cust_scales" lazily, following the same open-once pattern as getNewsPrefs.
	 */
	public SharedPreferences getCustScalesPrefs() {
		if (custScalesPrefs != null) {
			return custScalesPrefs;
		}

		custScalesPrefs = this.getSharedPreferences("cust_scales", Context.MODE_PRIVATE);
		custScalesEditor = custScalesPrefs.edit();

		custScalesLoaded = true;

		return custScalesPrefs;
	}

	/**
	 * Also clears the tuning's favourite mark, but that step only logs an error while tuning
	 * favourites are not loaded.
	 */
	public void removeCustomTuning(Tuning t) {
		if (isCustTuningsLoaded()) {
			AppUtils.log("Removing custom tuning " + t.getName());
			custTuningsEditor.remove(t.getName()).commit();
			refreshCustomTunings();
			setTuningFavorite(t, false);
		} else {
			AppUtils.log("Error, CustTunings are not loaded");
		}
	}

	/**
	 * Opens "cust_tunings" lazily; this is the one shown place where custTuningsLoaded becomes
	 * true.
	 */
	public SharedPreferences getCustTuningsPrefs() {
		if (custTuningsPrefs != null) {
			return custTuningsPrefs;
		}

		custTuningsPrefs = this.getSharedPreferences("cust_tunings", Context.MODE_PRIVATE);
		custTuningsEditor = custTuningsPrefs.edit();

		custTuningsLoaded = true;

		return custTuningsPrefs;
	}

	public boolean isTuningFavorite(Tuning t) {
		if (isTuningsLoaded()) {
			return favTunings.getBoolean(t.getName(), false);
		}

		return false;
	}

	public boolean isFingeringsLoaded() {
		return favFingeringsLoaded;
	}

	public boolean isCustScalesLoaded() {
		return custScalesLoaded;
	}

	public boolean isCustTuningsLoaded() {
		return custTuningsLoaded;
	}

	public boolean isChordsLoaded() {
		return favChordsLoaded;
	}

	public boolean isScalesLoaded() {
		return favScalesLoaded;
	}

	public boolean isTuningsLoaded() {
		return favTuningsLoaded;
	}

	public void clearChordFavorites() {
		if (isChordsLoaded())
			PrefsCommitHelper.commit(favChords.edit().clear());
	}

	public void clearFingeringFavorites() {
		if (isFingeringsLoaded())
			PrefsCommitHelper.commit(favFingerings.edit().clear());
	}

	public void clearScaleFavorites() {
		if (isScalesLoaded())
			PrefsCommitHelper.commit(favScales.edit().clear());
	}

	public void clearTuningFavorites() {
		if (isTuningsLoaded())
			PrefsCommitHelper.commit(favTunings.edit().clear());
	}

	/**
	 * Any JSONException, whether from an empty or malformed "pTuning" value or from the Tuning
	 * constructor, yields a new standard tuning instead.
	 */
	public Tuning getCurrentTuning() {
		Tuning result;
		try {
			result = new Tuning(new JSONObject(AppUtils.getAppPrefs(this).getString("pTuning", "")));
		} catch (JSONException e) {
			result = getStandardTuning();
		}

		return result;
	}

	/**
	 * Standard guitar tuning (E A D G B E).
	 */
	public Tuning getStandardTuning() {
		return new Tuning(StringIds.tuning_standard, new NoteName[] { NoteName.E, NoteName.A, NoteName.D, NoteName.G,
				NoteName.B, NoteName.E }, new int[] { 2, 2, 3, 3, 3, 4 }, Instrument.GUITAR,
				TuningOrigin.FACTORY);
	}

	// ------------------------------------TASKS------------------------------

	public void refreshFingerings() {

		// Only a RUNNING task is cancelled, and cancel(false) does not interrupt its thread; a
		// pending task is left alone, and a new save task is started on every call.
		if (favFingeringsTask != null && favFingeringsTask.getStatus() == AsyncTask.Status.RUNNING) {
			favFingeringsTask.cancel(false);
		}
		favFingeringsTask = new SaveFingeringFavoritesTask(this);
		favFingeringsTask.execute();

	}

	public void loadFingerings() {

		// execute() returns at once, and the fingerings become available only after the task has
		// run.
		FingeringsLoadTask fingeringsTask = new FingeringsLoadTask(this);
		fingeringsTask.execute();

	}

	public void refreshChords() {

		// Same cancel-then-restart pattern as refreshFingerings.
		if (favChordsTask != null && favChordsTask.getStatus() == AsyncTask.Status.RUNNING) {
			favChordsTask.cancel(false);
		}
		favChordsTask = new SaveChordFavoritesTask(this);
		favChordsTask.execute();

	}

	public void loadChords() {

		new ChordsLoadTask(this).execute();

	}

	public void refreshScales() {

		if (favScalesTask != null && favScalesTask.getStatus() == AsyncTask.Status.RUNNING) {
			favScalesTask.cancel(false);
		}
		favScalesTask = new SaveScaleFavoritesTask(this);
		favScalesTask.execute();
	}

	public void loadScales() {

		ScalesLoadTask scalesLoadTask = new ScalesLoadTask(this);
		scalesLoadTask.execute();
	}

	public void refreshTunings() {

		if (favTuningsTask != null && favTuningsTask.getStatus() == AsyncTask.Status.RUNNING) {
			favTuningsTask.cancel(false);
		}
		favTuningsTask = new SaveTuningFavoritesTask(this);
		favTuningsTask.execute();

	}

	public void loadTunings() {

		new TuningsLoadTask(this).execute();

	}

	public void loadCustomTunings() {
		new CustomTuningsLoadTask(this).execute();
	}

	public void refreshCustomTunings() {

		// Same cancel-then-restart pattern, with the cancellation request also logged.
		if (custTuningsTask != null && custTuningsTask.getStatus() == AsyncTask.Status.RUNNING) {
			AppUtils.log("Request SaveCustomTuningTask cancellation");
			custTuningsTask.cancel(false);
		}
		custTuningsTask = new SaveCustomTuningTask(this);
		custTuningsTask.execute();

	}

}
