/*
 * Builds the built-in tunings in a fixed display order, creating a new list and new objects on
 * every call. Each preset goes through the resource-name constructor, so each is non-custom and
 * needs the application context for its name.
 */
package com.veltalin.chordcore.model.musical.tunings;

import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class TuningPresets {

    /**
     * Five strings on BANJO make CMTuning treat index 0, here the 55, as the partial string with a
     * five-fret offset.
     */
    public static CMTuning createBanjoOpenG() {
        return new CMTuning(
                R.string.tuning_banjo_standard_open_g_,
                new int[]{55, 38, 43, 47, 50},
                Instrument.BANJO);
    }

    public static ArrayList<CMTuning> getPresets() {

        ArrayList<CMTuning> presets = new ArrayList<>();
        presets.add(CMTuning.StandardGuitarTuning());
        // Fret 2 on every string describes as a straight capo at fret 2 and adds "c020202020202"
        // to the identifier.
        presets.add(new CMTuning(
                R.string.tuning_standard_with_capo,
                new int[]{28, 33, 38, 43, 47, 52},
                new int[]{2, 2, 2, 2, 2, 2},
                Instrument.GUITAR));
        presets.add(new CMTuning(
                R.string.tuning_open_g,
                new int[]{26, 31, 38, 43, 47, 50},
                Instrument.GUITAR));
        presets.add(new CMTuning(
                R.string.tuning_bass_4_standard,
                new int[]{16, 21, 26, 31},
                Instrument.BASS));
        presets.add(createBanjoOpenG());
        presets.add(new CMTuning(
                R.string.tuning_banjo_4_standard,
                new int[]{36, 43, 50, 57},
                Instrument.BANJO));
        presets.add(new CMTuning(
                R.string.tuning_mandolin_standard,
                new int[]{43, 50, 57, 64},
                Instrument.MANDOLIN));
        presets.add(new CMTuning(
                R.string.tuning_ukulele_standard,
                new int[]{55, 48, 52, 57},
                Instrument.UKULELE));

        return presets;
    }
}
