/*
 * Singleton that reads and writes app preferences in the default SharedPreferences, each keyed by
 * its Preference name with the "ChordPreference_" prefix. If no app context exists when the enum
 * is initialized, sharedPreferences stays null and the getters fall back to each preference's
 * default. The current tuning, note name direction and note name variant are cached after their
 * first read. Their setters update the cache and storage together, and reloadCachedFromDisc clears
 * the caches so the next get rereads storage. The current tuning is stored as JSON written and
 * read by the shared Gson instance.
 */
package com.veltalin.chordcore.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.generic.NoteNameVariant;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.Instrument;

import java.lang.reflect.Modifier;

public enum Settings {

    SharedInstance;

    /**
     * Serializes nulls and skips transient and static fields, so the stored tuning JSON keeps
     * explicit null entries and only instance state.
     */
    com.google.gson.Gson gson =  new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create();
    /**
     * Resolved once, when the enum constant is created, and never reassigned here, so a null
     * result lasts for the life of the instance.
     */
    private SharedPreferences sharedPreferences = ChordApplication.getAppContext() != null ? PreferenceManager.getDefaultSharedPreferences(ChordApplication.getAppContext()) : null;

    public boolean booleanValueForPreference(Preference preference) {
        return sharedPreferences == null ? preference.getDefaultBooleanValue() : sharedPreferences.getBoolean(preference.preferenceName(), preference.getDefaultBooleanValue());
    }

    /**
     * null means the tuning has not been read from storage yet.
     */
    private CMTuning currentTuning;

    public CMTuning getCurrentTuning() {
        if (sharedPreferences == null)
            return new CMTuning("StandardGuitarTuning", new int[]{28, 33, 38, 43, 47, 52}, Instrument.GUITAR, null);
        if (currentTuning == null) {
            String s = sharedPreferences.getString("ChordPreference_CurrentTuning", null);
            if (s == null)
                currentTuning = CMTuning.StandardGuitarTuning();
            else {
                try {
                    currentTuning = gson.fromJson(s, CMTuning.class);
                } catch (JsonSyntaxException exception) {
                    // stored tuning could not be parsed, fall back to the standard tuning
                    exception.printStackTrace();
                    // After a parse failure the cache stays null, so every later call parses the
                    // same stored string again until setCurrentTuning or resetPreferences
                    // overwrites it.
                    return CMTuning.StandardGuitarTuning();
                }
            }
        }
        return currentTuning;
    }

    private NoteNameDirection noteNameDirection;

    public NoteNameDirection getNoteNameDirection() {
        if (sharedPreferences == null)
            return NoteNameDirection.NoteNameDirectionFree;
        if (noteNameDirection == null)
            noteNameDirection = NoteNameDirection.fromValue(integerValueForPreference(Preference.NoteNameDirection));
        return noteNameDirection;
    }

    private NoteNameVariant noteNameVariant;

    public NoteNameVariant getNoteNameVariant() {
        if (sharedPreferences == null) return NoteNameVariant.NORMAL;
        if (noteNameVariant == null)
            noteNameVariant = NoteNameVariant.fromCode(integerValueForPreference(Preference.NoteNameVariant));
        return noteNameVariant;
    }

    public int getSimpleDotPatterMask() {
        // Maps the DotPattern preference (0 to 5) to a mask. 0 gives 0, and any value outside the
        // cases gets the same mask as pattern 1.
        switch (integerValueForPreference(Preference.DotPattern)) {
            case 0:
                return 0;
            case 1:
                return 2785960;
            case 2:
                return 2261544;
            case 3:
                return 4883624;
            case 4:
                return 4883626;
            case 5:
                return 4329604;
        }
        return 2785960;
    }

    public int getDoubleDotPatterMask() {
        // Companion mask for the same DotPattern: 0 and 5 give 0, patterns 1, 3 and 4 share one
        // mask, and unknown values fall back to that mask.
        switch (integerValueForPreference(Preference.DotPattern)) {
            case 0:
                return 0;
            case 1:
                return 16781312;
            case 2:
                return 17305728;
            case 3:
                return 16781312;
            case 4:
                return 16781312;
            case 5:
                return 0;
        }
        return 16781312;
    }

    public int integerValueForPreference(Preference preference) {
        if (sharedPreferences == null)
            return preference.getDefaultIntValue();
        else {
            // Reads the raw entry through getAll so that an int stored as a string is parsed
            // instead of making getInt throw ClassCastException; for example, a stored "3" returns
            // 3, and a non-numeric string throws NumberFormatException.
            Object s = sharedPreferences.getAll().get(preference.preferenceName());
            if (s == null)
                return preference.getDefaultIntValue();
            else if (s instanceof String)
                // the value may have been stored as a string
                return Integer.parseInt((String) s);
            else
                return sharedPreferences.getInt(preference.preferenceName(), preference.getDefaultIntValue());
        }
    }

