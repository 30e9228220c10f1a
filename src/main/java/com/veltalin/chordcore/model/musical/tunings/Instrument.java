/*
 * Lists the supported instruments, each carrying a name string resource, a main and an alternate
 * icon, a size factor and a stable integer ref. The ref is what stored data and CMTuning
 * identifiers use, and getFromRef maps it back. Drawing constants are chosen by switching on the
 * constant itself rather than read from fields.
 */
package com.veltalin.chordcore.model.musical.tunings;

import com.veltalin.chordfree.R;

import java.io.Serializable;

public enum Instrument implements Serializable {

    /**
     * Arguments in order: name resource, icon, alternate icon, size factor, ref.
     */
    GUITAR(     R.string.instrument_guitar,     R.drawable.instrument_guitar_66dp,      R.drawable.instrument_guitar_100dp,      0.7f,	0),
    BASS(       R.string.instrument_bass,       R.drawable.instrument_bass_66dp,        R.drawable.instrument_bass_100dp,        1.0f,	1),
    UKULELE(    R.string.instrument_ukulele,    R.drawable.instrument_ukulele_66dp,     R.drawable.instrument_ukulele_100dp,     0.5f,	2),
    BANJO(      R.string.instrument_banjo,      R.drawable.instrument_banjo_66dp,       R.drawable.instrument_banjo_100dp,		0.5f,	3),
    MANDOLIN(   R.string.instrument_mandolin,   R.drawable.instrument_mandolin_66dp,    R.drawable.instrument_mandolin_100dp,    0.5f,	4),
    CAVAQUINHO( R.string.instrument_cavaquinho, R.drawable.instrument_class6_66dp,      R.drawable.instrument_class6_100dp,      0.5f,	5),
    BOUZOUKI(   R.string.instrument_bouzouki,   R.drawable.instrument_class8_66dp,      R.drawable.instrument_class8_100dp,      0.5f,	6),
    CHARANGO(   R.string.instrument_charango,   R.drawable.instrument_class10_66dp,     R.drawable.instrument_class10_100dp,     0.5f,	7),
    BALALAIKA(  R.string.instrument_balalaika,  R.drawable.instrument_balalaika_66dp,   R.drawable.instrument_balalaika_100dp,   0.5f,	8);

    private int ressource;
	private int ressourceIcon;
	private int ref;
	private float maxStringSizeFactor;
	private int ressourceIconBis;

	/**
	 * A not very flexible enum to handle app identifiers for instruments
	 */
	Instrument(int ressource, int ressourceIcon, int ressourceIconBis, float maxStringSizeFactor, int ref) {
		this.ressource = ressource;
		this.ressourceIcon = ressourceIcon;
		this.ressourceIconBis = ressourceIconBis;
		this.ref = ref;
		this.maxStringSizeFactor = maxStringSizeFactor;
	}

	/**
	 * An unknown ref falls back to GUITAR instead of failing.
	 */
	public static Instrument getFromRef(int ref) {
		for (Instrument inst : Instrument.values()) {
			if (inst.ref == ref) {
				return inst;
			}
		}
		return GUITAR;
	}

	public int getIconRes() {
		return ressourceIcon;
	}

	/** 
	 * A variation where we may add an icon depending on the number of strings. 
	 * The alternate icon is used for a five-string bass
	 * **/
	public int getIconRes(int nbreStrings) {
		// Ref 1 is BASS, so only a five-string bass gets the alternate icon.
		if (nbreStrings == 5 && ref == 1)    {
			return ressourceIconBis;
		} else {
			return ressourceIcon;
		}

	}

	public int getInstrumentNameRessource() {
		return ressource;
	}

	public int getInstrumentRef() {
		return ref;
	}
	
	/**
	 * This is the constructor value, which differs from getMaxStringWidthFactor (guitar 0.7 here
	 * against 0.6 there). CMTuning widths use the other one.
	 */
	public float getMaxStringSizeFactor() {
		return maxStringSizeFactor;
	}
	
	/**
	 * Fixed per-instrument width factors that CMTuning multiplies by 2^(-semitones/12) for each
	 * string.
	 */
	public float getMaxStringWidthFactor() {
		float factor = 0.6f;

		switch (this) {
            case UKULELE:
            case BOUZOUKI:
            case MANDOLIN:
            case BALALAIKA:
            case CAVAQUINHO:
                factor = 0.3f;
                break;
            case BANJO:
                factor = 0.2f;
                break;
            case GUITAR:
                factor = 0.6f;
                break;
            case BASS:
                factor = 1.0f;
                break;
        }
		
		
		return factor;
	}
	
	public int getRessourceIconBis() {
		return ressourceIconBis;
	}

	/**
	 * Determines whether the bass is irrelevant for this instrument
	 * (anything but guitar and bass)
	 */ 
	public boolean hasIrrelevantBass() {
		return !(this == Instrument.GUITAR || this == Instrument.BASS);
	}

	/**
	 * Pitch threshold used by CMTuning.hasSpiralForString. Example: with guitar's 40, standard
	 * strings 28, 33 and 38 get a spiral, while 43, 47 and 52 do not.
	 */
	public int limitPitchForSpiral() {
		int result = 40;
		switch (this) {
            case BASS:
                result = 96;
                break;
            case UKULELE:
            case BALALAIKA:
            case BOUZOUKI:
            case MANDOLIN:
            case CAVAQUINHO:
                result = 48;
                break;
            case BANJO:
                result = 30;
                break;
            case GUITAR:
                result = 40;
                break;
		}
		return result;
	}
}
