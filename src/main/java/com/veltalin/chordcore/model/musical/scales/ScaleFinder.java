/*
 * Finds the scales whose notes fit a pitch-class signature by trying each candidate scale at all
 * 12 tonics. The static finders read from ScaleLibrary or from a list passed in, while the
 * instance finder searches the field that the constructor fills asynchronously.
 * findScalesForSignature keeps only full matches and sorts them by category and tonic.
 * findScalesScored can also keep partial matches, scored by the share of the scale's notes that
 * match, and sorts by best score first, then custom category, chord base notes, category order and
 * tonic.
 */
package com.veltalin.chordcore.model.musical.scales;

import android.os.AsyncTask;

import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//A class that can return a list of scales given a signature.

public class ScaleFinder {
    /**
     * The list starts empty and is replaced by the loaded list when ScaleLoadTask finishes, so an
     * instance search made before then covers only the shared scales.
     */
    ArrayList<CMScale> scales = new ArrayList<CMScale>();

    public ScaleFinder() {
        // The constructor returns before loading completes.
        new ScaleLoadTask().execute();

    }

    private class ScaleLoadTask extends AsyncTask<Void, Void, ArrayList<CMScale>> {
        protected void onPreExecute() {

        }

        /**
         * This runs on a background thread; AsyncTask hands the result to onPostExecute on the UI
         * thread, which swaps in the field.
         */
        protected ArrayList<CMScale> doInBackground(Void... inputParam) {
            return ScaleLibrary.getStandardScales();
        }

        protected void onPostExecute(ArrayList<CMScale> loadedResult) {
            applyScales(loadedResult);
        }

        protected void applyScales(ArrayList<CMScale> loadedResult) {
            scales = loadedResult;
        }
    }

    public static ArrayList<CMTonicScale> findScalesForSignature(int signature) {
        ArrayList<CMTonicScale> results = new ArrayList<CMTonicScale>();
        ArrayList<CMScale> scales = ScaleLibrary.getStandardScales();
        for (CMScale scale : scales) {
            // Each scale is tried with each of the 12 pitch classes as tonic, so one scale can
            // yield several results.
            for (int tonicScan = 0; tonicScan < 12; tonicScan++) {
                int numberOfSuperScaleNotes = scale.numberOfIdenticNotesIfSuperScaleOfScaleWithSignature(signature,tonicScan);
                // A zero count is rejected, and a scale counts as a match only when the count
                // equals its number of notes.
                if ( (numberOfSuperScaleNotes != 0) && (numberOfSuperScaleNotes == scale.getNumberOfNotes()) ) {
                    results.add(new CMTonicScale(scale,Note.getNote(tonicScan)));
                }

            }
        }
        // CUSTOM scales sort first, then ascending category reference, then ascending tonic pitch.
        Collections.sort(results, new Comparator<CMTonicScale>() {
            @Override
            public int compare(CMTonicScale lhs, CMTonicScale rhs) {
                return compareCategoryThenTonic(lhs,rhs);
            }

            public int compareCategoryThenTonic(CMTonicScale e1, CMTonicScale e2) {
                if (e1.getScale().getCategory() == ScaleCategory.CUSTOM && e2.getScale().getCategory() != ScaleCategory.CUSTOM) {
                    return -1;
                }
                if (e1.getScale().getCategory() != ScaleCategory.CUSTOM && e2.getScale().getCategory() == ScaleCategory.CUSTOM) {
                    return 1;
                }
                if (e1.getScale().getCategory().getScaleCategoryRef() < e2.getScale().getCategory().getScaleCategoryRef()) {
                    return -1;
                }
                if (e1.getScale().getCategory().getScaleCategoryRef() > e2.getScale().getCategory().getScaleCategoryRef()) {
                    return 1;
                }
                if (e1.tonic.getAbs() < e2.tonic.getAbs()) {
                    return -1;
                }
                if (e1.tonic.getAbs() > e2.tonic.getAbs()) {
                    return 1;
                }
                return 0;
            }
        });
        return results;
    }

    /**
     * Searches this instance's own list plus the shared scales; the list itself is left as it is.
     */
    public ArrayList<CMTonicScale> findScales(int signature, ArrayList<CMTonicChord> chords, ArrayList<CMScale> sharedScales) {
        return findScalesScored(signature, chords, sharedScales, false, scales);
    }