    public void reloadCachedFromDisc() {
        currentTuning = null;
        noteNameDirection = null;
        noteNameVariant = null;

        // MidiInstrument is stored as a string, default "24", so it is read with getString and
        // parsed before being handed to the MidiPlayer.
        MidiPlayer.SharedInstance.setInstrument(Integer.valueOf(sharedPreferences.getString(Preference.MidiInstrument.preferenceName(), "24")));
    }

    public void resetPreferences() {
        // Every default and the standard tuning JSON go into one editor and one apply call; apply
        // updates the in-memory values at once, so the reload below already sees them.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Preference preference : Preference.values()) {
            // The put method is chosen by the runtime type of the default, which matches the
            // getter used to read it back.
            if (preference.defaultValue instanceof Integer)
                editor.putInt(preference.preferenceName(), preference.getDefaultIntValue());
            else if (preference.defaultValue instanceof Boolean)
                editor.putBoolean(preference.preferenceName(), preference.getDefaultBooleanValue());
            else if (preference.defaultValue instanceof String)
                editor.putString(preference.preferenceName(), preference.getDefaultStringValue());
        }

        // The stored tuning is reset as well, so getCurrentTuning returns the standard tuning
        // after the reload.
        String s = gson.toJson(CMTuning.StandardGuitarTuning());

        if (s != null)
            editor.putString("ChordPreference_CurrentTuning", s);

        editor.apply();

