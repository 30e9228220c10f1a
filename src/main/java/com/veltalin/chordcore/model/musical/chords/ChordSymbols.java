/*
 * Turns a chord stored as an int bitcode, where bit n stands for the interval n semitones above
 * the root (0 to 23), into a text symbol, a complexity score and related data. normalizeChord
 * rewrites simple intervals into their compound bits. toSymbol and complexity then run the same
 * cascade of bit tests: one builds a string of ^{...} superscript groups, and the other adds up
 * fixed penalties. The array methods take lists of semitone intervals, like the one toPitchArray
 * builds from a bitcode, and weight each tone or find octave duplicates. The only shared state is
 * the static text fragments.
 */
package com.veltalin.chordcore.model.musical.chords;

import com.veltalin.chordcore.model.generic.ChordUtils;
import java.util.Hashtable;

public class ChordSymbols {

    /**
     * Text fragments that toSymbol and its helpers join into symbols. They are static and not
     * final, so changing one changes every symbol built afterwards. That includes the
     * sus-splitting comparisons in toSymbol, which are built from these same fields.
     */
    static String flatSign = "b";
    static String sharpSign = "#";
    static String emptyText = "";
    static String minorSymbol = "m";
    static String secondText = "2";
    static String thirdText = "3";
    static String fourthText = "4";
    static String fifthText = "5";
    static String sixthText = "6";
    static String seventhText = "7";
    static String ninthText = "9";
    static String eleventhText = "11";
    static String thirteenthText = "13";
    static String diminishedText = "dim";
    static String augmentedText = "aug";
    static String suspendedText = "sus";
    static String addText = "add";
    static String noText = "no";
    static String majorText = "maj";
    static String minorText = "min";


    /**
     * Normalizes a chord bitcode by moving some intervals up to their compound equivalents
     * (2nd to 9th, 4th to 11th, 6th to 13th, flat 2nd to flat 9th, minor 3rd to sharp 9th).
     *
     * @param chordID		Bitcode representing chord notes.
     * @return              	Normalized chord bitcode.
     */
    public static int normalizeChord(int chordID) {
        // Every condition below reads the unchanged input chordID, so one move does not trigger
        // another. The one exception is the flat-2nd test, which reads bit 14 of newID. The
        // subtract-then-add pairs clear bit n (weight 2^n) and set the target bit (4 is 2^2 and
        // 16384 is 2^14).
        int newID = chordID;
        // Move the 2nd up to the 9th unless it acts as a plain suspension
        if (ChordUtils.isBitSet(2, chordID)) {
            // Without a third, the 2nd becomes the 9th only in a seventh chord that also has the
            // 4th and no flat 2nd, so a plain sus2 triad keeps bit 2. The else-if moves it
            // whenever either third is present. For example, 149 (bits 0, 2, 4, 7) has the major
            // third, so it becomes 149 - 4 + 16384 = 16529 (bits 0, 4, 7, 14).
            if (!ChordUtils.isBitSet(3, chordID) && !ChordUtils.isBitSet(4, chordID)
                    && ChordUtils.isBitSet(5, chordID) && !ChordUtils.isBitSet(1, chordID)
                    && (ChordUtils.isBitSet(10, chordID) || ChordUtils.isBitSet(11, chordID))) {
                newID = newID - 4 + 16384;
            }
            else if (ChordUtils.isBitSet(4, chordID)||ChordUtils.isBitSet(3, chordID)) {
                newID = newID - 4 + 16384;
            }
        }
        // Move the 4th up to the 11th when a third is present
        if (ChordUtils.isBitSet(5, chordID) && (ChordUtils.isBitSet(3, chordID)
                || ChordUtils.isBitSet(4, chordID))) {
            // 32 is bit 5 (the 4th) and 131072 is bit 17, so the 4th turns into the 11th only
            // beside a third; in a sus4 chord it stays a 4th.
            newID = newID - 32;
            newID = newID + 131072;
        }
        // Move the 6th up to the 13th when a seventh is present
        if (ChordUtils.isBitSet(9, chordID) && (ChordUtils.isBitSet(10, chordID)
                || ChordUtils.isBitSet(11, chordID))) {
            // 512 is bit 9 and 2097152 is bit 21, so the 6th becomes the 13th only when bit 10 or
            // 11 is set; a plain 6 chord keeps bit 9.
            newID = newID - 512;
            newID = newID + 2097152;
        }
        // Move the flat 2nd up to the flat 9th
        if (ChordUtils.isBitSet(1, chordID) && (!ChordUtils.isBitSet(14, newID) || ChordUtils.isBitSet(2, chordID))) {
            newID = newID - 2;
            newID = newID + 8192;
        }

        // With both thirds, move the minor 3rd up to the sharp 9th
        if (ChordUtils.isBitSet(3, chordID) && ChordUtils.isBitSet(4, chordID)) {
            // 8 is bit 3 and 32768 is bit 15, so a chord holding both thirds keeps the major third
            // and spells the minor one as a sharp 9th.
            newID = newID - 8;
            newID = newID + 32768;
        }
        return newID;
    }

