/*
 * Registers seven SharedPreferences files with the Android backup framework so they are backed up
 * and restored along with the app. Each file gets its own SharedPreferencesBackupHelper, added
 * under a key equal to the file name.
 */
package com.veltalin.libchord.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupAgentChord extends BackupAgentHelper {
    @Override
    public void onCreate() {
        // The key passed to addHelper names this data in the backup set, so changing a key would
        // stop restoring data saved under the old one.
        SharedPreferencesBackupHelper helper =  new SharedPreferencesBackupHelper(this, "chord_preferences");
        addHelper("chord_preferences", helper);
        helper =  new SharedPreferencesBackupHelper(this, "fav_chords");
        addHelper("fav_chords", helper);
        helper =  new SharedPreferencesBackupHelper(this, "fav_fingerings");
        addHelper("fav_fingerings", helper);
        helper =  new SharedPreferencesBackupHelper(this, "fav_scales");
        addHelper("fav_scales", helper);
        helper =  new SharedPreferencesBackupHelper(this, "fav_tunings");
        addHelper("fav_tunings", helper);
        helper =  new SharedPreferencesBackupHelper(this, "cust_scales");
        addHelper("cust_scales", helper);
        helper =  new SharedPreferencesBackupHelper(this, "cust_tunings");
        addHelper("cust_tunings", helper);
    }
}