        reloadCachedFromDisc();
    }

    public void setBooleanValueForPreference(Preference preference, boolean value) {
        sharedPreferences.edit().putBoolean(preference.preferenceName(), value).apply();
    }

    /**
     * The cache is updated even when gson.toJson returns null. In that case the stored value is left as
     * it was.
     */
    public void setCurrentTuning(CMTuning currentTuning) {
        this.currentTuning = currentTuning;
        String s = gson.toJson(currentTuning);
        if (s != null)
            sharedPreferences.edit().putString("ChordPreference_CurrentTuning", s).apply();
    }

    public void setIntegerValueForPreference(Preference preference, int value) {
        sharedPreferences.edit().putInt(preference.preferenceName(), value).apply();
    }

    public void setIntegerValueForPreference(Preference preference, String value) {
        // Stores the int as a string; integerValueForPreference parses such entries, whereas
        // getInt on them would throw ClassCastException.
        sharedPreferences.edit().putString(preference.preferenceName(), value).apply();
    }

    public void setNoteNameDirection(NoteNameDirection direction) {
        noteNameDirection = direction;
        // Stored as the numeric value, which getNoteNameDirection turns back with
        // NoteNameDirection.fromValue.
        sharedPreferences.edit().putInt(Preference.NoteNameDirection.preferenceName(), direction.getValue()).apply();
    }

    public void setNoteNameVariant(NoteNameVariant variant) {
        noteNameVariant = variant;
        // Stored as the numeric code, which getNoteNameVariant turns back with
        // NoteNameVariant.fromCode.
        sharedPreferences.edit().putInt(Preference.NoteNameVariant.preferenceName(), variant.getCode()).apply();
    }

    public String stringValueForPreference(Preference preference) {
        return sharedPreferences == null ? preference.getDefaultStringValue() : sharedPreferences.getString(preference.preferenceName(), preference.getDefaultStringValue());
    }

    /**
     * Each constant and its default. The constructor picked by the literal's type decides which
     * getDefault*Value cast works; for example, NumberOfFrets(12) boxes to Integer, so
     * getDefaultBooleanValue on it throws ClassCastException.
     */
    public enum Preference {
        LeftHanded(false),
        UseEnharmonicEquivalents(true),
        NumberOfFrets(12),
        ChordFretSpan(3),
        ChordNumberOfFingers(4),
        ChordPrimitiveOnly(true),
        ChordRootIsBass(true),
        ChordInstrumentOverridesRoot(true),
        ChordForceCompleteness(true),
        ChordAllowUsualOmissions(true),
        ChordAllowJumps(true),
        ChordWithBars(true),
        ChordBarsAreExact(false),
        ChordWithAdvancedBars(false),
        ChordAllowOpenStrings(true),
        ChordOnlyArpeggios(false),
        ChordAdaptiveSpan(false),
        ChordDroneIsAlwaysOpen(true),
        ChordSortLexically(false),
        DisplayChordColorOnlyRoot(false),
        DisplayChordDotContent(0),
        ScaleSpan(4),
        ScaleMinByString(1),
        ScaleMaxByString(4),
        ScaleMaxDeltaNotes(4),
        ScaleWithOctaveJumps(false),
        ScaleToStringSlideToNutTolerance(2),
        ScaleToStringSlideToBridgeTolerance(2),
        ScaleWithFreeStrings(false),
        ScaleSlideUpTolerance(0),
        ScaleSlideDownTolerance(0),
        ScaleStatic(true),
        ScaleFoldTonicChords(true),
        ScaleDirection(1),
        ScaleParity(0),
        SortScaleFingeringsLexically(false),
        ScalePutCustomInFirstPosition(true),
        ArpeggiatedScaleSpan(8),
        ArpeggiatedScaleMinByString(1),
        ArpeggiatedScaleMaxByString(4),
        ArpeggiatedScaleMaxDeltaNotes(4),
        ArpeggiatedScaleWithOctaveJumps(false),
        ArpeggiatedScaleToStringSlideToNutTolerance(5),
        ArpeggiatedScaleToStringSlideToBridgeTolerance(5),
        ArpeggiatedScaleWithFreeStrings(false),
        ArpeggiatedScaleSlideUpTolerance(0),
        ArpeggiatedScaleSlideDownTolerance(0),
        ArpeggiatedScaleStatic(false),
        ArpeggiatedScaleFoldTonicChords(false),
        ArpeggiatedScaleDirection(1),
        ArpeggiatedScaleParity(0),
        SortArpeggiatedScaleFingeringsLexically(true),
        ArpeggiatedScalePutCustomInFirstPosition(true),
        ScaleOutlineDisplayStyle(2),
        ScaleAccessoryFingeringDisplayStyle(1),
        ScaleDisplayListAsIntervals(false),
        DisplayScaleColorOnlyTonic(false),
        DisplayScaleDotContent(0),
        DisplayScaleWireframe(false),
        DisplayScaleNotesOutOfFingering(0),
        DisplayScalePlayOnlyScaleNotes(true),
        HarmonizedChordsNumberOfNotes(3),
        HarmonizedChordsIntervalSize(2),
        HomeFragmentChordsSubtype(1),
        HomeFragmentScalesSubtype(1),
        HomeFragmentTuningsSubtype(0),
        ChordFragmentSelectType(1),
        ChordHarmonizationFragmentSelectType(1),
        ScaleFragmentSelectType(0),
        NoteNameVariant(com.veltalin.chordcore.model.musical.generic.NoteNameVariant.NORMAL.getCode()),
        NoteNameDirection(com.veltalin.chordcore.model.musical.generic.NoteNameDirection.NoteNameDirectionFree.getValue()),
        MidiInstrument("24"),
        Localization("default"),
        SendCrashReports(true),
        KeepScreenOn(false),
        LaunchCount(0),
        ShowPromo(true),
        DarkTheme(false),
        DotPattern(1),
        LegacyTuningsImported(false),
        Z(true);

        /**
         * Prepended to each constant's name to form its storage key; for example, LeftHanded is
         * stored under "ChordPreference_LeftHanded".
         */
        static final String PreferencePrefix = "ChordPreference_";

        Object defaultValue;

        Preference(int b) {
            defaultValue = b;
        }

        /**
         * With int, boolean and String overloads present, this one is chosen only for arguments of
         * other types.
         */
        Preference(Object obj) {
            defaultValue = obj;
        }

        Preference(String s) {
            defaultValue = s;
        }

        Preference(boolean b) {
            defaultValue = b;
        }

        public static Preference preferenceWithName(String name) {
            // Removes every occurrence of the prefix and then matches the exact enum name.
            // "ChordPreference_ScaleSpan" and plain "ScaleSpan" both give ScaleSpan, and an
            // unknown name gives null.
            final String s = name.replace(PreferencePrefix, "");

            final Preference preferences[] = Preference.values();
            for (Preference preference : preferences) {
                if (preference.name().equals(s)) return preference;
            }
            return null;
        }

        public boolean getDefaultBooleanValue() {
            return (Boolean) defaultValue;
        }

        public int getDefaultIntValue() {
            return (Integer) defaultValue;
        }

        public String getDefaultStringValue() {
            return (String) defaultValue;

        }

        public String preferenceName() {
            return PreferencePrefix + this.name();
        }
    }
}