    /**
     * Returns a weight for the interval at index chordDeg of midiDegArray, reading the whole array
     * for context. The weight is 1 unless a case below raises it; values below 0 or above 22 give
     * 0. An index outside the array throws ArrayIndexOutOfBoundsException. For example, [0,4,7,10]
     * gives 1 for the root, because a four-note chord with a third does not qualify, and 4 for the
     * 7.
     */
    public static int degreeValue(int chordDeg, int[] midiDegArray) {
        int degreeVal = 1;

        int currentDeg = midiDegArray[chordDeg];
        int len = midiDegArray.length;

        switch (currentDeg)	{
            case 0:
                // The root gets 2 in any chord of five or more tones. In a chord of exactly four
                // tones it gets 2 only when neither 3 nor 4 is present. Chords of three tones or
                // fewer keep 1.
                if((!hasMinorThird(midiDegArray)||len>4)&&(!hasMajorThird(midiDegArray)||len>4)&&len>3) {
                    degreeVal = 2;}
                break;
            case 1:
            case 2:
                break;
            case 3:
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                // The perfect fifth (7) weighs 4 in chords of more than three tones. Interval 12
                // and interval 19 (the root and fifth an octave up) weigh 4 at any size.
                if(len>3) {
                    degreeVal = 4;}
                break;
            case 8:
            case 9:
                break;
            case 10:
            case 11:
                break;
            case 12:
                degreeVal = 4;
                break;
            case 13:
                break;
            case 14:
                // By De Morgan's law, the 9th (14) weighs 3 only when an 11th or 13th is present.
                // It must also not be the case that the chord has no third and has a plain 2.
                if(!((!hasMinorThird(midiDegArray)&&!hasMajorThird(midiDegArray)&&hasSecond(midiDegArray))|| (!hasEleventh(midiDegArray) && !hasThirteenth(midiDegArray)))) {
                    degreeVal = 3;}
                break;
            case 15:
                break;
            case 16:
                break;
            case 17:
                // The 11th (17) weighs 3 only when a 13th is present. It must also not be the case
                // that the chord has no third and has a 4th.
                if(!((!hasMinorThird(midiDegArray)&&!hasMajorThird(midiDegArray)&&hasFourth(midiDegArray))|| (!hasThirteenth(midiDegArray)))) {
                    degreeVal = 3;}
                break;
            case 18:
                break;
            case 19:
                degreeVal = 4;
                break;
            case 20:
                break;
            case 21:
                break;
            case 22:
                break;
            default:
                degreeVal = 0;
        }

        return degreeVal;
    }


