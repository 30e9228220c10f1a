/*
 * Turns a tonic scale and a tuning into a fret grid that marks which positions on each string play
 * a scale note, and wraps that grid in a new fingering. The constructor replaces any null argument
 * with a default, buildNeck computes the grid, and createFingering takes the grid's fret count
 * from the parameters' maximum range. Two private comparators order fingerings by the absolute
 * entropy and then speed of their runs, and place fingerings without a run first.
 */
package com.veltalin.chordcore.model.musical.scales;

import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;
import java.util.Comparator;

public class FingeringGenerator {

    /**
     * Field initializers run before the constructor body, so these defaults are built on every
     * construction and then overwritten by the arguments, or rebuilt when an argument is null.
     */
    public CMTonicScale tonicScale = CMTonicScale.makeStandardMajorScale();
    public CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
    public CMTonicScaleFingererParameters parameters = new CMTonicScaleFingererParameters();
    @Nullable
    public FingeringManager.FingeringTask callback;

    /**
     * A null scale falls back to the standard major scale, a null tuning to the shared settings'
     * current tuning, and null parameters to a fresh default set.
     */
    public FingeringGenerator(CMTonicScale tonicScale, CMTuning tuning, CMTonicScaleFingererParameters parameters) {
        this.tonicScale = tonicScale;
        if (tonicScale == null) {
            this.tonicScale = CMTonicScale.makeStandardMajorScale();
        }
        this.tuning = tuning;
        if (tuning == null) {
            this.tuning = Settings.SharedInstance.getCurrentTuning();
        }
        this.parameters = parameters;
        if (parameters == null) {
            this.parameters = new CMTonicScaleFingererParameters();
        }
    }

    /**
     * Cell values are 1 for a scale note, 0 for anything else, and -1 where a capo blocks the
     * fret; each string gets maxFrets+1 columns, covering frets 0 through maxFrets.
     */
    static CMNeck buildNeck(CMTonicScale tonicScale, CMTuning tuning, int maxFrets) {
        CMNeck neck = new CMNeck(tuning.getNumberOfStrings(), maxFrets);
        for (int s = 0; s < tuning.getNumberOfStrings(); s++) {
            for (int f =0; f < maxFrets+1; f++) {
                //frets 0 to maxFrets (inclusive): 1 marks a scale note, 0 anything else
                if (tuning.hasPartialFret() && s == tuning.getPartialString() && f<tuning.getPartialFret()) {
                    // On the partial string, frets below the partial fret are set to 0 whatever
                    // their pitch.
                    neck.setValue(s,f,0);
                }
                else {
                    // Pitch modulo 12 gives the pitch class, so every octave of a scale note
                    // matches; for example, pitch 64 is checked as 4.
                    if (tonicScale.doesContainNoteAtHeight(tuning.getPitch(s,f)%12)) {
                        neck.setValue(s, f, 1);
                    } else {
                        neck.setValue(s, f, 0);
                    }
                }
            }
        }
        //simulate Capo, if exists: blocked frets get -1, a capo of -1 blocks the whole string
        if (tuning.hasCapo()) {
            for (int s = 0; s < tuning.getNumberOfStrings(); s++) {
                if (tuning.getCapo(s) != 0 ) {
                    for (int f =0; f < maxFrets+1; f++) {
                        // Because && binds tighter than ||, a fret is set to -1 when it was
                        // non-zero and lies below the capo, or when the capo is -1. With a capo of
                        // 2, frets 0 and 1 become -1 only if they held 1.
                        if (neck.getValue(s,f) != 0 && f < tuning.getCapo(s) || tuning.getCapo(s) == -1) {
                            neck.setValue(s,f,-1);
                        }
                    }
                }
            }
        }

        neck.setOffsets(tuning.getPitches());
        return neck;
    }



    /**
     * The new fingering shares this generator's tonic scale and tuning objects; only the neck is
     * freshly built.
     */
    public CMTonicScaleFingering createFingering() {
        CMNeck neck = buildNeck(tonicScale, tuning, parameters.fretsRange.getMaxRange());

        CMTonicScaleFingering newFingering = new CMTonicScaleFingering();
        newFingering.tonicScale = tonicScale;
        newFingering.tuning = tuning;
        newFingering.neck = neck;
        return newFingering;
    }

