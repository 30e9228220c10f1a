/*
 * Static helpers for the private preferences file named chord_preferences, a debug logger switched
 * on and off by a public mutable flag, and a deprecated reader for an integer-valued note
 * alteration setting.
 */
package com.veltalin.chordcore.model.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ChordPreferences {

    public static Boolean debugEnabled = true;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("chord_preferences", Context.MODE_PRIVATE);
    }

    public static void logDebug(String message) {
        if (ChordPreferences.debugEnabled) {
            Log.i("ChordDev", message);
        }
    }

    @Deprecated
    public static int getNoteAlteration(Context context) {
        int result = 0;
        try {
            // A missing key reads as "0". A stored value that is not an integer makes parseInt
            // throw, and result stays 0.
            String noteAlteration = ChordPreferences.getPreferences(context).getString("pNoteAlteration", "0");
            result = Integer.parseInt(noteAlteration);
        } catch (Exception ignored) {
        }
        return result;
    }
}
