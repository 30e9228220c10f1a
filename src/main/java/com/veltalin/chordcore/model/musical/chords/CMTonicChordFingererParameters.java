/*
 * Holds the global options for the fingering search. The constructor loads each field from the
 * Settings.SharedInstance preferences, so a new instance reflects the current preferences. clone
 * runs that constructor and then overwrites all sixteen fields with this object's values, so the
 * copy matches the original rather than the settings. The bar and omission flags are also exposed
 * as three-level indexes, which the getters read and the setters write back as flag combinations.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.veltalin.chordcore.model.Settings;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess","SameParameterValue"})
public class CMTonicChordFingererParameters implements Serializable, Cloneable {

    public int pFretSpan;
    public int pNumberOfFrets;
    public int pNumberOfFingers;
    public boolean pForceRoot;
    public boolean pInstrumentOverride;
    public boolean pForcePrimitive;
    public boolean pForceCompleteness;
    public boolean pUsualOmissions;
    public boolean pWithJump;
    public boolean pWithBar;
    public boolean pWithExactBar;
    public boolean pWithAdvancedBar;
    public boolean pWithFreeStrings;
    public boolean pArpeggios;
    public boolean pAdaptiveSpan;
    public boolean pDroneIsOpen;

    public CMTonicChordFingererParameters() {
        super();
        this.pNumberOfFrets = Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets);
        this.pFretSpan = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordFretSpan);
        this.pNumberOfFingers = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ChordNumberOfFingers);
        this.pForcePrimitive = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordPrimitiveOnly);
        this.pForceRoot = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordRootIsBass);
        this.pInstrumentOverride = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordInstrumentOverridesRoot);
        this.pForceCompleteness = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordForceCompleteness);
        this.pUsualOmissions = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowUsualOmissions);
        this.pWithJump = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowJumps);
        this.pWithBar = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordWithBars);
        this.pWithExactBar = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordBarsAreExact);
        this.pWithAdvancedBar = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordWithAdvancedBars);
        this.pWithFreeStrings = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
        this.pArpeggios = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordOnlyArpeggios);
        this.pAdaptiveSpan = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAdaptiveSpan);
        this.pDroneIsOpen = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordDroneIsAlwaysOpen);
    }

    @Override
    public CMTonicChordFingererParameters clone() {
        CMTonicChordFingererParameters res = new CMTonicChordFingererParameters();
        res.pNumberOfFrets = pNumberOfFrets;
        res.pFretSpan = pFretSpan;
        res.pNumberOfFingers = pNumberOfFingers;
        res.pForcePrimitive = pForcePrimitive;
        res.pForceRoot = pForceRoot;
        res.pInstrumentOverride = pInstrumentOverride;
        res.pForceCompleteness = pForceCompleteness;
        res.pUsualOmissions = pUsualOmissions;
        res.pWithJump = pWithJump;
        res.pWithBar = pWithBar;
        res.pWithExactBar = pWithExactBar;
        res.pWithAdvancedBar = pWithAdvancedBar;
        res.pWithFreeStrings = pWithFreeStrings;
        res.pArpeggios = pArpeggios;
        res.pAdaptiveSpan = pAdaptiveSpan;
        res.pDroneIsOpen = pDroneIsOpen;
        return res;
    }

    // Returns 0 without bars, 1 with plain bars and 2 with advanced bars. pWithExactBar is not
    // read, and pWithAdvancedBar is ignored when bars are off.
    public int getBarValueIndex() {
        int barsValue = 0;
        if (pWithBar) {
            if (pWithAdvancedBar) {
                barsValue = 2;
            } else {
                barsValue = 1;
            }
        }
        return barsValue;
    }

    // Returns 0 when completeness is forced without usual omissions, 1 when it is forced with
    // them, and 2 when completeness is not forced, in which case pUsualOmissions is ignored.
    public int getOmissionValueIndex() {
        int omissionValue = 0;
        if (pForceCompleteness) {
            if (pUsualOmissions) {
                omissionValue = 1;
            }
        } else {
            omissionValue = 2;
        }
        return omissionValue;
    }

    // Any key other than 0 or 1, negatives included, selects level 2 and also sets exact bars.
    public void setBarValueIndex(int key) {
        switch (key) {
            case 0:
                pWithBar = false;
                pWithAdvancedBar = false;
                pWithExactBar = false;
                break;
            case 1:
                pWithBar = true;
                pWithAdvancedBar = false;
                pWithExactBar = false;
                break;
            default:
                pWithBar = true;
                pWithAdvancedBar = true;
                pWithExactBar = true;
                break;
        }
    }

    // Any key other than 0 or 1 turns off both completeness and usual omissions, which
    // getOmissionValueIndex reads back as 2.
    public void setOmissionValueIndex(int key) {
        switch (key) {
            case 0:
                pForceCompleteness = true;
                pUsualOmissions = false;
                break;
            case 1:
                pForceCompleteness = true;
                pUsualOmissions = true;
                break;
            default:
                pForceCompleteness = false;
                pUsualOmissions = false;
                break;
        }
    }
}
