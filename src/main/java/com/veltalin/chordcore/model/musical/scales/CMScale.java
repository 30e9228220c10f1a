/*
 * Models a scale or chord as a 12-bit note mask (signature), with an optional 24-bit chord mask, a
 * category, display names and an optional recommended key. The private constructor does all setup.
 * Names come from Android string resources for built-in scales or are passed in for custom and
 * chord ones, chord masks are folded to 12 bits, and a major/minor score is taken from the final
 * mask. getIdentifier derives and caches an MD5 hex of the signature for non-custom scales.
 * Equality, note lookup and note counting read the same signature.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.google.gson.annotations.SerializedName;

import com.veltalin.chordcore.ChordApplication;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.ChordDescription;
import com.veltalin.chordcore.model.musical.MusicalTypes;
import com.veltalin.chordcore.model.musical.generic.CMKey;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.io.Serializable;

public class CMScale implements MusicalTypes, Serializable {

    /**
     * An empty anonymous subclass; only its type argument is carried.
     */
    public static final Marker<CMScale> SERIALIZATION_CREATOR = new Marker<CMScale>() {
    };

    public static final String ObjectClassName = "CMScale";

    @SerializedName("fileIdentifier")
    private String fileIdentifier;

    @SerializedName("signature12")  // one bit set for each semitone of the scale
    private int signature;

    @SerializedName("signature24")
    private int signature24;  // use only for chords

    @SerializedName("category")                 // the category
    private ScaleCategory category;

    @SerializedName("recommendedKey")
    private CMKey recommendedKey;

    @SerializedName("name")
    private String name;

    @SerializedName("isMajor")
    private int majorMinor = 0;      // negative when minor intervals outweigh major ones

    @SerializedName("names")                 // list of alternative names
    private String[] names;

    CMScale(int nameId, int signature12Value, ScaleCategory category) {
        // Built-in scales pass the given value through ChordUtils.reverseBits12 before storing it,
        // whereas the custom-scale constructor stores its value as given.
        this(null, nameId, null, ChordUtils.reverseBits12(signature12Value), category, null);
    }

    CMScale(int[] nameIds, int signature12Value, ScaleCategory category) {
        this(null, 0, nameIds, ChordUtils.reverseBits12(signature12Value), category, null);
    }

    CMScale(String name, int signature12Value, String fileIdentifier) {    // for custom scale
        this(name, 0, null, signature12Value, ScaleCategory.CUSTOM, fileIdentifier);
    }

    CMScale(String name, int signature24, boolean forChord, String fileIdentifier) {   // for chords
        this(name, 0, null, signature24, ScaleCategory.CHORD, fileIdentifier);
    }

    private CMScale(String name, int nameId, int[] nameIds, int signature, ScaleCategory category, String fileIdentifier) {

        this.category = category;

        // Custom and chord scales keep the passed name and leave names null. A built-in scale with
        // neither nameIds nor a nonzero nameId ends with a null name and null names.
        if (category == ScaleCategory.CUSTOM || category == ScaleCategory.CHORD) {
            this.name = name;
        } else {
            if (nameIds != null) {
                String[] names = new String[nameIds.length];
                for (int i = 0; i < nameIds.length; i++) {
                    names[i] = ChordApplication.getAppContext().getResources().getString(nameIds[i]);
                }
                this.names = names;
                // The first resource name becomes the display name, so later name searches start
                // from index 1 to avoid checking it twice.
                this.name = this.names[0];  //set name with first name
            } else {
                if (nameId != 0) {
                    this.name = ChordApplication.getAppContext().getResources().getString(nameId);
                    if (this.name == null) {
                        this.name = "?";
                    }
                    this.names = new String[1];
                    this.names[0] = this.name;
                }
            }
        }
        if (category == ScaleCategory.CHORD) {
            this.signature24 = signature;
            // Folds the upper 12 bits onto the lower ones, and the 0x1fff mask keeps bit 12 as
            // well. Example: signature24 0x004001 shifted gives 0x004, OR gives 0x004005, and
            // masking gives 0x005.
            this.signature = (this.signature24 | this.signature24 >> 12) & 0x1fff;
        } else {
            this.signature = signature;
            this.signature24 = 0;
        }

        this.fileIdentifier = fileIdentifier;

        // set major minor
        if (this.signature == ChordUtils.reverseBits12(0xb55))
            this.majorMinor = -1;
        else
            setMajorMinor();
    }

    private String keyIdentifier() {
        // The decimal signature after "s", e.g. 145 gives "s145".
        return "s" + this.signature;
    }

    /**
     * Runs for every mask except the one the constructor forces to -1. Starting from 0, it
     * subtracts one for each of bits 3, 8 and 10 and adds one for each of bits 4, 9 and 11, giving
     * -3 to 3. Bits 3, 8 and 4 set give -1, which isMinor reports as minor; a tie of 0 is not
     * minor.
     */
    private void setMajorMinor() {
        if (ChordUtils.isBitSet(3, this.signature)) {
            majorMinor--;
        }
        if (ChordUtils.isBitSet(8, this.signature)) {
            majorMinor--;
        }
        if (ChordUtils.isBitSet(10, this.signature)) {
            majorMinor--;
        }
        if (ChordUtils.isBitSet(4, this.signature)) {
            majorMinor++;
        }
        if (ChordUtils.isBitSet(9, this.signature)) {
            majorMinor++;
        }
        if (ChordUtils.isBitSet(11, this.signature)) {
            majorMinor++;
        }
    }

    public String chordSerialization() {
        ChordDescription cd = new ChordDescription(className());

        // Uses the stored field, not getIdentifier, so a built-in scale whose identifier was never
        // requested writes no Identifier field.
        if (this.fileIdentifier != null) {
            cd.appendField("Identifier", this.fileIdentifier);
        }
        cd.appendIntField("Signature", this.signature);
        if (this.signature24 != 0) {
            cd.appendIntField("Signature24", this.signature24);
        }

        // Written as 1 or 0. Chord scales write 0 here and are told apart only by a nonzero
        // Signature24.
        cd.appendIntField("Custom", this.category == ScaleCategory.CUSTOM ? 1 : 0);
        cd.appendHighlightedField("Name", this.getName());
        if (this.recommendedKey != null) {
            cd.appendHighlightedField("RecommendedKey", this.recommendedKey.chordSerialization());
        }

        return cd.finish();
    }

    public String className() {
        return ObjectClassName;
    }

    public boolean equals(Object another) {
        if (another instanceof CMScale) {
            CMScale anotherScale = (CMScale) another;
            // The identifier shortcut only fires when both hold the same String reference.
            // Otherwise chords compare their 24-bit masks when both have one, and anything else
            // compares the 12-bit signatures.
            if ((this.fileIdentifier != null) && (anotherScale.fileIdentifier != null)
                    && (this.fileIdentifier == anotherScale.fileIdentifier))
                return true;
            if ((this.signature24 != 0) && (anotherScale.signature24 != 0)) {
                return this.signature24 == anotherScale.signature24;
            } else {
                return this.signature == anotherScale.signature;
            }
        } else {
            return false;
        }
    }

    public ScaleCategory getCategory() {
        return this.category;
    }

    public String getIdentifier() {
        // Built-in and chord scales without an identifier get the MD5 hex of keyIdentifier, cached
        // in fileIdentifier. Custom scales return whatever was passed, which may be null.
        if ((this.category != ScaleCategory.CUSTOM) && (this.fileIdentifier == null)) {    // non custom scales
            this.fileIdentifier = ChordUtils.md5Hex(this.keyIdentifier());
        }
        return this.fileIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return getName();
    }

    public String[] getNames() {
        return names;
    }

    public Note getNthNote(int index) {
        return Note.getNote(ChordUtils.bitPatternRank(index, this.signature));
    }

    /**
     * Indices past the scale wrap around and add 12 per full pass. With 7 notes, index 9 gives
     * realIndex 2 and height rank(2) + 12. With zero notes the index is used unwrapped.
     */
    public int getNthNoteHeight(int index) {
        int realIndex = index;

        if (this.getNumberOfNotes() > 0) {
            realIndex = index % this.getNumberOfNotes();
        }

        int noteHeight = ChordUtils.bitPatternRank(realIndex, this.signature);

        if (realIndex != index)
            noteHeight += (index / this.getNumberOfNotes()) * 12;

        return noteHeight;

    }

    public int getNumberOfNotes() {
        // For chords this counts the folded 12-bit mask, not signature24.
        return ChordUtils.bitCount(this.signature);
    }

    public CMKey getRecommendedKey() {
        return recommendedKey;
    }

    public int getSignature() {
        return signature;
    }

    public int getSignature24() {
        return signature24;
    }

    public boolean isMinor() {
        return (this.majorMinor < 0);
    }

    public boolean namesDoesContainText(String text) {
        // Empty text matches every scale. Otherwise the display name is checked first, then
        // alternative names from index 1, ignoring accents.
        if ((text.length() == 0) || ChordUtils.containsIgnoreAccents(this.getName(), text))
            return true;

        if (this.names == null)
            return false;

        if (this.names.length > 1) {
            for (int i = 1; i < this.names.length; i++) {
                if (ChordUtils.containsIgnoreAccents(this.names[i], text)) {
                    return true;
                }
            }
        }

        return false;
    }

    public int numberOfIdenticNotesIfSuperScaleOfScaleWithSignature(int searchedSignature, int semiOffset) {
        // Transposes this scale by semiOffset within 12 bits. Shared notes are counted only if
        // every searched note lies in the rotated scale; any searched note outside gives 0.
        int candidateScaleSignature = ChordUtils.rotateLeftInWidth(this.signature, semiOffset, 12);

        // Example with plain masks: candidate 0b10010001 and searched 0b10000001 leave nothing
        // outside, giving a count of 2. Searched 0b10000011 has bit 1 outside and gives 0.
        if ((~candidateScaleSignature & searchedSignature) == 0) {
            return ChordUtils.bitCount(candidateScaleSignature & searchedSignature);
        } else {
            return 0;
        }
    }

    public String otherTonicScaleNamesContainingText(String text, Note tonic, NoteNameDirection direction) {
        if (this.names == null)
            return "";

        String otherNames = "";
        if (this.names.length > 1) {
            for (int i = 1; i < this.names.length; i++) {
                if (ChordUtils.containsIgnoreAccents(this.names[i], text)) {
                    // Each matching alternative name is prefixed with the tonic's name in the
                    // given direction, and the trailing ", " is trimmed. A scale with one name or
                    // none yields "".
                    otherNames += tonic.getName(direction) + " " + this.names[i] + ", ";
                }
            }
            if (otherNames.length() > 2) {
                otherNames = otherNames.substring(0, otherNames.length() - 2);
            }
        }
        return otherNames;
    }

    public void setRecommendedKey(CMKey recommendedKey) {
        this.recommendedKey = recommendedKey;
    }
}
