/*
 * Holds the constraints a scale fingering search reads: fret span, notes per string, slide
 * tolerances, direction, parity and fret range. The default constructor loads every value from the
 * shared Settings Scale preferences, and the arpeggio preset starts from those values and
 * overrides them with the Arpeggiated preferences. The copy constructor copies every value except
 * the fret range, which it reads again from the settings. Playing direction is stored as an
 * increasing and a decreasing flag, converted to and from a 0/1/2 code by a static helper and its
 * inverse.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.NSRange;

import java.io.Serializable;

public class CMTonicScaleFingererParameters implements Serializable {

    public boolean staticFingering;
    public boolean foldTonicChords;
    public int span;
    public int maxNotesByString;
    public int minNotesByString;
    public int maxDeltaNotesByString;
    public int slideUpTolerance;
    public int slideDownTolerance;
    /**
     * Stored negated, so a nut tolerance setting of 2 becomes -2 while positiveBlockSpeed keeps
     * its sign.
     */
    public int negativeBlockSpeed;
    public int positiveBlockSpeed;
    public boolean withOctaveJumps;
    public boolean withFreeStrings;
    public boolean increasing;
    public boolean decreasing;
    public Parity parity;
    /**
     * Always starts at fret 0 and reaches the NumberOfFrets setting at construction time.
     */
    public NSRange fretsRange;

    CMTonicScaleFingererParameters() {
        span = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleSpan);
        maxNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleMaxByString);
        minNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleMinByString);
        maxDeltaNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleMaxDeltaNotes);
        // The minus sign makes the nut-side tolerance negative.
        negativeBlockSpeed = -Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleToStringSlideToNutTolerance);
        positiveBlockSpeed = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleToStringSlideToBridgeTolerance);
        slideUpTolerance = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleSlideUpTolerance);
        slideDownTolerance = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleSlideDownTolerance);
        withOctaveJumps = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ScaleWithOctaveJumps);
        withFreeStrings = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ScaleWithFreeStrings);
        staticFingering = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ScaleStatic);
        foldTonicChords = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ScaleFoldTonicChords);
        // Both flags come from the same direction code; see
        // getCompositeIncreaseDecreaseValueFromScaleDirection for the mapping.
        increasing = getCompositeIncreaseDecreaseValueFromScaleDirection(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleDirection), true);
        decreasing = getCompositeIncreaseDecreaseValueFromScaleDirection(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleDirection), false);
        parity = Parity.getParity(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ScaleParity));
        fretsRange = NSRange.makeRange(0, Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
    }

    public CMTonicScaleFingererParameters(CMTonicScaleFingererParameters parameters) {
        // The frets range is not copied but read from the settings
        fretsRange = NSRange.makeRange(0, Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets));
        // Every remaining value is copied; parity is an enum constant, so sharing it is harmless.
        span = parameters.span;
        maxNotesByString = parameters.maxNotesByString;
        minNotesByString = parameters.minNotesByString;
        maxDeltaNotesByString = parameters.maxDeltaNotesByString;
        negativeBlockSpeed = parameters.negativeBlockSpeed;
        positiveBlockSpeed = parameters.positiveBlockSpeed;
        slideUpTolerance = parameters.slideUpTolerance;
        slideDownTolerance = parameters.slideDownTolerance;
        withOctaveJumps = parameters.withOctaveJumps;
        withFreeStrings = parameters.withFreeStrings;
        staticFingering = parameters.staticFingering;
        foldTonicChords = parameters.foldTonicChords;
        increasing = parameters.increasing;
        decreasing = parameters.decreasing;
        parity = parameters.parity;
    }

    /**
     * Code 0 sets only decreasing, code 2 sets only increasing, and code 1 or any other value
     * clears both; compositeDirection true asks for the increasing flag, false for the decreasing
     * one.
     */
    static boolean getCompositeIncreaseDecreaseValueFromScaleDirection(int direction, boolean compositeDirection) {
        boolean value = false;
        switch (direction) {
            case 0:
                if (!compositeDirection)
                    value = true;
                break;
            case 2:
                if (compositeDirection)
                    value = true;
                break;
            case 1:
            default:

        }
        return value;
    }

    //Preset fingerer parameters

    public static CMTonicScaleFingererParameters makeArpeggiosFingererParameters() {
        // Runs the default constructor first, so fretsRange keeps its settings-based value, then
        // replaces all other fields with the Arpeggiated values.
        CMTonicScaleFingererParameters arPureParameters = new CMTonicScaleFingererParameters();
        arPureParameters.span = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleSpan);
        arPureParameters.maxNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleMaxByString);
        arPureParameters.minNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleMinByString);
        arPureParameters.maxDeltaNotesByString = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleMaxDeltaNotes);
        arPureParameters.negativeBlockSpeed = -Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleToStringSlideToNutTolerance);
        arPureParameters.positiveBlockSpeed = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleToStringSlideToBridgeTolerance);
        arPureParameters.slideUpTolerance = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleSlideUpTolerance);
        arPureParameters.slideDownTolerance = Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleSlideDownTolerance);
        arPureParameters.withOctaveJumps = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ArpeggiatedScaleWithOctaveJumps);
        arPureParameters.withFreeStrings = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ArpeggiatedScaleWithFreeStrings);
        arPureParameters.staticFingering = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ArpeggiatedScaleStatic);
        arPureParameters.foldTonicChords = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ArpeggiatedScaleFoldTonicChords);
        arPureParameters.increasing = getCompositeIncreaseDecreaseValueFromScaleDirection(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleDirection), true);
        arPureParameters.decreasing = getCompositeIncreaseDecreaseValueFromScaleDirection(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleDirection), false);
        arPureParameters.parity = Parity.getParity(Settings.SharedInstance.integerValueForPreference(Settings.Preference.ArpeggiatedScaleParity));
        return arPureParameters;
    }

    public static CMTonicScaleFingererParameters makeTonicScaleFingererParameters() {
        // Gives outside code the same Scale-based defaults as the package-private constructor.
        return new CMTonicScaleFingererParameters();
    }

    public int getCompositeIncreaseDecrease() {
        // Inverse of the static mapping: only increasing gives 2, only decreasing gives 0, and
        // both or neither give 1, so code 1 reads back as 1.
        int dir = 1;
        if (increasing && !decreasing) {
            dir = 2;
        } else if (!increasing && decreasing) {
            dir = 0;
        }
        return dir;
    }

    public void setCompositeIncreaseDecrease(int direction) {
        increasing = getCompositeIncreaseDecreaseValueFromScaleDirection(direction, true);
        decreasing = getCompositeIncreaseDecreaseValueFromScaleDirection(direction, false);
        // Logs the resulting flags at error level through Timber.
        timber.log.Timber.e(increasing + "  " + decreasing);
    }

    boolean withJumpedString() {
        // A minimum of 0 notes means a string may be skipped entirely.
        return minNotesByString == 0;
    }

    //Enum

    public static enum Parity {

        PARITY_UNDEFINED(0),
        PARITY_ODD(1),
        PARITY_EVEN(2);

        /**
         * Numeric code matching the one read by getParity.
         */
        public int value;

        Parity(int i) {
            value = i;
        }

        public static Parity getParity(int p) {
            // Code 1 maps to odd, 2 to even, and anything else to undefined.
            Parity parity;
            switch (p) {
                case 1:
                    parity = PARITY_ODD;
                    break;
                case 2:
                    parity = PARITY_EVEN;
                    break;
                default:
                    parity = PARITY_UNDEFINED;
            }
            return parity;
        }
    }
}