    /**
     * Builds a symbol from four parts in order: the quality prefix, a ^{maj+seventh} group, one
     * ^{...} group after each sus, and an ^{add+omit} group. Empty groups are removed at the end.
     * With omission set, a missing third or fifth is written as no3 or no5. For example, Cm7 (bits
     * 0, 3, 7, 10) gives m^{7}, and a seventh chord with a flat 9 (bits 0, 4, 7, 10, 13) gives
     * ^{7}^{(b9)}.
     */
    public static String toSymbol(int chordCode, boolean omission) {
        String prefix = "";
        String maj = "";
        String seventh = "";
        String sus = "";
        String add = "";
        String no = "";
        String fifth = "";
        // flat9, flat11 and flat13 hold either the flat or the sharp form of their extension; the
        // sharp is assigned later, so it wins when both bits are set. All three go into the
        // parenthesized group, not the add list.
        String flat9 = "";
        String flat11 = "";
        String flat13 = "";
        //Third
        if (ChordUtils.isBitSet(3, chordCode)) {
            if (ChordUtils.isBitSet(4, chordCode)) {
                //Since an minor chord uneccessary, just add the 3rd as 9th
                add = joinAlternative(add, addText+withAlteration(ninthText,1),withAlteration(ninthText,1));
                prefix=emptyText;
            } else {
                prefix = minorSymbol;
            }
        } else if (ChordUtils.isBitSet(4, chordCode)) {
            prefix = emptyText;
        }

        // Runs after the third test, so a minor third with flat 5 and no seventh replaces m with
        // dim. The augmented test below needs the major third and sharp 5 without bit 9 or 10, so
        // it still allows a major 7th.
        if (ChordUtils.isBitSet(6, chordCode) && ChordUtils.isBitSet(3, chordCode) && !ChordUtils.isBitSet(10, chordCode) && !ChordUtils.isBitSet(11, chordCode)) {
            prefix = diminishedText;
        }
        if (ChordUtils.isBitSet(8, chordCode) && ChordUtils.isBitSet(4, chordCode) && !ChordUtils.isBitSet(9, chordCode) && !ChordUtils.isBitSet(10, chordCode)) {
            prefix = augmentedText;
        }
        //Now, with suspensions, we need to get a bit creative or the chord labels with be redundant
        //or missing information
        //Second
        if (ChordUtils.isBitSet(1, chordCode)) {
            if (!ChordUtils.isBitSet(3, chordCode)&&!ChordUtils.isBitSet(4, chordCode)) {
                // sus is still empty here, so this yields susb2; with a third present, the flat
                // 2nd is written as a flat 9 instead.
                sus = joinWith(sus,suspendedText)+withAlteration(secondText,-1);}
            else {
                add = joinAlternative(add, addText+withAlteration(ninthText,-1),withAlteration(ninthText,-1));
            }
        }
        if (ChordUtils.isBitSet(2, chordCode)) {
            if (!ChordUtils.isBitSet(3, chordCode)&&!ChordUtils.isBitSet(4, chordCode)) {
                sus = joinWith(sus,suspendedText) + secondText;
            }
            else {
                add = joinAlternative(add, addText+secondText,secondText);
            }
        }
        //Fourth
        if (ChordUtils.isBitSet(5, chordCode)) {
            if (!ChordUtils.isBitSet(3, chordCode)&&!ChordUtils.isBitSet(4, chordCode)) {
                // The whole sus4 token goes through joinWith, which adds a comma when a sus2 form
                // came first. The comma-joined strings are exactly the ones the splitting block
                // near the end looks for.
                sus = joinWith(sus,suspendedText + fourthText);
            } else {
                add = joinAlternative(add, addText + fourthText,fourthText);
            }
        }

        //Third is removed
        if (!ChordUtils.isBitSet(2, chordCode) && !ChordUtils.isBitSet(3, chordCode) && !ChordUtils.isBitSet(4, chordCode) && !ChordUtils.isBitSet(5, chordCode)) {
            if (omission) {
                no = noText + thirdText;
            }

        }


        //Sevenths
        if (ChordUtils.isBitSet(10, chordCode) || ChordUtils.isBitSet(11, chordCode)) {
            seventh = seventhText;
            if (ChordUtils.isBitSet(11, chordCode)) {
                maj = majorText;
            }
            //six
            if (ChordUtils.isBitSet(9, chordCode)) {
                add = joinAlternative(add,addText + sixthText,sixthText);
            }
            //nine
            if (ChordUtils.isBitSet(14, chordCode)) {
                seventh = ninthText;
            }
            if (ChordUtils.isBitSet(13, chordCode)) {
                flat9 = withAlteration(ninthText, -1);
            }
            if (ChordUtils.isBitSet(15, chordCode)) {
                flat9 = withAlteration(ninthText, 1);
            }
            //eleven
            if (ChordUtils.isBitSet(17, chordCode)) {
                if ((ChordUtils.isBitSet(14, chordCode)) || (ChordUtils.isBitSet(13, chordCode)) || (ChordUtils.isBitSet(15, chordCode))) {
                    seventh = eleventhText;
                } else {
                    add = joinAlternative(add, addText + eleventhText, eleventhText);
                }
            }
            if (ChordUtils.isBitSet(16, chordCode)) {
                flat11 = withAlteration(eleventhText, -1);
            }
            if (ChordUtils.isBitSet(18, chordCode)) {
                flat11 = withAlteration(eleventhText, 1);
            }
            //thirteen
            if (ChordUtils.isBitSet(21, chordCode)) {
                if (((ChordUtils.isBitSet(14, chordCode)) || (ChordUtils.isBitSet(13, chordCode)) || (ChordUtils.isBitSet(15, chordCode)))&&
                        ((ChordUtils.isBitSet(17, chordCode)) || (ChordUtils.isBitSet(16, chordCode)) || (ChordUtils.isBitSet(18, chordCode)))
                        ) {
                    seventh = thirteenthText;
                } else {
                    add = joinAlternative(add, addText + thirteenthText, thirteenthText);
                }
            }
            if (ChordUtils.isBitSet(20, chordCode)) {
                flat13 = withAlteration(thirteenthText, -1);
            }
            if (ChordUtils.isBitSet(22, chordCode)) {
                flat13 = withAlteration(thirteenthText, 1);
            }
        } else {
            if (ChordUtils.isBitSet(9, chordCode)) {
                if ((ChordUtils.isBitSet(6, chordCode)) && (ChordUtils.isBitSet(3, chordCode))) {
                    seventh = seventhText; //Dim is assumed if flat 5 and 3 is present
                } else {
                    seventh = sixthText;
                }
            }
            //Ninth
            if (ChordUtils.isBitSet(13, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(ninthText, -1), withAlteration(ninthText, -1));
            }
            if (ChordUtils.isBitSet(14, chordCode)) {
                add = joinAlternative(add, addText + ninthText, ninthText);
            }
            if (ChordUtils.isBitSet(15, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(ninthText, 1), withAlteration(ninthText, 1));
            }
            //Eleven
            if (ChordUtils.isBitSet(16, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(eleventhText, -1), withAlteration(eleventhText, -1));
            }
            if (ChordUtils.isBitSet(17, chordCode)) {
                add = joinAlternative(add, addText + eleventhText, eleventhText);
            }
            if (ChordUtils.isBitSet(18, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(eleventhText, 1), withAlteration(eleventhText, 1));
            }
            //Thirteen
            if (ChordUtils.isBitSet(20, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(thirteenthText, -1), withAlteration(thirteenthText, -1));
            }
            if (ChordUtils.isBitSet(21, chordCode)) {
                add = joinAlternative(add, addText + thirteenthText, thirteenthText);
            }
            if (ChordUtils.isBitSet(22, chordCode)) {
                add = joinAlternative(add, addText + withAlteration(thirteenthText, 1), withAlteration(thirteenthText, 1));
            }
        }
        //Fifth
        if (ChordUtils.isBitSet(7, chordCode)) {
            fifth = "";
        } else if (ChordUtils.isBitSet(6, chordCode)) {
            if (ChordUtils.isBitSet(3, chordCode) && (!ChordUtils.isBitSet(6, chordCode) || !ChordUtils.isBitSet(3, chordCode))) {
                fifth = "";
            } else if (!prefix.equals(diminishedText)) {  //Diminished already implies the flat 5th
                fifth = withAlteration(fifthText, -1);
            }
        } else if (ChordUtils.isBitSet(8, chordCode)) {
            if (ChordUtils.isBitSet(4, chordCode) && !ChordUtils.isBitSet(9, chordCode) && !ChordUtils.isBitSet(10, chordCode)) {
                fifth = "";
            } else if (!prefix.equals(augmentedText)) {  //Augmented already implies the sharp 5th
                fifth = withAlteration(fifthText, 1);
            }
        }
        // With no fifth of any kind (bits 6 to 8), the no5 text takes the fifth slot, but only
        // when omission is set.
        if (!ChordUtils.isBitSet(6, chordCode) && !ChordUtils.isBitSet(7, chordCode) && !ChordUtils.isBitSet(8, chordCode)) {
            if (omission) {
                fifth = noText + fifthText;
            }
        }
        // When the perfect fifth is present together with an altered one, the altered fifth goes
        // into the add list. Under a minor third or major third it is spelled as a plain 5, since
        // dim or aug already implies the altered fifth; withAlteration with 0 returns the text
        // unchanged.
        if (ChordUtils.isBitSet(7, chordCode)) {
            if (ChordUtils.isBitSet(6, chordCode)) {
                if (ChordUtils.isBitSet(3, chordCode)) {
                    add = joinAlternative(add, addText + withAlteration(fifthText,0),withAlteration(fifthText,0));
                } else {
                    add = joinAlternative(add, addText + withAlteration(fifthText,-1),withAlteration(fifthText,-1));
                }

            }
            if (ChordUtils.isBitSet(8, chordCode)) {
                if (ChordUtils.isBitSet(4, chordCode)) {
                    add = joinAlternative(add, addText + withAlteration(fifthText,0),withAlteration(fifthText,0));
                } else {
                    add = joinAlternative(add, addText + withAlteration(fifthText,1),withAlteration(fifthText,1));
                }
            }
        }

        // The parenthesized group lists no3, the fifth, the ninth, the eleventh and the thirteenth
        // in that order, separated by commas. A comma is added only once omit holds more than the
        // opening parenthesis. With all five parts empty, omit stays empty and no parentheses
        // appear.
        String omit = "";
        if (no.equals("") && fifth.equals("") && flat9.equals("") && flat11.equals("") && flat13.equals("")){
        } else
        {
            omit="(";
            if (!no.equals("")){
                omit = omit + no;
            }
            if (!fifth.equals("")) {
                if (!omit.equals("(")) {
                    omit = omit + ",";
                }
                omit = omit + fifth;
            }
            if (!flat9.equals("")) {
                if (!omit.equals("(")) {
                    omit = omit + ",";
                }
                omit = omit + flat9;
            }
            if (!flat11.equals("")) {
                if (!omit.equals("(")) {
                    omit = omit + ",";
                }
                omit = omit + flat11;
            }
            if (!flat13.equals("")) {
                if (!omit.equals("(")) {
                    omit = omit + ",";
                }
                omit = omit + flat13;
            }
            omit = omit + ")";
        }

        //Split combined suspensions so each one gets its own superscript group
        if (sus.equals(suspendedText+secondText+","+suspendedText+fourthText))
            sus = suspendedText+secondText+"}"+suspendedText+fourthText+"}";
        // In the first split case each token ends with a closing brace; in these cases the last
        // one does not, and the brace appended when the symbol is assembled closes it. Either way,
        // bits 2 and 5 with no third give sus^{2}sus^{4}: sus2}sus4} becomes sus^{2}sus^{4}}, and
        // the doubled brace is collapsed below.
        if (sus.equals(suspendedText+withAlteration(secondText,-1)+","+suspendedText+fourthText))
            sus = suspendedText+withAlteration(secondText,-1)+"}"+suspendedText+fourthText;
        if (sus.equals(suspendedText+withAlteration(secondText,-1)+","+suspendedText+secondText))
            sus = suspendedText+withAlteration(secondText,-1)+"}"+suspendedText+secondText;
        if (sus.equals(suspendedText+withAlteration(secondText,-1)+","+suspendedText+secondText+","+suspendedText+fourthText))
            sus = suspendedText+withAlteration(secondText,-1)+"}"+suspendedText+secondText+"}"+suspendedText+fourthText;

        // Each sus is followed by an opening brace, so every sus form gets its own superscript. A
        // single sus4 becomes sus^{4}.
        String chordSymbol = prefix+"^{"+maj+seventh+"}"+((sus.length()!=0?sus.replace(suspendedText, suspendedText+"^{")+"}":""))+"^{"+add+omit+"}";
        // Collapsing }} removes the extra brace from the sus split, and removing ^{} drops empty
        // groups. For example, Cm7 is first built as m^{7}^{} and then reduced to m^{7}.
        chordSymbol = chordSymbol.replace("}}", "}").replace("^{}", "");
        return chordSymbol;
    }

