/*
 * Older tuning model that stores each string as a Note plus an octave and precomputes pitches
 * (note value + 12 × octave), width factors, MIDI bytes, the lowest string, the pitch range and a
 * signature string. It can be built from a JSON object whose lists are whitespace-separated
 * numbers. A five-string banjo has the first string's note shifted down five semitones. Sorting
 * orders by instrument, and then custom tunings by identifier.
 */
package com.veltalin.chordcore.model.musical.tunings;

import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.generic.Note;

import java.io.Serializable;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * A class that provides characteristics for a tuning to easily handle it 
 */

@Deprecated
public class LegacyTuning implements Serializable, Comparable {

	private int stringCount;
	private Note [] notes;
	private int [] octaves;
	private float [] widthFactors;
	private byte [] midiPitches;
	private byte [] originalMidiPitches;
	private int lowestPitch;
	private int originalLowestStringIndex;
	private TuningType type;
	private Instrument instrument;
	private String identifier;
	private int nameRes;
	private Note [] originalNotes;
	private int [] originalOctaves;
	public int [] capo;
	private String storageKey = "";
	private boolean capoValid;
	private String signature = "";
	private boolean partialFretBanjo = false;
	private int partialFret = 0;
	private int minPitch;
	private int maxPitch;

	/**
	 * For a five-string banjo this uses the shifted first note and the possibly decremented
	 * octave, not the original values.
	 */
	public int [] getPitches() {
		int [] pitches = new int[this.stringCount];
		for (int i = 0; i < stringCount; i++) {
			pitches[i] = notes[i].getAbs() + octaves[i]*12;
		}
		return pitches;
	}

	public int[] getCapo() {
		return capo;
	}
	
	public boolean hasCapo() { return this.capoValid; }
	
	/** Creates a new tuning **/
	public LegacyTuning(String key, int nameRes, Note [] someNotes, int [] someOctaves, int [] capo, Instrument inst, TuningType typeOfTuning) {
		// The capo counts only when it is non-null and ChordUtils.isSilent does not report it.
		this.nameRes = nameRes;
		this.identifier = key;
		String realKey = key;
		
		if (key == null) {			
			realKey = "";
		} else if (key.equals("")) {
			realKey = "";
		}

		if (capo == null) {
			capoValid = false;
		} else {
			if (ChordUtils.isSilent(capo)) {
				capoValid = false;
			} else {
				capoValid = true;
			}
		}

		stringCount = someNotes.length;
				
		// Example: a custom tuning keyed "Drop" on ref 0 gives "0_Drop", and any factory tuning
		// gives "0_".
		storageKey = inst.getInstrumentRef() + "_" + 
					 (typeOfTuning == TuningType.CUSTOM ? realKey : "");
		
		
		notes = new Note[stringCount];
		originalNotes = new Note [stringCount];
		octaves = new int[stringCount];
		originalOctaves = new int [stringCount];
		widthFactors = new float[stringCount];
		this.capo = new int[stringCount];
		midiPitches = new byte [stringCount];
		originalMidiPitches = new byte [stringCount];
		lowestPitch = someNotes[0].getAbs()+ 12 * someOctaves[0];
		originalLowestStringIndex = 0;

		for (int i = 0; i < stringCount; i++) {
			notes[i] = someNotes[i];
			originalNotes[i] = someNotes[i];
			octaves[i] = someOctaves[i];
			originalOctaves[i] = someOctaves[i];
			// A capo of the wrong length is not copied, so this.capo keeps the zeros of its new
			// array.
			if (capo != null) {
                if (capo.length == stringCount) {
                    this.capo[i] = capo[i];
                }
			} else {
                this.capo[i] = 0;
            }
			
			// Each string adds "pitch$capo" with no separator between strings.
			signature += someNotes[i].getAbs()+ 12 * someOctaves[i] + "$" + this.capo[i];
			
			// The strict comparison keeps the first string on ties.
			if (lowestPitch > someNotes[i].getAbs()+ 12 * someOctaves[i]) {
				lowestPitch = someNotes[i].getAbs()+ 12 * someOctaves[i];
				originalLowestStringIndex = i;
			}
		}
		
		this.type = typeOfTuning;
		this.instrument = inst;
		// This shares the caller's array, so the banjo octave decrement below also changes the
		// caller's array, while originalOctaves keeps the earlier values.
		this.octaves = someOctaves;
		
		

		// Ref 3 is BANJO. Example: note value 2 at octave 4 (pitch 50) gives 2-5<0, so the octave
		// drops to 3 and the note becomes (2+12-5)%12=9, which is pitch 45, or 50-5.
		if (inst.getInstrumentRef() == 3 && someNotes.length == 5) {
			partialFretBanjo = true;
			
			partialFret = 5;
			if (someNotes[0].getAbs() - partialFret < 0 && someOctaves[0] > 0) {
				someOctaves[0]--;
			}
			notes[0] = Note.getNote((someNotes[0].getAbs()+ 12 - partialFret)%12);
		}
		
		for (int i = 0; i < stringCount; i++) {
			// Relative to lowestPitch, which was taken from the unshifted pitches.
			widthFactors[i] = inst.getMaxStringSizeFactor() *
					semitoneRatio(notes[i].getAbs()+ 12 * someOctaves[i], lowestPitch);
			
			midiPitches[i] = (byte) (notes[i].getAbs()+ 12 * someOctaves[i]);
			originalMidiPitches[i] = (byte)(originalNotes[i].getAbs()+ 12 * originalOctaves[i]);
		}

		
		minPitch = notes[0].getAbs()+ 12 * someOctaves[0];
		maxPitch = minPitch;

		if (stringCount > 1) {
			for (int i = 1; i < stringCount; i++) {
                minPitch = Math.min(minPitch, notes[i].getAbs()+ 12 * someOctaves[i]);
                maxPitch = Math.max(maxPitch, notes[i].getAbs()+ 12 * someOctaves[i]);
            }
		}
	}
	
