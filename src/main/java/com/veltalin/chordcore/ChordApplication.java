/*
 * Sets up process-wide state when the app starts. It stores the application context and language
 * in statics and plants a log tree that discards everything. It also registers three icon font
 * modules, starts crash reporting only when the user preference allows it, and adds one to the
 * stored launch count. migrateLegacyTunings runs a background task that reads JSON tunings from
 * the "cust_tunings" preferences, stores each one as a CMTuning through Store, and shows a toast
 * with the result. The task sets LegacyTuningsImported when it starts, and MainActivity checks
 * that flag before starting a migration.
 */
package com.veltalin.chordcore;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.widget.Toast;

import timber.log.Timber;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.LegacyTuning;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChordApplication extends Application
{
  /**
   * Assigned in onCreate, so getAppContext returns null before the application has been created.
   */
  private static Context appContext;
  /**
   * Set in onCreate from the default locale and updated in onConfigurationChanged, so it follows
   * the locale while the app runs.
   */
  private static String language;
  /**
   * MainActivity.onStart reads this flag, clears it, then shows the promo dialog, so each time it
   * is set to true the dialog opens once.
   */
  public boolean showPromoOnStart = false;
  private MigrateTuningsTask tuningMigrationTask;

  public static Context getAppContext()
    {
    return ChordApplication.appContext;
    }

  /**
   * A new task is built on each call because an AsyncTask instance can be executed only once.
   */
  public void migrateLegacyTunings()
    {
    tuningMigrationTask = new MigrateTuningsTask();
    tuningMigrationTask.execute();
    }

  public void setLogging( boolean enableLogging )
    {
    }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
    {
    super.onConfigurationChanged(newConfig);
    ChordApplication.language = newConfig.locale.getLanguage();
    }

  @Override
  public void onCreate()
    {
    super.onCreate();

    language = Locale.getDefault().getLanguage();
    ChordApplication.appContext = getApplicationContext();
    setLogging(false);
    // This tree's log method returns at once, so Timber calls anywhere in the app produce no
    // output.
    Timber.plant(new SilentLogTree());

    Iconify.with(new FontAwesomeModule()).with(new MaterialModule())
        .with(new MaterialCommunityModule());

    if (Settings.SharedInstance
        .booleanValueForPreference(Settings.Preference.SendCrashReports))
      {
      Fabric.with(this,
          new com.crashlytics.android.Crashlytics());
      }
    // The stored launch count is read and written back one higher; a stored 4 becomes 5.
    final int launchCount = Settings.SharedInstance
        .integerValueForPreference(Settings.Preference.LaunchCount) + 1;
    Settings.SharedInstance.setIntegerValueForPreference(Settings.Preference.LaunchCount,
        launchCount);
    }

  @Override
  public void onTerminate()
    {
    super.onTerminate();
    }

  static private class SilentLogTree extends Timber.Tree
  {

    @Override
    protected void log( int priority, String tag, String message, Throwable t )
      {
      return;
      }

  }

  /**
   * Inner class rather than static, so the task can reach getAppContext and the enclosing
   * application.
   */
  private class MigrateTuningsTask
  extends AsyncTask<Void, Integer, Void>
  {
    /**
     * Counted on the background thread in migrateTunings and read in showMigrationResult, which
     * runs on the UI thread after the background work has finished.
     */
    int migratedCount = 0;

    protected Void migrateTunings( Void... params )
      {
      final SharedPreferences legacyTuningsSharedPreferences = getAppContext()
          .getSharedPreferences("cust_tunings", Context.MODE_PRIVATE);
      final Map<String, ?> legacyTuningEntries = legacyTuningsSharedPreferences.getAll();
      final Iterator<String> iterator = legacyTuningEntries.keySet().iterator();
      while (iterator.hasNext())
        {
        final String key = iterator.next();
        try
          {
          // Each preference value is cast to String and parsed as JSON. An entry that throws
          // JSONException is logged and skipped, and the loop goes on with the next key.
          final LegacyTuning legacyTuning = new LegacyTuning(new JSONObject(
              (String) legacyTuningEntries.get(key)));
          CMTuning tuning = null;
          // With a capo, the legacy identifier goes into the constructor. Without one, the tuning
          // is built from pitches and instrument and then takes the identifier as its name.
          if (legacyTuning.hasCapo())
            {
            tuning = new CMTuning(legacyTuning.getIdentifier(), legacyTuning.getPitches(),
                legacyTuning.getCapo(), legacyTuning.getInstrument());
            }
          else
            {
            tuning = new CMTuning(legacyTuning.getPitches(), legacyTuning.getInstrument());
            tuning.setName(legacyTuning.getIdentifier());
            }
          if (tuning != null)
            {
            // Each migrated tuning gets a new random UUID as its file identifier before Store
            // saves it.
            tuning.setFileIdentifier(UUID.randomUUID().toString());
            Store.sharedInstance(getAppContext()).createCustomCollectable(tuning);
            ++migratedCount;
            }
          }
        catch (final JSONException e)
          {
          e.printStackTrace();
          }
        }
      return null;
      }

    protected void showMigrationResult( Void result )
      {
      super.onPostExecute(result);

      // The legacy preferences are cleared only when at least one tuning was migrated. With a
      // count of 0 nothing is cleared, and only the "none found" toast is shown.
      if (migratedCount > 0)
        {
        Toast.makeText(getAppContext(), migratedCount + " tunings migrated.",
            Toast.LENGTH_SHORT).show();
        final SharedPreferences legacyTuningsSharedPreferences = getAppContext()
            .getSharedPreferences("cust_tunings", Context.MODE_PRIVATE);
        legacyTuningsSharedPreferences.edit().clear().commit();
        }
      else
        {
        Toast.makeText(getAppContext(), "No legacy tunings found…", Toast.LENGTH_SHORT)
            .show();
        }
      }

    @Override
    protected Void doInBackground( Void... params )
      {
      return migrateTunings(params);
      }

    @Override
    protected void onPostExecute( Void result )
      {
      showMigrationResult(result);
      }

    /**
     * Runs on the UI thread before doInBackground. Because the flag is set here, MainActivity will
     * not start the migration again, even if the background work later fails.
     */
    @Override
    protected void onPreExecute()
      {
      super.onPreExecute();
      Settings.SharedInstance.setBooleanValueForPreference(
          Settings.Preference.LegacyTuningsImported, true);
      }

  }
}