    public ArrayList<CMTonicScaleFingering> newFingeringList() {
        return new ArrayList<CMTonicScaleFingering>();
    }

    /**
     * Sorts by ascending absolute blockEntropy, then ascending absolute blockSpeed. A fingering
     * with no run sorts before one with a run, and two fingerings without runs compare equal.
     */
    private Comparator<CMTonicScaleFingering> entropySpeedComparator =  new Comparator<CMTonicScaleFingering>() {
        @Override
        public int compare(CMTonicScaleFingering e1, CMTonicScaleFingering e2) {
            return compareEntropySpeed(e1,e2);
        }

        public int compareEntropySpeed(CMTonicScaleFingering e1, CMTonicScaleFingering e2) {
            if (e2.run == null && e1.run != null) {
                return 1;
            }
            if (e2.run != null && e1.run == null) {
                return -1;
            }
            if (e2.run == null && e1.run == null) {
                return 0;
            }
            if (Math.abs(e2.run.properties.blockEntropy) < Math.abs(e1.run.properties.blockEntropy)) {
                return 1;
            }
            if (Math.abs(e2.run.properties.blockEntropy) > Math.abs(e1.run.properties.blockEntropy)) {
                return -1;
            }
            if (Math.abs(e2.run.properties.blockSpeed) < Math.abs(e1.run.properties.blockSpeed)) {
                return 1;
            }
            if (Math.abs(e2.run.properties.blockSpeed) > Math.abs(e1.run.properties.blockSpeed)) {
                return -1;
            }
            // The last tie-break puts the lower minFret first.
            return Integer.valueOf(e1.run.properties.minFret).compareTo(e2.run.properties.minFret);
        }
    };

    /**
     * Uses the same null handling and entropy-then-speed order as entropySpeedComparator. It then
     * compares the gap between absolute speed and absolute entropy, smaller gap first, before
     * falling back to minFret.
     */
    private Comparator<CMTonicScaleFingering> entropySpeedBalanceComparator =  new Comparator<CMTonicScaleFingering>() {
        @Override
        public int compare(CMTonicScaleFingering e1, CMTonicScaleFingering e2) {
            return compareEntropySpeedBalance(e1,e2);
        }

        public int compareEntropySpeedBalance(CMTonicScaleFingering e1, CMTonicScaleFingering e2) {
            if (e2.run == null && e1.run != null) {
                return 1;
            }
            if (e2.run != null && e1.run == null) {
                return -1;
            }
            if (e2.run == null && e1.run == null) {
                return 0;
            }
            if (Math.abs(e2.run.properties.blockEntropy) < Math.abs(e1.run.properties.blockEntropy)) {
                return 1;
            }
            if (Math.abs(e2.run.properties.blockEntropy) > Math.abs(e1.run.properties.blockEntropy)) {
                return -1;
            }
            if (Math.abs(e2.run.properties.blockSpeed) < Math.abs(e1.run.properties.blockSpeed)) {
                return 1;
            }
            if (Math.abs(e2.run.properties.blockSpeed) > Math.abs(e1.run.properties.blockSpeed)) {
                return -1;
            }
            if ( Math.abs(Math.abs(e2.run.properties.blockSpeed) - Math.abs(e2.run.properties.blockEntropy)) < Math.abs(Math.abs(e1.run.properties.blockSpeed) - Math.abs(e1.run.properties.blockEntropy)) ) {
                return 1;
            }
            if ( Math.abs(Math.abs(e2.run.properties.blockSpeed) - Math.abs(e2.run.properties.blockEntropy)) > Math.abs(Math.abs(e1.run.properties.blockSpeed) - Math.abs(e1.run.properties.blockEntropy)) ) {
                return -1;
            }
            return Integer.valueOf(e1.run.properties.minFret).compareTo(e2.run.properties.minFret);

        }
    };
}