    /**
     * A negative alteration puts the flat sign before the text, a positive one the sharp sign, and
     * zero leaves the text as it is. Only the sign matters, not the size.
     */
    static String withAlteration(String text, int alteration) {
        if (alteration < 0) {
            text = flatSign + text;
        } else if (alteration > 0) {
            text = sharpSign + text;
        }
        return text;
    }

    /**
     * Joins b after a with a comma, or returns b alone when a is empty, so a list never starts
     * with a comma.
     */
    static String joinWith(String a, String b){
        String c = "";
        if(!a.equals("")) {
            c = a + "," + b;
        } else{
            c = b;
        }

        return c;
    }

    /**
     * Returns b, the form with the add prefix, when a is empty; otherwise it appends c, the bare
     * form, after a comma. The first added tone reads add9 and later ones read ,11.
     */
    static String joinAlternative(String a, String b, String c){
        String d = "";
        if(!a.equals("")) {
            d = a + "," + c;
        } else{
            d = b;
        }

        return d;
    }

    /**
     * Returns an array of the same length as the input, where entry i is degreeValue for index i
     * against the whole array; an empty input gives an empty array.
     */
    public static int[] degreeValues(int[] midiDegArray) {
        int[] outArray = new int[midiDegArray.length];

        for(int i=0;i<midiDegArray.length;i++){
            int degreeValue = degreeValue(i,midiDegArray);
            outArray[i] = degreeValue;
        }

        return outArray;
    }