	/** 
	 * Frequency ratio of a pitch relative to a starting pitch
	 * **/
	private float semitoneRatio(int n, int startN) {
		// Example: 12 semitones above startN gives 0.5, and equal pitches give 1.
		return (float) Math.pow(2,  -(n - startN)/12f);
	}

	/** Creates a new tuning **/
	public LegacyTuning(String key, Note [] someNotes, int [] someOctaves, int [] capo, Instrument inst, TuningType typeOfTuning) {
		this(key, 0, someNotes, someOctaves, capo, inst, typeOfTuning);
	}

	/** Creates a tuning given a JSON object **/
	public LegacyTuning (JSONObject object) throws JSONException {
		// nameRes is 0, the capo is read with the octave parser only when "hasCapo" is true, and
		// "nbreNote" sets how many tokens each list supplies.
		this(object.getString("name"),
				parseNotes(object.getString("notes"), object.getInt("nbreNote")),
				parseOctaves(object.getString("octaves"), object.getInt("nbreNote")),
				object.getBoolean("hasCapo")? 
							parseOctaves(object.getString("capo"), object.getInt("nbreNote")) : null,	
				Instrument.getFromRef(object.getInt("inst")), TuningType.fromId(object.getInt("type")));
	}

	/**
	 * Reads the first nbreStrings tokens. Fewer tokens make Scanner.next throw, and non-numeric
	 * tokens make parseInt throw.
	 */
	private static Note[] parseNotes(String noteString, int nbreStrings) {
		Note [] notes = new Note[nbreStrings];
		Scanner sc = new Scanner(noteString);
		int i = 0;

		while (i < nbreStrings) {
			notes[i] = Note.getNote(Integer.parseInt(sc.next()));
			i++;
		}

		return notes;
	}

	private static int [] parseOctaves(String octString, int nbreStrings) {
		int [] octs = new int[nbreStrings];
		Scanner sc = new Scanner(octString);
		int i = 0;

		while (i < nbreStrings) {
			octs[i] = Integer.parseInt(sc.next());
			i++;
		}

		return octs;
	}
	
	/**
	 * Different instruments are ordered by ordinal. On the same instrument only two custom tunings
	 * are ordered, by identifier, and every other pair compares as 0.
	 */
	public int compareOrder(LegacyTuning tuning) {
		return this.instrument.ordinal() != tuning.instrument.ordinal() ?
				this.instrument.ordinal() < tuning.instrument.ordinal() ?
						-1 : 1
				: this.type == TuningType.CUSTOM && tuning.type == TuningType.CUSTOM ?
				this.identifier.compareTo(tuning.identifier) : 0;
	}

	public Instrument getInstrument() {
		return instrument;
	}
	
	public String getIdentifier() { return this.identifier; }

	@Override
	public int compareTo(Object other) {
		return compareOrder((LegacyTuning)other);
	}

	public enum TuningType {
		FACTORY(0),
		CUSTOM (1);
		
		private int id;

		TuningType(int id) {
			this.id = id;
		}
		
		/**
		 * An unknown id falls back to FACTORY.
		 */
		public static TuningType fromId(int id) {
			for (TuningType type : TuningType.values()) {
				if (type.getId() == id) return type;
			}
			
			return FACTORY;
		}

		public int getId() {
			return this.id;
		}
	}
}
