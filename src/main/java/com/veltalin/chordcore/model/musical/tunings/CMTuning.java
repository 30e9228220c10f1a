/*
 * Models a tuning for a stringed instrument as one integer pitch per string, an optional array of
 * per-string capo frets, the instrument, a display name and an optional file identifier. Every
 * constructor funnels into the six-argument constructor, which decides whether the tuning is a
 * preset, named from a string resource, or a custom tuning. Drawing helpers derive each string's
 * width from its pitch distance to the lowest string, and they group capo frets into segments. The
 * lowest-string index and the segments are both cached in transient fields: setPitches clears the
 * first and setCapo clears the second. Equality goes through getIdentifier, which prefers the file
 * identifier and otherwise encodes the pitches, the capo and the instrument.
 */
package com.veltalin.chordcore.model.musical.tunings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMBar;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordfree.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CMTuning implements Collectable, Serializable {

    public static final String ObjectClassName = "CMTuning";
    /**
     * One pitch per string, in string order; its length is the string count used by every loop
     * here. Standard guitar is 28, 33, 38, 43, 47, 52.
     */
    @SerializedName("pitches")
    @NonNull
    private int[] pitches;
    @SerializedName("instrument")
    @NonNull
    private Instrument instrument;
    @SerializedName("name")
    @NonNull
    String name = "";
    @SerializedName("isCustom")
    public boolean isCustom = false;

    /**
     * Null means no capo. Per string, 0 is shown as a dash and -1 as "X" in descriptions. In
     * getCapoSegments, -1 makes its own one-string segment and -2 makes none.
     */
    @SerializedName("capo")
    @Nullable
    private int[] capo;

    /**
     * When non-null, this replaces the computed identifier in getIdentifier and therefore also in
     * equals.
     */
    @SerializedName("fileIdentifier")
    private
    @Nullable
    String fileIdentifier;


    /**
     * 0 means the lowest string has not been computed yet, otherwise lowestString holds the index
     * plus one. A null capoSegments means the segments are not built yet. Both fields are
     * transient caches filled on first use.
     */
    private transient int lowestString = 0;
    private transient CapoSegment[] capoSegments = null;


    /**
     * Built through the resource-name constructor, so it is non-custom and needs the application
     * context to resolve its name.
     */
    public static CMTuning StandardGuitarTuning() {
        return new CMTuning(R.string.tuning_standard, new int[]{28, 33, 38, 43, 47, 52}, Instrument.GUITAR);
    }

    CMTuning(int nameRes,
             int[] pitches,
             Instrument instrument) {
        this(null, nameRes, pitches, null, instrument, null);
    }


    CMTuning(int nameRes,
             int[] pitches,
             int[] capo,
             Instrument instrument) {
        this(null, nameRes, pitches, capo, instrument, null);
    }

    /**
     * The arrays are stored as passed, not cloned, so later changes the caller makes to them show
     * through; copy() is the path that clones.
     */
    CMTuning(@Nullable String name,
                    int nameRes,
                    int[] pitches,
                    @Nullable int[] capo,
                    Instrument instrument,
                    @Nullable String fileIdentifier) {

        // The tuning is a preset only when no name is passed and nameRes is a string resource. Any
        // passed name, even an empty one, makes the tuning custom.
        if (name == null && nameRes != -1) {
            this.isCustom = false;
            this.name = ChordApplication.getAppContext().getResources().getString(nameRes);
        } else {
            this.isCustom = true;
            this.name = name;
        }

        this.pitches = pitches;
        this.capo = capo;
        this.instrument = instrument;
        this.fileIdentifier = fileIdentifier;

        this.capoSegments = null;
    }


    CMTuning(String name,
             int[] pitches,
             Instrument instrument) {
        // Passing -1 as nameRes means there is no resource, so the given name is used and the
        // tuning is custom.
        this(name, -1, pitches, null, instrument, null);
    }

    public CMTuning(String name,
                    int[] pitches,
                    Instrument instrument,
                    String fileIdentifier) {
        this(name, -1, pitches, null, instrument, fileIdentifier);
    }

    public CMTuning(String name,
                    int[] pitches,
                    int[] capo,
                    Instrument instrument) {
        this(name, -1, pitches, capo, instrument, null);
    }

    CMTuning(String name,
             int[] pitches,
             int[] capo,
             Instrument instrument,
             String fileIdentifier) {
        this(name, -1, pitches, capo, instrument, fileIdentifier);
    }

    public CMTuning(int[] pitches,
                    Instrument instrument) {
        // The empty name still counts as a passed name, so this tuning is custom.
        this("", -1, pitches, null, instrument, null);
    }


    /**
     * Example: {0,2,2,-1,0,0} differs at index 1, so it is not straight, and the loop builds
     * "–,2,2,X,–,–," and then trims it to "Custom Capo: [–,2,2,X,–,–]". {2,2,2,2,2,2} gives
     * "Straight capo at fret 2".
     */
    private static String localizedCapoDescription(int[] capoValues, boolean hasCapo) {

        String capoText = "No capo";
        boolean straightCapo = true;

        // hasCapo false, a null array and an empty array all fall back to "No capo".
        if (!hasCapo || capoValues == null) return capoText;


        int nbre = capoValues.length;

        if (nbre == 0) return capoText;

        int capoFret = capoValues[0];

        for (int i = 1; i < nbre; i++) {
            if (capoFret != capoValues[i]) {
                straightCapo = false;
                break;
            }
        }

        if (straightCapo) {
            if (capoFret == -1) {
                capoText = "No strings! Are you sure?";
            } else if (capoFret == 0) {
                capoText = "No capo";
            } else {
                capoText = String.format("Straight capo at fret %d", capoFret);
            }
        } else {
            String capostring = "[";
            for (int i = 0; i < capoValues.length; i++) {
                if (capoValues[i] == -1) {
                    capostring += "X,";
                } else if (capoValues[i] == 0) {
                    capostring += "\u2013,";
                } else {
                    capostring += capoValues[i] + ",";
                }
            }
            // The array is non-empty here, so there is always a trailing comma to drop.
            capostring = capostring.substring(0, capostring.length() - 1) + "]";
            capoText = "Custom Capo: " + capostring;
        }
        return capoText;
    }

    /**
     * The width scaling factor for a string. The lower the pitch, the bigger the width.
     */
    private double widthPercentForString(int stringIndex) {
        // An out-of-range index gives width 0, which getStringWidthForDx then lifts to 1.
        if (stringIndex >= getNumberOfStrings() || stringIndex < 0) {
            return 0;
        }
        int pitch = getPitchAtString(stringIndex);
        // Width halves for each octave above the lowest string. Example on guitar: factor 0.6,
        // lowest pitch 28, and the string at 52 sits 24 semitones higher, giving 0.6 × 2^-2 =
        // 0.15, while the lowest string gets 0.6.
        return instrument.getMaxStringWidthFactor() *
                Math.pow(2,
                            -((float) (pitch - getPitchAtString(getLowestString()))) / 12);
    }

    /**
     * Keeps the current file identifier.
     */
    public CMTuning copy() {
        return copy(null);
    }

    /**
     * Arrays are cloned so the copy can be edited on its own. Because a name with nameRes -1 is
     * passed, the copy is always marked custom, even when the source was a preset. A non-null
     * argument replaces the file identifier.
     */
    public CMTuning copy(String fileIdentifier) {
        return new CMTuning(
                this.name,
                pitches.clone(),
                this.capo == null ? null : this.capo.clone(),
                this.instrument,
                fileIdentifier == null ? this.fileIdentifier : fileIdentifier

        );
    }

    /**
     * Two tunings with the same file identifier compare equal even if their pitches differ.
     */
    @Override
    public boolean equals(Object obj) {
        CMTuning other = (CMTuning) obj;
        return getIdentifier().equals(other.getIdentifier());
    }


    /**
     * Gives 0 both without a capo and for an index past the end of the capo array.
     */
    public int getCapo(int stringNb) {
        if (!hasCapo() || capo == null || stringNb >= capo.length) {
            return 0;
        }
        return capo[stringNb];
    }

    public
    @Nullable
    int[] getCapo() {
        return capo;
    }

    /**
     * Walks the strings from index 1 and tracks the fret of the current run in currentFret, with
     * nbreEquals counting the strings added to that run. A run is closed when the fret changes or
     * when the last string is reached. Each segment holds inclusive start and stop string indexes.
     * Example {0,2,2,2,0,0}: the run of 2 starts at i=1, grows to nbreEquals=2 by i=3, and closes
     * at i=4 as start 4-2-1=1, stop 3, fret 2. The trailing zeros add nothing.
     */
    public CapoSegment[] getCapoSegments() {

        // Reused until setCapo or construction clears it.
        if (capoSegments != null) return capoSegments;

        ArrayList<CapoSegment> capoSegments = new ArrayList<>();

        if (hasCapo()) {
            int currentFret = capo[0];

            int nbreEquals = 0;

            for (int i = 1; i < getNumberOfStrings(); i++) {
                // -1 never extends a run, so consecutive muted strings each become their own
                // one-string segment.
                if ((capo[i] == currentFret) && (capo[i] != -1)) {

                    //if the count is zero (beginning/mute), then don't encrease the alog as there is nothing "real" to do in the frets
                    if (currentFret != 0) {
                        nbreEquals++;
                    }

                    // A run that reaches the last string has to be closed here because no later
                    // mismatch will close it.
                    if ((i == getNumberOfStrings() - 1) && (currentFret != 0)) {
                        CapoSegment newSegment = new CapoSegment();
                        newSegment.start = i - nbreEquals;
                        newSegment.stop = i;
                        newSegment.fret = currentFret;
                        capoSegments.add(newSegment);
                        nbreEquals = 0;
                    }


                } else {

                    if (currentFret == -1) {
                        CapoSegment newSegment = new CapoSegment();
                        newSegment.start = i - 1;
                        newSegment.stop = i - 1;
                        newSegment.fret = -1;
                        capoSegments.add(newSegment);
                        nbreEquals = 0;
                    } else if (currentFret != 0 && currentFret != -2) {
                        CapoSegment newSegment = new CapoSegment();
                        newSegment.start = i - nbreEquals - 1;
                        newSegment.stop = i - 1;
                        newSegment.fret = currentFret;
                        capoSegments.add(newSegment);
                        nbreEquals = 0;
                    }

                    // A last string that differs from the one before it gets no later pass, so it
                    // is emitted alone unless its fret is 0.
                    if ((i == getNumberOfStrings() - 1) && (capo[i] != 0)) {

                        CapoSegment newSegment = new CapoSegment();
                        newSegment.start = i;
                        newSegment.stop = i;
                        newSegment.fret = capo[i];
                        capoSegments.add(newSegment);
                    }

                    currentFret = capo[i];
                }
            }
        }

        this.capoSegments = new CapoSegment[capoSegments.size()];
        this.capoSegments = capoSegments.toArray(this.capoSegments);

        return this.capoSegments;
    }

    /**
     * Produces markup with each note name followed by its octave in a small subscript, joined by "
     * - ".
     */
    public String getDetailWithOctaves() {
        Settings settings = Settings.SharedInstance;

        String result;
        settings.getNoteNameDirection();
        settings.getNoteNameVariant();


        result = Note.getNote(pitches[0]).getName() +
                "<sub><small>" + Note.getOctave(pitches[0]) + "</small></sub>" +
                " - ";

        // The middle strings each get a trailing separator, and the last string is appended below
        // without one.
        for (int i = 1; i < getNumberOfStrings() - 1; i++) {
            result += Note.getNote(pitches[i]).getName() +
                    "<sub><small>" + Note.getOctave(pitches[i]) + "</small></sub>" +
                    " - ";
        }

        // With a single string, index 0 was already written above, so this step is skipped.
        if (getNumberOfStrings() - 1 >= 1) {
            result += Note.getNote(pitches[getNumberOfStrings() - 1]).getName() +
                    "<sub><small>" + Note.getOctave(pitches[getNumberOfStrings() - 1]) + "</small></sub>";
        }

        return result;

    }

    public
    @Nullable
    String getFileIdentifier() {
        return fileIdentifier;
    }

    /**
     * Example: standard guitar without a capo gives "t283338434752i00"; with a capo at fret 2 on
     * every string it gives "t283338434752c020202020202i00". Each value is padded to two digits,
     * so -1 shows as "-1" and values of 100 or more take three characters.
     */
    @Override
    public
    @NonNull
    String getIdentifier() {
        if (fileIdentifier != null) return fileIdentifier;
        String identifier = "t";

        for (int i = 0; i < getNumberOfStrings(); i++) {
            identifier += String.format("%02d", pitches[i]);
        }

        if (hasCapo()) {
            identifier += "c";
            // One capo value is read per string, so the capo array is expected to be at least as
            // long as the pitches.
            for (int i = 0; i < getNumberOfStrings(); i++) {
                identifier += String.format("%02d", capo[i]);
            }
        }

        identifier += String.format("i%02d", instrument.getInstrumentRef());
        return identifier;
    }

    public
    @NonNull
    Instrument getInstrument() {
        return instrument;
    }

    public String getLocalizedCapoDescription() {
        return CMTuning.localizedCapoDescription(capo, hasCapo());
    }

    /**
     * The string index with the lowest pitch
     *
     * @return The string number
     */
    public int getLowestString() {

        // The index is stored plus one so that 0 can mean "not computed". The strict < keeps the
        // first string on ties. Example: ukulele {55,48,52,57} gives index 1, which is stored as
        // 2.
        if (lowestString == 0) {
            int lowestStringIndex = 0;
            for (int i = 1; i < getNumberOfStrings(); i++) {
                if (getPitchAtString(i) < getPitchAtString(lowestStringIndex)) {
                    lowestStringIndex = i;
                }
            }

            lowestString = lowestStringIndex + 1;
        }

        return lowestString - 1;
    }

    public
    @NonNull
    String getName() {

        return name;
    }

    public Note getNoteAtString(int stringNumber) {
        if (stringNumber < 0 || stringNumber >= getNumberOfStrings()) {
            return Note.NoNote;
        }
        return Note.getNote(pitches[stringNumber]);
    }


    public int getNumberOfStrings() {
        return pitches.length;
    }

    @Override
    public
    @NonNull
    String getObjectClassName() {
        return ObjectClassName;
    }

    /**
     * 5 only for a five-string banjo; otherwise 0.
     */
    public int getPartialFret() {
        return hasPartialFret() ? 5 : 0;
    }


    public int getPartialString() {
        return 0;

    }


    /**
     * On a five-string banjo, string 0 has 5 subtracted. Example: Open G string 0 at 55 with fret
     * 7 gives 55+7-5=57, while guitar string 0 at fret 3 gives 31. A bad string index or a
     * negative fret gives -1.
     */
    public int getPitch(int stringNumber, int fretNumber) {
        if (stringNumber < 0 || stringNumber >= getNumberOfStrings() || fretNumber < 0) {
            return -1;
        }

        return hasPartialFret() && (stringNumber == getPartialString()) ?
                getPitchAtString(stringNumber) + fretNumber - getPartialFret() :
                getPitchAtString(stringNumber) + fretNumber;
    }

    public int getPitchAtString(int stringNumber) {
        if (stringNumber < 0 || stringNumber >= getNumberOfStrings()) {
            return -1;
        }
        return pitches[stringNumber];
    }

    public
    @NonNull
    int[] getPitches() {
        return pitches;
    }

    /**
     * Scales dx by 1/7 and by the string's width factor, with a floor of 1. Example: dx 70 on the
     * lowest guitar string gives 10×0.6=6, and the string at 52 gives 1.5.
     */
    public float getStringWidthForDx(float dx, int stringNumber) {
        return (float) Math.max(1.0, dx * 0.14285714285714285 * widthPercentForString(stringNumber));
    }

    public float[] getStringsWidthsPercents() {
        int n = getNumberOfStrings();
        float[] widths = new float[n];
        for (int i = 0; i < n; i++) {
            widths[i] = (float) widthPercentForString(i);
        }
        return widths;
    }

    /**
     * Only checks for null, so an all-zero array still counts as a capo for identifiers and
     * similarity.
     */
    public boolean hasCapo() {
        return capo != null;
    }

    public boolean hasPartialFret() {
        return (instrument == Instrument.BANJO && getNumberOfStrings() == 5);
    }

    /**
     * An out-of-range index reads as pitch -1, which is below every limit in Instrument, so it
     * reports true.
     */
    public boolean hasSpiralForString(int stringNumber) {

        return getPitchAtString(stringNumber) < instrument.limitPitchForSpiral();
    }

    /**
     * Compares content instead of identifiers, ignoring the name, the custom flag and the file
     * identifier. Both capo arrays are read up to the string count.
     */
    public boolean isSimilarTo(CMTuning anotherTuning) {
        if (anotherTuning == null ||
                anotherTuning.getNumberOfStrings() != this.getNumberOfStrings()) {
            return false;
        }
        for (int i = 0; i < getNumberOfStrings(); i++) {
            if (pitches[i] != anotherTuning.pitches[i]) {
                return false;
            }
        }

        if (hasCapo() && !anotherTuning.hasCapo() ||
                !hasCapo() && anotherTuning.hasCapo()) {
            return false;
        }

        if (hasCapo() && anotherTuning.hasCapo()) {
            for (int i = 0; i < getNumberOfStrings(); i++) {
                if (capo[i] != anotherTuning.capo[i]) {
                    return false;
                }
            }
        }

        return instrument == anotherTuning.instrument;
    }

    /**
     * Clearing the cache makes the next getCapoSegments rebuild from the new array.
     */
    public void setCapo(int[] capo) {
        this.capo = capo;
        this.capoSegments = null;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setFileIdentifier(@Nullable String fileIdentifier) {
        this.fileIdentifier = fileIdentifier;
    }

    public void setInstrument(@NonNull Instrument instrument) {
        this.instrument = instrument;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }


    /**
     * A change in string count drops the capo, whose per-string values would no longer line up.
     * Resetting lowestString forces a recount. A null element in the list fails when it is
     * unboxed.
     */
    public void setPitches(ArrayList<Integer> notePitchArray) {


        if (notePitchArray.size() != pitches.length) {
            this.capo = null;
        }

        int[] stringPitches = ChordUtils.repeatArray(notePitchArray.size(), 0);
        for (int i = 0; i < notePitchArray.size(); i++) {
            stringPitches[i] = notePitchArray.get(i);
        }
        this.pitches = stringPitches;
        this.lowestString = 0;
    }

    /**
     * Returns the common fret, or -1 when there is no capo or the frets differ. An empty array
     * returns 0. Example: {2,2,2,2,2,2} gives 2, and {0,2,2,2,2,2} gives -1.
     */
    public int straightCapoHeight() {
        int capoFret = 0;
        if (hasCapo()) {
            if (capo != null && capo.length > 0) {
                capoFret = capo[0];
            }

            for (int i = 0; i < capo.length; i++) {
                if (capo[i] != capoFret) {
                    return -1;
                }
            }
            return capoFret;
        }

        return -1;
    }

    /**
     * Inner class whose start, stop and fret are filled by getCapoSegments, with start and stop as
     * inclusive string indexes.
     */
    public class CapoSegment extends CMBar {
    }
}