    static boolean hasMajorThird(int[] midiDegArray) {
        boolean hasMajorThird = false;

        for (int degree:midiDegArray) {
            if (degree == 4) {
                hasMajorThird = true;
                break; //Will break out of the for loop
            }
        }

        return hasMajorThird;
    }

    /**
     * Scans bits 0 to 23 in ascending order and writes each set position into the next slot, so
     * the result lists intervals from low to high. For example, 149 gives [0,2,4,7]. The array is
     * sized by ChordUtils.bitCount and needs at least one slot for each set bit in that range.
     */
    static int[] toPitchArray(int chordCode) {
        int b = ChordUtils.bitCount(chordCode);
        int[] pitchArray = ChordUtils.repeatArray(b,0);
        int count=0;
        for(int i=0;i<24;i++) {
            if(ChordUtils.isBitSet(i,chordCode)){
                pitchArray[count]=i; count = count+1;
            }
        }

        return pitchArray;
    }

    /**
     * True exactly when bits 3 and 6 are set and bits 10 and 11 are not. This is the same test
     * toSymbol uses to choose the dim prefix.
     */
    public static boolean isMinorSixthChord(int code) {
        //Must have the minor 3rd and the flat 5th
        boolean isMinor6 = ChordUtils.isBitSet(3,code)&&ChordUtils.isBitSet(6,code);
        //No seventh may be present
        isMinor6 = isMinor6&&(!ChordUtils.isBitSet(10,code)&&!ChordUtils.isBitSet(11,code));

        return isMinor6;
    }