    /**
     * This is a non-exact search, so partial matches are kept with a fractional score.
     */
    public static ArrayList<CMTonicScale> findScales(int signature, ArrayList<CMTonicChord> chords, ArrayList<CMScale> sharedScales,ArrayList<CMScale> scales) {
        return findScalesScored(signature, chords, sharedScales, false, scales);

    }

    /**
     * sharedScales are searched along with a copy of the scales list that is passed in, so the
     * caller's list is left unchanged.
     */
    public static ArrayList<CMTonicScale> findScalesScored(int signature, ArrayList<CMTonicChord> chords, ArrayList<CMScale> sharedScales, boolean mustMatchExactly, ArrayList<CMScale> scales) {
        ArrayList<CMTonicScale> results = new ArrayList<CMTonicScale>();

        //add the shared scales to the scales to search
        if (sharedScales != null && sharedScales.size() > 0) {
            scales = new ArrayList<CMScale>(scales);
            scales.addAll(sharedScales);
        }

        for (CMScale scale : scales) {
            for (int tonicScan = 0; tonicScan < 12; tonicScan++) {
                int numberOfSuperScaleNotes = scale.numberOfIdenticNotesIfSuperScaleOfScaleWithSignature(signature,tonicScan);
                int numberOfColorNotes = scale.getNumberOfNotes();

                if (numberOfSuperScaleNotes != 0) {
                    CMTonicScale tonicScale = new CMTonicScale(scale,Note.getNote(tonicScan));
                    // In exact mode the score is left at its default and only full matches are
                    // added, so ordering falls to the later sort keys.
                    if (mustMatchExactly == false)
                    {
                        // The score is the matching count over the scale's note count; 5 of 7
                        // gives about 0.714, and a full match scores 1.
                        tonicScale.score = ((float)numberOfSuperScaleNotes)/((float)numberOfColorNotes);
                        results.add(tonicScale);
                    } else {
                        if ( numberOfSuperScaleNotes == numberOfColorNotes) {
                            results.add(tonicScale);
                        }
                    }

                }

            }
        }

        if (results.size() >= 1) {
            Collections.sort(results, new Comparator<CMTonicScale>() {
                @Override
                public int compare(CMTonicScale lhs, CMTonicScale rhs) {
                    return compareScoreThenCategory(lhs,rhs);
                }
                // Higher score sorts first. On equal scores CUSTOM scales lead, then tonics that
                // are a base note of any given chord, then ascending category reference and tonic
                // pitch.
                public int compareScoreThenCategory(CMTonicScale e1, CMTonicScale e2) {
                    if (e1.score > e2.score) {
                        return -1;
                    }
                    if (e1.score < e2.score) {
                        return 1;
                    } else {

                        if (e2.getScale().getCategory() == ScaleCategory.CUSTOM && e1.getScale().getCategory() != ScaleCategory.CUSTOM) {
                            return 1;
                        }
                        if (e2.getScale().getCategory() != ScaleCategory.CUSTOM && e1.getScale().getCategory() == ScaleCategory.CUSTOM) {
                            return -1;
                        }

                        if (chords != null && chords.size() > 0) {
                            boolean containedBase1 = false;
                            boolean containedBase2 = false;
                            for (CMTonicChord chord : chords) {
                                // Base notes are compared by reference with ==, so a match needs
                                // the very Note instance that Note.getNote returned for the tonic.
                                if (chord.getBaseNote() == e1.tonic) {
                                    containedBase1 = true;
                                }
                                if (chord.getBaseNote() == e2.tonic) {
                                    containedBase2 = true;
                                }
                                // Scanning stops once both tonics are found, since later chords
                                // cannot change the result.
                                if (containedBase1 && containedBase2) {
                                    break;
                                }
                            }
                            // The chord test decides only when exactly one tonic is a chord base
                            // note; when both or neither are, the category order applies.
                            if (containedBase1 && containedBase2 == false) {
                                return -1;
                            }
                            if (containedBase1 == false && containedBase2) {
                                return 1;
                            }
                        }

                        if (e1.getScale().getCategory().getScaleCategoryRef() < e2.getScale().getCategory().getScaleCategoryRef()) {
                            return -1;
                        }
                        if (e1.getScale().getCategory().getScaleCategoryRef() > e2.getScale().getCategory().getScaleCategoryRef()) {
                            return 1;
                        }
                        if (e1.tonic.getAbs() < e2.tonic.getAbs()) {
                            return -1;
                        }
                        if (e1.tonic.getAbs() > e2.tonic.getAbs()) {
                            return 1;
                        }
                        return 0;
                    }
                }
            });
        }

        return results;
    }

}