    static boolean hasMinorThird(int[] midiDegArray) {
        boolean hasMinorThird = false;

        for (int degree:midiDegArray) {
            if (degree == 3) {
                hasMinorThird = true;
                break; //Will break out of the for loop
            }
        }

        return hasMinorThird;
    }

    /**
     * Scores a bitcode with the same branch structure as toSymbol, adding a fixed non-negative
     * penalty for each feature found, so the result is never below 0. For example, a major triad
     * (bits 0, 4, 7) scores 0, a dominant seventh scores 1, a major seventh scores 3, and bits 0
     * and 7 alone score 3 for the missing third.
     */
    public static int complexity(int code) {
        int c = 0;
        // These counters become 1 when the dim or aug test passes, so the fifth checks below do
        // not charge again for the altered fifth that the prefix implies.
        int midiDegressHasDim = 0;
        int midiDegressHasAug = 0;

        //Third
        if (ChordUtils.isBitSet(3, code)) {
            if (ChordUtils.isBitSet(4, code)) {
                //Since an minor chord uneccessary, just add the 3rd as 9th
                c = c + 3;
            } else {
                c = c + 0;
            }
        } else if (ChordUtils.isBitSet(4, code)) {
            c = c + 0;
        }

        if (ChordUtils.isBitSet(6, code) && ChordUtils.isBitSet(3, code) && !ChordUtils.isBitSet(10, code) && !ChordUtils.isBitSet(11, code)) {
            c = c + 1;
            midiDegressHasDim = midiDegressHasDim +1;
        }
        if (ChordUtils.isBitSet(8, code) && ChordUtils.isBitSet(4, code) && !ChordUtils.isBitSet(9, code) && !ChordUtils.isBitSet(10, code)) {
            c = c + 1;
            midiDegressHasAug = midiDegressHasAug +1;
        }
        //Second
        if (ChordUtils.isBitSet(1, code)) {
            // A flat 2nd costs 5 whether or not a third is present.
            if (!ChordUtils.isBitSet(3, code)&&!ChordUtils.isBitSet(4, code)) {
                c = c + 5;}
            else {
                c = c + 5;
            }
        }
        if (ChordUtils.isBitSet(2, code)) {
            if (!ChordUtils.isBitSet(3, code)&&!ChordUtils.isBitSet(4, code)) {
                c = c + 3;
            }
            else {
                c = c + 4;
            }
        }
        //Fourth
        if (ChordUtils.isBitSet(5, code)) {
            if (!ChordUtils.isBitSet(3, code)&&!ChordUtils.isBitSet(4, code)) {
                c = c + 2;
            } else {
                c = c + 3;
            }
        }

        //Third is removed
        if (!ChordUtils.isBitSet(2, code) && !ChordUtils.isBitSet(3, code) && !ChordUtils.isBitSet(4, code) && !ChordUtils.isBitSet(5, code)) {
            c = c + 3;
        }
        //Sevenths
        if (ChordUtils.isBitSet(10, code) || ChordUtils.isBitSet(11, code)) {
            c = c + 1;
            if (ChordUtils.isBitSet(11, code)) {
                c = c + 2;
            }
            //six
            if (ChordUtils.isBitSet(9, code)) {
                c = c + 4;
            }
            //nine
            if (ChordUtils.isBitSet(14, code)) {
                c = c + 2;
            }
            if (ChordUtils.isBitSet(13, code)) {
                c = c + 5;
            }
            if (ChordUtils.isBitSet(15, code)) {
                c = c + 5;
            }
            //eleven
            if (ChordUtils.isBitSet(17, code)) {
                if ((ChordUtils.isBitSet(14, code)) || (ChordUtils.isBitSet(13, code)) || (ChordUtils.isBitSet(15, code))) {
                    c = c + 2;
                } else {
                    c = c + 6;
                }
            }
            if (ChordUtils.isBitSet(16, code)) {
                c = c + 5;
            }
            if (ChordUtils.isBitSet(18, code)) {
                c = c + 5;
            }
            //thirteen
            if (ChordUtils.isBitSet(21, code)) {
                if (((ChordUtils.isBitSet(14, code)) || (ChordUtils.isBitSet(13, code)) || (ChordUtils.isBitSet(15, code)))&&
                        ((ChordUtils.isBitSet(17, code)) || (ChordUtils.isBitSet(16, code)) || (ChordUtils.isBitSet(18, code)))
                        ) {
                    c = c + 2;
                } else {
                    c = c + 8;
                }
            }
            if (ChordUtils.isBitSet(20, code)) {
                c = c + 5;
            }

            if (ChordUtils.isBitSet(22, code)) {
                c = c + 5;
            }
        } else {
            if (ChordUtils.isBitSet(9, code)) {
                if ((ChordUtils.isBitSet(6, code)) && (ChordUtils.isBitSet(3, code))) {
                    c = c +1;  //Dim is assumed if flat 5 and 3 is present
                } else {
                    c = c +2;
                }
            }
            //Ninth
            if (ChordUtils.isBitSet(14, code)) {
                c = c + 3;
            }
            if (ChordUtils.isBitSet(13, code)) {
                c = c + 6;
            }
            if (ChordUtils.isBitSet(15, code)) {
                c = c + 6;
            }
            //Eleven
            if (ChordUtils.isBitSet(17, code)) {
                c = c + 5;
            }
            if (ChordUtils.isBitSet(16, code)) {
                c = c + 6;
            }
            if (ChordUtils.isBitSet(18, code)) {
                c = c + 6;
            }
            //Thirteen
            if (ChordUtils.isBitSet(21, code)) {
                c = c + 5;
            }
            if (ChordUtils.isBitSet(20, code)) {
                c = c + 6;
            }
            if (ChordUtils.isBitSet(22, code)) {
                c = c + 6;
            }
        }
        //Fifth
        if (ChordUtils.isBitSet(7, code)) {
            c = c + 0;
        } else if (ChordUtils.isBitSet(6, code)) {
            if (ChordUtils.isBitSet(3, code) && (!ChordUtils.isBitSet(6, code) || !ChordUtils.isBitSet(3, code))) {
                c = c + 3;
            } else if (midiDegressHasDim == 0) {  //Diminished already implies the flat 5th
                c = c + 4;
            }
        } else if (ChordUtils.isBitSet(8, code)) {
            // A sharp 5 with the major third costs 3 when a 6th or flat 7th is also present.
            // Otherwise it costs 4, unless the aug counter shows the prefix already covers it.
            if (ChordUtils.isBitSet(4, code) && (ChordUtils.isBitSet(9, code) || ChordUtils.isBitSet(10, code))) {
                c = c + 3;
            } else if (midiDegressHasAug == 0) {  //Augmented already implies the sharp 5th
                c = c + 4;
            }
        }
        // A chord with no fifth of any kind always costs 2, whatever the omission setting would be
        // in toSymbol.
        if (!ChordUtils.isBitSet(6, code) && !ChordUtils.isBitSet(7, code) && !ChordUtils.isBitSet(8, code)) {
            c = c + 2;
        }
        // When the perfect fifth sits beside an altered one, the pair costs 3 when the matching
        // third is present and 5 otherwise, matching toSymbol's add5 versus addb5 or add#5.
        if (ChordUtils.isBitSet(7, code)) {
            if (ChordUtils.isBitSet(6, code)) {
                if (ChordUtils.isBitSet(3, code)) {
                    c = c + 3;
                } else {
                    c = c + 5;
                }

            }
            if (ChordUtils.isBitSet(8, code)) {
                if (ChordUtils.isBitSet(4, code)) {
                    c = c + 3;
                } else {
                    c = c + 5;
                }
            }
        }

        return c;
    }

    static boolean hasSecond(int[] midiDegArray) {
        boolean hasSecond = false;

        for (int degree:midiDegArray) {
            if (degree == 2) {
                hasSecond = true;
                break; //Will break out of the for loop
            }
        }

        return hasSecond;
    }

    static boolean hasFourth(int[] midiDegArray) {
        boolean hasFourth = false;

        for (int degree:midiDegArray) {
            if (degree == 5) {
                hasFourth = true;
                break; //Will break out of the for loop
            }
        }

        return hasFourth;
    }

    /**
     * Any of 16, 17 or 18 counts, so flat, plain and sharp 11ths are all treated as an eleventh.
     */
    static boolean hasEleventh(int[] midiDegArray) {
        boolean hasEleventh = false;

        for (int degree:midiDegArray) {
            if (degree == 16|| degree == 17|| degree == 18) {
                hasEleventh = true;
                break; //Will break out of the for loop
            }
        }

        return hasEleventh;
    }

    /**
     * Counts 20, 21 or 22, the flat, plain and sharp 13ths.
     */
    static boolean hasThirteenth(int[] midiDegArray) {
        boolean hasKeyThirteenth = false;

        for (int degree:midiDegArray) {
            if (degree == 20|| degree == 21|| degree == 22) {
                hasKeyThirteenth = true;
                break; //Will break out of the for loop
            }
        }

        return hasKeyThirteenth;
    }

    /**
     * Maps each later index j to an earlier index i whose value differs from it by a multiple of
     * 12, meaning the same pitch class. The inner put overwrites, so j keeps the largest such i.
     * For example, [0,4,12,24] gives {2=0, 3=2}. Arrays with fewer than two entries give an empty
     * table.
     */
    public static Hashtable<Integer, Integer> findOctavePairs(int[] midiDegArray) {
        Hashtable<Integer, Integer> octavePairs = new Hashtable<Integer, Integer>();
        if (midiDegArray.length >= 2) {
            for (int i = 0; i < midiDegArray.length - 1; i++) {
                for (int j = i + 1; j < midiDegArray.length; j++) {
                    // Adding 12 does not change whether the difference is a multiple of 12. Java's
                    // % gives 0 for any exact multiple, including a negative one, so pairs such as
                    // 0 and 24 (-12 % 12 == 0) are found too.
                    if ((midiDegArray[i] - midiDegArray[j] + 12) % 12 == 0) {
                        octavePairs.put(j, i);
                    }
                }
            }
        }

        return octavePairs;
    }
}
