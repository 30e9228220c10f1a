/*
 * Enumerates every way to play one tonic chord on the current tuning's strings, filters and scores
 * the candidates, and returns them sorted. findFingerings must run first: initialize fills the
 * pitch-class tables and the neck map, then the omission mask and present intervals are derived.
 * After that, enumerateFrets is called once per starting fret in fretRange. It recursively assigns
 * a muted, open or fretted position to each string, then passes each complete candidate through
 * isValidFingering and scoreFingering. scoreFingering appends survivors to the shared fingerings
 * list, dropping duplicates via compareFingerings. An optional progress task receives progress
 * reports and is polled for cancellation between almost every stage.
 */
package com.veltalin.chordcore.model.musical.chords;

import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps all search state in instance fields that findFingerings overwrites, so an instance holds
 * the tables and results of only its latest search.
 */
class CMTonicChordFingerer {
	CMTonicChord chord;
	/**
	 * These initializers run before the constructor body, which replaces them with the arguments,
	 * or with equivalent defaults when an argument is null.
	 */
	CMTuning tuning = Settings.SharedInstance.getCurrentTuning();
	CMTonicChordFingererParameters parameters = new CMTonicChordFingererParameters();
	CMTonicChordFingererLocalParameters localParameters = new CMTonicChordFingererLocalParameters();
	/**
	 * Filled only by scoreFingering, which replaces the list with a new copy each time it accepts
	 * a fingering; the last element is the one reported as progress.
	 */
	ArrayList<CMTonicChordFingering> fingerings;
	
	/**
	 * When set, findFingerings publishes progress through it and every stage of the search stops
	 * early once it reports cancellation.
	 */
	@Nullable
	public FingeringController.FingeringTask progressCallback;
	
	boolean enabled = true;
	
	//inferred data
	int[] noteIndexes;
	/**
	 * Indexed by pitch class 0..11, like noteIndexes: the chord note's ponderation, 0 for pitch
	 * classes outside the chord, and -1 for a split bass note that is not a chord note.
	 */
	int[] ponderations;
	/**
	 * One bit per pitch class of the chord notes flagged in localParameters.omissionMask; any
	 * candidate that sounds one of them is rejected in matchesChordNotes.
	 */
	int omittedPitchMask;
	/**
	 * Intervals of the non-omitted chord notes in chord order; matchesChordNotes indexes it when
	 * an inversion is requested, so it must be set before enumeration.
	 */
	int[] presentIntervals;
	/**
	 * Inclusive window of starting frets, taken from localParameters when given, otherwise
	 * 0..pNumberOfFrets; it also caps fretMax in scoreFingering.
	 */
	NSRange fretRange;
	/**
	 * Holds, for each string and fret, the noteIndexes value of the pitch sounded there;
	 * enumerateFrets skips positions whose value is 0.
	 */
	CMNeck neck;
	/**
	 * Only when true can ChordShapeTable override the computed score; initialize recomputes it
	 * against the standard guitar tuning.
	 */
	boolean isStandardTuning;
	/**
	 * When true, each starting fret waits 200 ms before enumeration.
	 */
	boolean delayEnabled = false;
	
	/**
	 * A null chord falls back to a tonic chord built from CMChordList.A01 on Note.C with no split
	 * note. isStandardTuning is provisional until initialize compares the tuning.
	 */
	public CMTonicChordFingerer(CMTonicChord tonicChord, CMTuning aTuning, CMTonicChordFingererParameters aParameters, CMTonicChordFingererLocalParameters localParameters) {
		fingerings = new ArrayList<CMTonicChordFingering>();
		this.chord = tonicChord;
		
		if(chord == null)
			this.chord = new CMTonicChord(CMChordList.A01.getChord(), Note.C, Note.NoNote);
		
		noteIndexes = new int[12];
		this.ponderations = new int[12];
		omittedPitchMask = 0;
		this.presentIntervals = null;
		
		this.tuning = aTuning;
		
		if(this.tuning == null)
			this.tuning = Settings.SharedInstance.getCurrentTuning();
		
		this.parameters = aParameters;
		
		if(parameters == null)
			this.parameters = new CMTonicChordFingererParameters();
		
		this.localParameters = localParameters;
		
		if(localParameters == null)
			this.localParameters = new CMTonicChordFingererLocalParameters();
		
		isStandardTuning = true;
	}
	
	/**
	 * Returns 2 for identical arrays, 0 for different lengths or no preference. With
	 * pForcePrimitive it returns -1 or 1 when every differing string is muted in exactly one of
	 * the two. The fingering that plays the extra strings is preferred: for x32010 against 032010,
	 * fo1 is muted where fo2 plays, giving -1.
	 */
	private int compareFingerings(int[] fo1, int[] fo2){
		int result = 0; //1 = fo1 preferred, -1 fo2 =preferred
		int numberOfStrings = fo1.length;
		boolean fo1MemeString = false; boolean fo2MemeString = false;
		int numberOfDifferences = 0;
		
		if(numberOfStrings != fo2.length) return result;
		
		for(int s = 0; s<numberOfStrings; ++s){
			if(fo1[s] != fo2[s]){
				++numberOfDifferences;
				if(fo1[s] == -1) fo1MemeString = true;
				if(fo2[s] == -1) fo2MemeString = true;
				if(fo1[s] == -1 || fo2[s] == -1) continue;
				else{
					// Two different played frets on one string make the shapes incomparable, so
					// the flags are made equal and neither forced-preference branch can fire.
					fo1MemeString = fo2MemeString;
					break;
				}
			}
		}
		
		if(parameters.pForcePrimitive && fo1MemeString && !fo2MemeString) result = -1;
		else if(parameters.pForcePrimitive && !fo1MemeString && fo2MemeString) result = 1;
		else if(numberOfDifferences == 0) result = 2; //exact same fingering
		
		return result;
	}
	
	/**
	 * With no string sets configured, every candidate fits; otherwise the candidate's set of
	 * played strings must equal at least one of the masks.
	 */
	private boolean fitsStringSet(int[] candidate){
		boolean isInStringSet = true;
		
		if((localParameters != null && localParameters.stringSets != null) && localParameters.stringSets.length != 0){
			isInStringSet = false;
			for(int stringSetMask : localParameters.stringSets)
				if(matchesStringSetMask(candidate, stringSetMask, true)){
					isInStringSet = true;
					break;
				}
		} 
		
		return isInStringSet;
	}
	
	/**
	 * Applies a chain of filters in a fixed order, each returning false on failure. The cheap
	 * string-set and chord-note checks come first. Cancellation also yields false, so a cancelled
	 * search scores nothing more.
	 */
	private boolean isValidFingering(int[] candidate, int lowestFret, FingeringController.FingeringTask progress){
		boolean isValid = false;
		
		if(!fitsStringSet(candidate)) return false;
		if(progress != null && progress.isCancelled()) return false;
		if(!matchesChordNotes(candidate)) return false;
		if(progress != null && progress.isCancelled()) return false;
		
		//omit open
		if(!parameters.pWithFreeStrings){
			for(int s = 0; s<candidate.length; ++s){
				if(candidate[s] == -1) continue;
				if((tuning.hasCapo() && candidate[s] == tuning.getCapo(s)) || (tuning.hasPartialFret() && s == 0 && candidate[s] == tuning.getPartialFret()) || (!tuning.hasCapo() && candidate[s] == 0)) return isValid;

			}
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		//force advanced
		if(tuning.hasCapo()){
			for(int s = 0; s<candidate.length; ++s){
				if((candidate[s] < tuning.getCapo(s) && candidate[s] != -1) || (tuning.getCapo(s) == -1 && candidate[s] != -1)) 
					return isValid;
			}
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		// String 0 may not be fretted below the partial fret. With pDroneIsOpen it must be either
		// muted or exactly at the partial fret.
		if(tuning.hasPartialFret()){
			int partialFret = tuning.getPartialFret();
			if((candidate[0] < partialFret && candidate[0] != -1) || (parameters.pDroneIsOpen && (candidate[0] != partialFret && candidate[0] != -1)))
				return isValid;
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		//basic inversion control
		int bassPitch = - 1;
		int bassString = -1;
		int firstString = -1;

		for(int s = 0; s<candidate.length; ++s){
			if(candidate[s] == -1){
				continue;
			}
			bassString = firstString = s;
			bassPitch = tuning.getPitch(s, candidate[s]);
			break;
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		boolean isInversion = false;
		// An inversion is requested when chord note 0 is omitted, a positive inversion is set, or
		// a permutation is given; any of these disables the root-in-bass rule.
		if(localParameters != null && (ChordUtils.isBitSet(0, localParameters.omissionMask) || localParameters.inversion > 0 || (localParameters.permutation != null && localParameters.permutation.length > 0))) isInversion = true;
		
		// The pitch class of the lowest sounding note must equal the chord's bass height. The rule
		// is skipped when the instrument override is on for an instrument whose bass is
		// irrelevant. With every string muted bassPitch stays -1 and the check passes.
		if((parameters.pForceRoot && !(parameters.pInstrumentOverride && tuning.getInstrument().hasIrrelevantBass())) && !isInversion){ //here compare to bass
			for(int s = bassString+1; s<candidate.length; ++s){
				if(candidate[s] == -1) continue;
				if(tuning.getPitch(s, candidate[s]) < tuning.getPitch(bassString, candidate[bassString])){
					bassPitch = tuning.getPitch(s, candidate[s]);
					bassString = s;
				}
			}
			
			if(bassPitch != -1 && bassPitch%12 != chord.getBassHeight()){ 
				return isValid;
			}
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		// A split bass note that is not a chord note may sound only on bassString. Without the
		// root check above, bassString is simply the first played string rather than the lowest
		// pitch.
		if(chord.isSplit() && firstString != -1) 
			if(noteIndexes[chord.getSplitNote().getAbs()] == -1)
				for(int s = firstString; s<candidate.length; ++s){
					if(tuning.getPitch(s, candidate[s])%12 == chord.getSplitNote().getAbs() && s != bassString) return isValid;
				}
		
		if(progress != null && progress.isCancelled()) return false;
		
		//check completeness
		if(parameters.pForceCompleteness){
			boolean isComplete = true;
			for(int s = 0; s<12; ++s){
				boolean isNoteImportant = (parameters.pUsualOmissions) ? (ponderations[s] == 1) : (ponderations[s] >= 1);
				if(ChordUtils.isBitSet(s, omittedPitchMask)) continue;
				if(!isNoteImportant && ponderations[s] != -1) continue;
				boolean isPresent = false;
				
				for(int st = 0; st<candidate.length; ++st){
					if(tuning.getPitch(st, candidate[st])%12 == s && candidate[st] != -1){
						isPresent = true;
						break;					
					}
				}
				
				if(!isPresent){
					isComplete = false;
					break;
				}
			}
			
			if(!isComplete) return isValid;
		}
		
		if(progress != null && progress.isCancelled()) return false;
		
		//keep the fingering in the right subsection of the neck
		int minFret = parameters.pNumberOfFrets+parameters.pFretSpan;
		
		if(parameters.pAdaptiveSpan){
			
		}
		
		boolean withinRange = true;
		
		// At start fret 0, open notes count toward minFret. Above fret 0, strings resting on their
		// capo or partial fret are ignored, and any fretted note below lowestFret rejects the
		// candidate.
		for(int s = 0; s<candidate.length; ++s){
			if(candidate[s] == -1) continue;
			if(lowestFret == 0) minFret = Math.min(candidate[s], minFret);
			else{				
				int capo = 0;
				
				if(tuning.hasCapo() && tuning.getCapo(s) != -1) capo = tuning.getCapo(s);
				if(tuning.hasPartialFret() && s == 0 && capo < tuning.getPartialFret()) capo = tuning.getPartialFret();
				
				if(candidate[s] != capo){
					minFret = Math.min(candidate[s], minFret);
					if(minFret < lowestFret){
						withinRange = false;
						break;
					}
				}
			}
		}
		
		// minFret cannot be below lowestFret here, so a fretted note must sit exactly on the start
		// fret. Each shape is therefore accepted at one start fret only. For example, x5545x with
		// lowestFret 3 fails and is accepted when the loop reaches start fret 4.
		if(withinRange && minFret <= lowestFret) isValid = true;
		if(progress != null && progress.isCancelled()) isValid = false;
			
		return isValid;
	}
	
	private boolean matchesStringSetMask(int[] fingering, int mask, boolean freeStrings){
		boolean isOK = false;
		
		for(int s = 0; s<fingering.length; ++s){
			if((freeStrings && fingering[s] == -1 && ChordUtils.isBitSet(s, mask)) || (fingering[s] != -1 && !ChordUtils.isBitSet(s, mask))) return isOK;
		}
		
		isOK = true;
		
		return isOK;
	}
	
	/**
	 * Measures a valid candidate's geometry and rejects it if span, finger count or string jumps
	 * exceed the parameters; a lowestFret of -2 lifts these limits. It then numbers the fingers,
	 * scores the candidate and merges it into fingerings. Returns the properties when the
	 * candidate is stored, and null when it is rejected, cancelled or superseded.
	 */
	private CMTonicChordFingeringProperties scoreFingering(int[] fingering, int lowestFret, FingeringController.FingeringTask progress){
		if(progress != null && progress.isCancelled()) return null;
		
		int fretMin, fretMax, derivative, lastFret, lastString;
		int entropy, numberOfFinger, span, connectedness, jumpedFret, topString, bottomString, jumpedStrings, jumpedStringsWithFreeAsJumped;
		int verticalDerivative, verticalEntropy;
		boolean contiguousByString, containsOnlyOpen;
		
		//init
		fretMax = fretMin = lastFret = lastString = 0;
		derivative = entropy = connectedness = verticalDerivative = 0;
		verticalEntropy = verticalDerivative;
		numberOfFinger = 0;
		contiguousByString = containsOnlyOpen = true;
		
		// Seeds fretMin, fretMax and the "last" position from the first string that is neither
		// muted nor at its effective capo. If there is none, containsOnlyOpen stays true and
		// everything stays 0.
		for(int s = 0; s<fingering.length; ++s){
			int effectiveCapo = tuning.getCapo(s);
			
			if(tuning.hasPartialFret() && s == 0 && effectiveCapo < tuning.getPartialFret() && effectiveCapo != -1) effectiveCapo = tuning.getPartialFret();
			
			if(fingering[s] != -1 && fingering[s] != effectiveCapo) {
				fretMin = fretMax = lastFret = fingering[s];
				containsOnlyOpen = false;
				lastString = s;
				break;
			}
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		
		// Between successive fretted notes this sums fret distance (derivative), signed fret
		// change (entropy), string distance and signed string-plus-fret change. connectedness
		// counts runs of adjacent played strings. With effective capo 0, x32010 gives derivative
		// 2, entropy -2, verticalDerivative 3, verticalEntropy 1, fretMin 1, fretMax 3 and
		// connectedness 1.
		for(int s = 0; s < fingering.length; ++s){
			
			if(fingering[s] == -1){
				contiguousByString = true;
				continue;	
			}
			
			int effectiveCapo = tuning.getCapo(s);
			
			if(tuning.hasPartialFret() && s == 0 && effectiveCapo < tuning.getPartialFret() && effectiveCapo != -1) effectiveCapo = tuning.getPartialFret();
			
			if(fingering[s] != effectiveCapo){
				derivative += Math.abs(fingering[s]-lastFret);
				entropy += fingering[s]-lastFret;
				
				verticalDerivative += Math.abs(s - lastString);
				verticalEntropy += s - lastString + fingering[s]-lastFret;
			}
			
			// Open strings still raise fretMax, except string 0 on a partial-fret tuning, where
			// only a fretted note counts.
			if(!tuning.hasPartialFret()){
				if(fingering[s] != effectiveCapo){
					++numberOfFinger;
					fretMin = Math.min(fingering[s], fretMin);
				}
				fretMax = Math.max(fingering[s], fretMax);
			}else{
				if(s != 0){
					if(fingering[s] != effectiveCapo){
						++numberOfFinger;
						fretMin = Math.min(fingering[s], fretMin);
					}
					fretMax = Math.max(fingering[s], fretMax);
				}else{
					if(fingering[s] != effectiveCapo){
						++numberOfFinger;
						fretMin = Math.min(fingering[s], fretMin);
						fretMax = Math.max(fingering[s], fretMax);
					}
				}
			}
			
			if(fingering[s] != effectiveCapo){
				lastFret = fingering[s];
				lastString = s;
			}
			
			if(contiguousByString == true){
				++connectedness;
				contiguousByString = false;
			}
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		span = fretMax - fretMin +1;
		
		// The limit stays pFretSpan in every case except two. With adaptive span and lowestFret -1
		// it widens to the whole neck. With -2 and no adaptive span it widens to the candidate's
		// own span.
		int maxAllowedSpan = parameters.pFretSpan;
		
		if(parameters.pAdaptiveSpan && lowestFret != -1){}
		else if(!parameters.pAdaptiveSpan && lowestFret == -1){}
		else if(lowestFret == -2) maxAllowedSpan = Math.max(span, maxAllowedSpan);
		else if(parameters.pAdaptiveSpan && lowestFret == -1) maxAllowedSpan = parameters.pNumberOfFrets;
		
		
		if((!(span <= maxAllowedSpan && fretMax <= fretRange.getMaxRange())) && lowestFret != -2) return null;
		
		if(progress != null && progress.isCancelled()) return null;
		
		boolean isValidBar;
		int numberOfNotesInBar = 0;
		
		ArrayList<CMBar> bars = null;
		boolean isPartialOpen;
		
		// For each played string, the possible bar runs to the last later string reached before
		// one that is played lower. Fret 0, capo-level and partial-fret starts are skipped, and
		// only the first bar found at a fret is kept. For 133211, fret 1 gives a bar on strings
		// 0..5 and fret 3 one on strings 1..2; a run needs at least two notes exactly at the bar
		// fret.
		if(parameters.pWithBar){ //search for bars
			for(int s = 0; s<fingering.length; ++s){
				if(fingering[s] == -1) continue;
				
				int barFret;
				int stringCounter, barMax;
				barMax = stringCounter = s;
				
				barFret = fingering[s];
				
				for(int marker = s+1; marker < fingering.length; ++marker){								
					if(fingering[marker] < fingering[s] && fingering[marker] != -1) break;
					if(fingering[marker] >= fingering[s]) barMax = marker;
				}
				
				if(s == barMax) continue;

				isPartialOpen = false;
				if(tuning.hasPartialFret() && s == 0 && fingering[s] == tuning.getPartialFret()) isPartialOpen = true;
				if(isPartialOpen || barFret == 0 || barFret == tuning.getCapo(s)) continue;
				
				boolean isNewBar = true;
				
				if(bars != null){
					for(CMBar testBar:bars) 
						if(testBar.fret == barFret) {
							isNewBar = false;
							break;
						}
				}
				
				int barTestCounter = 0;
				
				for(int testStringCounter = s; testStringCounter <= barMax; ++testStringCounter){
					if(fingering[testStringCounter] == barFret)
						++barTestCounter;
				}
				 
				if(isNewBar && barTestCounter >= 2){
					if(bars == null) bars = new ArrayList<CMBar>();
					bars.add(CMBar.makeBarAtFret(barFret, s, barMax));
				}
			}
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		//hard removal of bars for the xx0232 shape
		if(chord.getBaseNote() == Note.D && !chord.isSplit() && chord.getChord().getSignature24() == 145 && tuning.getNumberOfStrings() == 6 && fingering[0] == -1 && fingering[1] == - 1 && fingering[2] == 0 && fingering[3] == 2 && fingering[4] == 3 && fingering[5] == 2 && !parameters.pWithAdvancedBar && bars != null){
			bars.clear();
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		CMBar[] validBars = null;
		
		if(bars != null && bars.size() > 0){
			boolean doesBeginAtZero;
			CMBar aBar;
			
			doesBeginAtZero = false;
			Collections.sort(bars);
				
			// Unless both advanced and exact bars are allowed, only the first bar after sorting
			// survives. It must sit at fretMin, and no played string from its stop onward may be
			// lower. Without pWithExactBar it is stretched to the last string.
			if(!(parameters.pWithAdvancedBar && parameters.pWithExactBar)){
				aBar = bars.get(0);
				
				//check for exact bar
				doesBeginAtZero = false;
				if(aBar.fret == fretMin){
						doesBeginAtZero = true;
						for(int marker = aBar.stop; marker < fingering.length; ++marker)
							if(fingering[marker] < aBar.fret && fingering[marker] != -1){ 
								doesBeginAtZero = false;
								break;
							}
				}
				
				if(!parameters.pWithExactBar)
					aBar.stop = fingering.length-1;
				
				if(doesBeginAtZero){
					bars.clear();
					bars.add(aBar);
				}else
					bars.clear();
			}
			
			// Each note covered by a bar stops counting as its own finger and is counted as a bar
			// note; each kept bar then adds back one finger.
			for(int s = 0; s<fingering.length; ++s)
				for(CMBar b:bars)
					if(b.isInBarAtStringAndFret(s, fingering[s])){
						--numberOfFinger;
						++numberOfNotesInBar;
					}
			
			validBars = bars.toArray(new CMBar[bars.size()]);
			numberOfFinger+=validBars.length;
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		if((numberOfFinger > parameters.pNumberOfFingers) && lowestFret != -2) return null;
		
		if(progress != null && progress.isCancelled()) return null;
		
		//finger counting
		int[] fingerNumbers = ChordUtils.repeatArray(fingering.length, -1);
		int fingerIndex = 0;
		int verticalMax = fretMin + parameters.pFretSpan + 1;
		
		if(parameters.pAdaptiveSpan && lowestFret != -1){}
		else if(!parameters.pAdaptiveSpan && lowestFret == -1){}
		else if(parameters.pAdaptiveSpan && lowestFret == -1) verticalMax = parameters.pNumberOfFrets;
		
		for(int verticalIndex = fretMin; verticalIndex< verticalMax; ++verticalIndex)
			for(int s = 0; s<fingering.length; ++s)
				if(isFrettedOnString(fingering, s)){
					if(fingering[s] == verticalIndex){
						isValidBar = false;
						
						if(validBars != null)
							for(CMBar aBar:validBars){
								if(aBar.isInBarAtStringAndFret(s, fingering[s])){
									isValidBar = true;
									if(aBar.start == s)
										++fingerIndex;
									break;
								}
							}
						
						if(!isValidBar)
							++fingerIndex;
						
						fingerNumbers[s] = fingerIndex-1;
					}
				}
		
		if(progress != null && progress.isCancelled()) return null;
		
		//position jumping count - consider vertically
		jumpedFret = 0;
		
		// Counts frets strictly between fretMin and fretMax where no string is played; x32010 has
		// fret 2 filled, so the count is 0.
		for(int verticalIndex = fretMin+1; verticalIndex<fretMax; ++verticalIndex){
			++jumpedFret;
			for(int s = 0; s<fingering.length; ++s)
				if(fingering[s] == verticalIndex){
					--jumpedFret;
					break;
				}
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		//find top and bottom non-free
		topString = -1;
		for(int s = 0; s<fingering.length; ++s)
			if(fingering[s] != -1){
				topString = s;
				break;
			}
		
		// Counted from the far end: 0 means the last string is played, 1 the one before it, and so
		// on.
		bottomString = -1;
		for(int s = 0; s<fingering.length; ++s){
			if(fingering[fingering.length - s -1] != -1){
				bottomString = s;
				break;
			}
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		//find out jumped strings
		jumpedStrings = jumpedStringsWithFreeAsJumped = 0;
		
		// Walks the strings strictly between the outermost played strings. Muted ones count as
		// jumped, and the second counter also includes strings resting on their capo value. A
		// shape of only open strings or a single played string is never walked.
		if(!containsOnlyOpen && topString != fingering.length - bottomString - 1)
			for(int jumpIndex = topString+1; jumpIndex<fingering.length-bottomString-1; ++jumpIndex){
				if(fingering[jumpIndex] == -1)
					++jumpedStrings;
				if(fingering[jumpIndex] == -1 || fingering[jumpIndex] == tuning.getCapo(jumpIndex))
					++jumpedStringsWithFreeAsJumped;
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		
		
		//check string jumps
		if(jumpedStringsWithFreeAsJumped != 0 && !parameters.pWithJump && !(lowestFret == -2)) return null;
		
		//score
		
		int notePonMask = 0;
		for(int pIndex = 0; pIndex<12; ++pIndex)
			if(ponderations[pIndex] != 0)
				notePonMask = ChordUtils.setBit(pIndex, notePonMask, true);
		
		if(progress != null && progress.isCancelled()) return null;
		
		for(int s = 0; s<fingering.length; ++s){
			if(fingering[s] != -1)
				notePonMask = ChordUtils.setBit(tuning.getPitch(s, fingering[s])%12, notePonMask, false);
		}
		
		int missingNoteCount = ChordUtils.bitCount(notePonMask);
		
		// The finger argument is fingerIndex from the numbering pass, not numberOfFinger. A
		// positive shape-table score replaces the computed one entirely.
		double score = computeScore(fretMin, fingerIndex, span, numberOfNotesInBar, jumpedStrings);
		
		//shape bonus
		if(isStandardTuning){
			double shapeBonus = ChordShapeTable.getShapeScore(fingering, chord);
			if(shapeBonus > 0) score = shapeBonus;
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		//manage fingering uniqueness
		ArrayList<CMTonicChordFingering> preservedFingerings = new ArrayList<CMTonicChordFingering>(fingerings);
		boolean addFingering = true;
		for(int i = 0; i<preservedFingerings.size(); ++i){
			int[] existingFingering = preservedFingerings.get(i).getFingering();
			int comparisonResult = compareFingerings(existingFingering, fingering);
			
			switch(comparisonResult){
			case -1:
				preservedFingerings.remove(i);
				--i;
				break;
			case 0:
				break;
			case 1: 
			case 2:
				addFingering = false;
				break;
			default: break;
			}
			
			if(!addFingering) 
				break;
		}
		
		if(progress != null && progress.isCancelled()) return null;
		
		if(addFingering){
			CMTonicChordFingeringProperties properties = new CMTonicChordFingeringProperties();
			
			properties.fretMin = fretMin;
			properties.fretMax = fretMax;
			properties.numberOfFinger = numberOfFinger;
			properties.span = span;
			properties.derivative = derivative;
			properties.verticalDerivative = verticalDerivative;
			properties.entropy = entropy;
			properties.verticalEntropy = verticalEntropy;
			properties.connectedness = connectedness;
			properties.jumpedFrets = jumpedFret;
			properties.jumpedStrings = jumpedStrings;
			properties.jumpedStringsWithFreeAsJumped = jumpedStringsWithFreeAsJumped;
			properties.topString = topString;
			properties.bottomString = bottomString;
			properties.numberOfMissingNotes = missingNoteCount;
			properties.numberOfNotesInBar = numberOfNotesInBar;
			properties.score = score;
			
			if(progress != null && progress.isCancelled()) return null;
			
			preservedFingerings.add(new CMTonicChordFingering(fingering, chord, tuning, parameters, localParameters, properties, fingerNumbers, validBars));
			fingerings = new ArrayList<CMTonicChordFingering>(preservedFingerings);
			
			return properties;
		}
		
		return null;
	}
	
	/**
	 * Splits a permutation into three runs separated by its first two negative entries. It maps
	 * each non-omitted entry to a chord interval shifted by the inversion, and checks sorted
	 * pitches against that order. Entries of firstRange are compared with the lowest pitches.
	 */
	class ChordShapeMatcher{
		int[] firstRange;
		int[] middleRange;
		int[] lowestRange;
		int[] firstRangeIntervals;
		int[] middleRangeIntervals;
		int[] lowestRangeIntervals;
		
		int[] totalIntervals;
		
		/**
		 * Expects at least two negative separators; with fewer, the computed range lengths go
		 * negative and the array allocation throws. For {0,2,-1,1,-1,3}, the ranges are {0,2}, {1}
		 * and {3}.
		 */
		ChordShapeMatcher(int[] inChord, int omissionMask, int inversion, CMTonicChord originalChord){
			//independent range
			{
				int separatorIndex = -1;
				int secondSeparatorIndex = -1;
				
				for(int s = 0; s<inChord.length; ++s){
					if(inChord[s] < 0){
						if(separatorIndex < 0)
							separatorIndex = s;
						else
							{ secondSeparatorIndex = s; break; }
					}
				}
				
				int firstRangeLength = separatorIndex;
				int middleRangeLength = secondSeparatorIndex - separatorIndex - 1;
				int lowestRangeLength = inChord.length - secondSeparatorIndex - 1;
				
				firstRange = new int[firstRangeLength];
				middleRange = new int[middleRangeLength];
				lowestRange = new int[lowestRangeLength];
				
				for(int s = 0; s<firstRangeLength; ++s)
					firstRange[s] = inChord[s];
			
				for(int s = separatorIndex+1; s<separatorIndex+middleRangeLength+1; ++s)
					middleRange[s-separatorIndex-1] = inChord[s];
				
				for(int s = separatorIndex+middleRangeLength+2; s<inChord.length; ++s)
					lowestRange[s-separatorIndex-middleRangeLength-2] = inChord[s];
			}
			
			
			int firstRangeIntervalCount = 0;
			int middleRangeIntervalCount = 0;
			int lowestRangeIntervalCount = 0;
	
			for(int s = 0; s<firstRange.length; ++s){
				if(ChordUtils.isBitSet(firstRange[s], omissionMask)) continue;
				++firstRangeIntervalCount;
			}
	
			for(int s = 0; s<middleRange.length; ++s){
				if(ChordUtils.isBitSet(middleRange[s], omissionMask)) continue;
				++middleRangeIntervalCount;
			}
	
			for(int s = 0; s<lowestRange.length; ++s){
				if(ChordUtils.isBitSet(lowestRange[s], omissionMask)) continue;
				++lowestRangeIntervalCount;
			}
	
			firstRangeIntervals = new int[firstRangeIntervalCount];
			middleRangeIntervals = new int[middleRangeIntervalCount];
			lowestRangeIntervals = new int[lowestRangeIntervalCount];
			totalIntervals = new int[firstRangeIntervalCount + middleRangeIntervalCount + lowestRangeIntervalCount];
	
			{
				int intervalIndex = 0, offset = 0;
				for(int s = 0; s<firstRange.length; ++s){
					if(ChordUtils.isBitSet(firstRange[s], omissionMask)) continue;
					firstRangeIntervals[intervalIndex] = chord.getChord().getRepIntMod(firstRange[s]+inversion);
					totalIntervals[intervalIndex+offset] = firstRangeIntervals[intervalIndex];
					++intervalIndex;
				}
			
				intervalIndex= 0; offset += firstRangeIntervalCount;
				for(int s = 0; s<middleRange.length; ++s){
					if(ChordUtils.isBitSet(middleRange[s], omissionMask)) continue;
					middleRangeIntervals[intervalIndex] = chord.getChord().getRepIntMod(middleRange[s] + inversion);
					totalIntervals[intervalIndex+offset] = middleRangeIntervals[intervalIndex];
					++intervalIndex;
				}
			
				intervalIndex = 0; offset += middleRangeIntervalCount;
				for(int s = 0; s<lowestRange.length; ++s){
					if(ChordUtils.isBitSet(lowestRange[s], omissionMask)) continue;
					lowestRangeIntervals[intervalIndex] = chord.getChord().getRepIntMod(lowestRange[s]+inversion);
					totalIntervals[intervalIndex+offset] = lowestRangeIntervals[intervalIndex];
					++intervalIndex;
				}
			}
		}
		
		/**
		 * Takes ascending pitches. A lowest pitch equal to an outside split note is removed first.
		 * Each remaining pitch class must match base plus totalIntervals, wrapping when there are
		 * more pitches than intervals.
		 */
		boolean matches(int[] test){
			boolean isOK = false;
			int[] testCopy = test.clone();
			
			if(test.length == 0) return isOK;
			
			//check splits
			boolean skipFirst = false;
			if(chord.isSplit() && !chord.isSplitIsInChord())
				if(testCopy[0]%12 == chord.getSplitNote().getAbs()) skipFirst = true;
			
			if(skipFirst && test.length < 2) return isOK;
			
			if(skipFirst){
				int[] t = new int[test.length-1];
				for(int s=1; s<test.length; ++s)
					t[s-1] = test[s];
				testCopy = t;
			}
			
			//verif midi
			for(int s = 0; s<testCopy.length; ++s)
				 if((totalIntervals[s%totalIntervals.length]+chord.getBaseNote().getAbs())%12 != testCopy[s]%12) return isOK;
			
			//verif notes
			for(int s = 0; s<testCopy.length-1; ++s){
				int testCopyLocalGapComputed = testCopy[s+1]-testCopy[s];
				if(s != firstRangeIntervals.length - 1 && s != firstRangeIntervals.length + middleRangeIntervals.length - 1){
					if(testCopyLocalGapComputed >= 12) return isOK;
				}else{
					if(testCopyLocalGapComputed < 12) return isOK;
				}
			}
			
			isOK = true;
			return isOK;
		}
	}
	
	/**
	 * Returns true at once when no omission, inversion or permutation is set. Otherwise any
	 * omitted pitch class fails the candidate. The sounding pitches are sorted ascending for the
	 * inversion and permutation checks.
	 */
	private boolean matchesChordNotes(int[] test){
		int numberOfNotes = 0;
		boolean isOK = false;
		
		if(localParameters.omissionMask == 0 && localParameters.inversion == -1 && localParameters.permutation == null) return true;
		
		ArrayList<Integer> midiTest = new ArrayList<Integer>();
		
		//check if omitted notes are present
		for(int s = 0; s<test.length; ++s){
			if(test[s] != -1){
				++numberOfNotes;
				int midiValue = tuning.getPitch(s, test[s]);
				if(ChordUtils.isBitSet(midiValue%12, omittedPitchMask)) return false;
				midiTest.add(midiValue);
			}
		}
		
		Collections.sort(midiTest);
		int[] sortedPitches = new int[midiTest.size()];
		for(int t = 0; t<midiTest.size(); ++t) sortedPitches[t] = midiTest.get(t).intValue();
		int inversion = localParameters.inversion;
		
		// Sorted pitch s must have the pitch class of presentIntervals[(s+inversion) mod count]
		// above the base, and each present interval must sound exactly once. With intervals
		// {0,4,7} on base class 0 and inversion 1, the pitch classes must rise 4, 7, 0.
		if(inversion >= 0 && (localParameters.permutation == null || localParameters.permutation.length == 0)){
			//middle inversions
			for(int s = 0; s<sortedPitches.length; ++s){
				if(sortedPitches[s]%12 != (chord.getBaseNote().getAbs() + presentIntervals[(s+inversion)%presentIntervals.length])%12)
					return false;
			}
			
			if(numberOfNotes != presentIntervals.length) return false;
		}
			
		if(localParameters.permutation != null && localParameters.permutation.length != 0){
			// With no inversion given, every inversion index up to the chord's note count is
			// tried, and the first match accepts. Without a permutation, only the inversion check
			// above decides.
			if(localParameters.inversion != -1) isOK = new ChordShapeMatcher(localParameters.permutation, localParameters.omissionMask, localParameters.inversion, chord).matches(sortedPitches);
			else{
				for(int inversionTest = 0; inversionTest<chord.getChord().getNumberOfNotesInChord(); ++inversionTest){
					ChordShapeMatcher shapeMatcher = new ChordShapeMatcher(localParameters.permutation, localParameters.omissionMask, inversionTest, chord);
					
					if(shapeMatcher.matches(sortedPitches)){
						isOK = true;
						break;
					}
				}
			}
		}else isOK = true;
		
		return isOK;
	}
	
	/**
	 * Rebuilds the per-search tables: it clears earlier results and maps each chord note's pitch
	 * class to its 1-based index and ponderation. An outside split bass is marked -1, and the neck
	 * is filled with these indexes for every string and fret up to pNumberOfFrets+pFretSpan+1.
	 */
	private void initialize(){
		if(chord != null){
			isStandardTuning = tuning.isSimilarTo(CMTuning.StandardGuitarTuning());
			
			noteIndexes = ChordUtils.repeatArray(12, 0);
			ponderations = ChordUtils.repeatArray(12, 0);
			
			if(fingerings != null)
				fingerings.clear();
			for(int s = 0; s<chord.getChord().getNumberOfNotesInChord(); ++s){
				int index = (chord.getChord().getRepInt(s)+chord.getBaseNote().getAbs())%12;
				noteIndexes[index] = s+1;
				ponderations[index] = chord.getChord().getPonderation(s);
			}
			
			if(chord.isSplit() && !chord.isSplitIsInChord()){
				noteIndexes[chord.getSplitNote().getAbs()%12] = -1;
				ponderations[chord.getSplitNote().getAbs()%12] = -1;
			}
			
			CMNeck neck = new CMNeck(tuning.getNumberOfStrings(), parameters.pNumberOfFrets+parameters.pFretSpan+1);
			
			for(int s = 0; s<tuning.getNumberOfStrings(); ++s){
				for(int f = 0; f<=parameters.pNumberOfFrets+parameters.pFretSpan+1; ++f){
					if(tuning.getPitch(s, f) == -1) continue;
					// Positions where getPitch returns -1 are left as the neck's initial value.
					neck.setValue(s, f, noteIndexes[tuning.getPitch(s, f)%12]);
				}
			}

			this.neck = neck;
			
			
			fretRange = NSRange.makeRange(0, parameters.pNumberOfFrets);	
			if(localParameters.fretRange != null)
				fretRange = localParameters.fretRange;
			
			
		}
	}
	
	/**
	 * Multiplies power-law penalties, so the score falls as the lowest fret, finger count, span
	 * and bar notes grow. Only instruments whose bass matters also penalize jumped strings and
	 * divide bar notes by 3. Fret 0, 3 fingers, span 3 and no bar notes or jumps give 4^-5.49 ×
	 * 4^-3.118 × 1e16, about 6.6e10.
	 */
	double computeScore(int minimumFret, int numberOfFinger, int span, int numberOfNotesInBar, int jumpedStrings){
		double scoreValue = 1;
		
		//more weight on bassFret than on numberOfFinger
		if(tuning.getInstrument().hasIrrelevantBass()) {
            scoreValue *= Math.pow(minimumFret+1, -1.917644022479369*3);
            scoreValue *= Math.pow(numberOfFinger+1, -5.489907786282837);
            scoreValue *= Math.pow(span+1, -6.236291685422914/2);
            scoreValue *= Math.pow(numberOfNotesInBar+1, -1.265019506374364);
        }
		else {
            scoreValue *= Math.pow(minimumFret+1, -1.917644022479369*3);
            scoreValue *= Math.pow(numberOfFinger+1, -5.489907786282837);
            scoreValue *= Math.pow(span+1, -6.236291685422914/2);
            scoreValue *= Math.pow(1+numberOfNotesInBar/3.0, -1.265019506374364);
            scoreValue *= Math.pow(jumpedStrings+1, 2*-3.5227769501477613);
        }

        //scale
		scoreValue *= 1e+16;
		
		return scoreValue;
	}
	
	/**
	 * Runs initialize, then the omission mask and present intervals, so every table is ready
	 * before enumerating. Each start fret from fretRange.location through getMaxRange() gets one
	 * recursive pass. Progress is published only once something has been found: location 0, length
	 * 12 and start fret 6 report 0.5.
	 */
	public ArrayList<CMTonicChordFingering> findFingerings(){
		initialize();
		
		int[] fingering;
		
		omittedPitchMask = computeOmissionMask(); 
		presentIntervals = computePresentIntervals();
		
		fingering = ChordUtils.repeatArray(tuning.getNumberOfStrings(), -1);
		
		fretRange = NSRange.makeRange(0, parameters.pNumberOfFrets);	
		if(localParameters.fretRange != null)
			fretRange = localParameters.fretRange;
		
		int numberOfFingerings = 0, rangeLength = 0;
		CMTonicChordFingering lastFingering = null;
		float progress = 0f;
		FingeringController.ProgressResult result;
		
		for(int s = fretRange.location; s<fretRange.getMaxRange()+1; ++s){
			if(progressCallback != null && fingerings.size() > 0){
				lastFingering = fingerings.get(fingerings.size()-1);
				numberOfFingerings = fingerings.size();
				rangeLength = Math.max(1, fretRange.length);
				progress = (s- fretRange.location)/(float)rangeLength;
				result = new FingeringController.ProgressResult(lastFingering, numberOfFingerings, progress);
				progressCallback.publishProgress2(result);
			}
			
			int fretSpan = parameters.pFretSpan;
			
			if(parameters.pAdaptiveSpan){}
			
			if(delayEnabled) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			
			enumerateFrets(neck, 0, fretSpan, s, false, fingering, progressCallback);
		}
		
		// The user preference picks lexical or score order; if sorting throws, the list is
		// returned in insertion order.
		try {
            if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordSortLexically))
                Collections.sort(fingerings, CMTonicChordFingering.sortLexically);
            else
                Collections.sort(fingerings, CMTonicChordFingering.sortByScore);
        } catch (Exception e){
            e.printStackTrace();
        }
		
		return new ArrayList<CMTonicChordFingering>(fingerings);
	}
	
	/**
	 * Fills fingering one string per recursion level. lowestFret-1 stands for muted, lowestFret-2
	 * for open when free strings are allowed, and real frets run from lowestFret through maxFret.
	 * When every string is set, the candidate is validated and scored.
	 */
	void enumerateFrets(CMNeck neck, int stringIndex, int fretSpan, int lowestFret, boolean hasFree, int[] fingering, FingeringController.FingeringTask progress){
		int maxFret;
		boolean freeStrings = hasFree;
		
		int[] copiedFingering;
		int minFret = lowestFret - 1; 
		
		if(parameters.pAdaptiveSpan){}
		
		//never go past the last fret of the neck
		int limitedSpan = Math.min(fretSpan, parameters.pNumberOfFrets - lowestFret + 1);
		maxFret = lowestFret + limitedSpan - 1;
		
		if(progress != null) if(progress.isCancelled()) return;
		
		if(stringIndex < neck.getNumberOfStrings()){ 
			
			for(int fret = minFret - (parameters.pWithFreeStrings ? 1 : 0); fret < maxFret+1; ++fret){
				if(fret == minFret){ //muted
					fingering[stringIndex] = -1;
					enumerateFrets(neck, stringIndex+1, fretSpan, lowestFret, freeStrings, fingering, progress);
				}else if(fret == minFret-1){ //open
					int capo = 0;
					
					if(tuning.hasCapo() && tuning.getCapo(stringIndex) != -1) capo = tuning.getCapo(stringIndex);
					if(tuning.hasPartialFret() && stringIndex == 0 && capo < tuning.getPartialFret() && capo != -1) capo = tuning.getPartialFret();
					
					// An open string is tried only if its pitch with the capo applied is a chord
					// note or the split bass.
					if(noteIndexes[(tuning.getPitchAtString(stringIndex)+capo)%12] != 0){
						fingering[stringIndex] = capo;
						enumerateFrets(neck, stringIndex+1, fretSpan, lowestFret, freeStrings, fingering, progress);
					}else continue;
				}else{
					if(neck.getValue(stringIndex, fret) == 0) continue;
					
					switch (neck.getValue(stringIndex, fret)) {
					// The split-note position is allowed once, since the flag is passed down the
					// recursion. The missing break deliberately falls through to store the fret.
					case -1:
						if(!freeStrings)
							freeStrings = true;
						else
							continue;
					default:
						fingering[stringIndex] = fret;
						enumerateFrets(neck, stringIndex+1, fretSpan, lowestFret, freeStrings, fingering, progress); 
						break;
					}
				}
			}
			
		}else{
				// The shared array keeps changing as the recursion backtracks, so a clone is what
				// gets validated and stored.
				copiedFingering = fingering.clone();
				if(isValidFingering(copiedFingering, lowestFret, progress))
					scoreFingering(copiedFingering, lowestFret, progress);
			}
	}
	
	/**
	 * Reports a real fretted note: not muted, not fret 0, not the getCapo value, and not the
	 * partial fret on string 0.
	 */
	boolean isFrettedOnString(int[] fingering, int index){
		int effectiveCapo = tuning.getCapo(index);
				
		if(fingering[index] != 0 && fingering[index] != -1 && fingering[index] != effectiveCapo){
			//a partial fret counts as open
			if(tuning.hasPartialFret() && index == 0) 
				if(fingering[index] == tuning.getPartialFret()) 
					return false;
				
			return true;
		}else return false;
	}
	
	/**
	 * Converts the omission mask from chord-note indexes to pitch classes; setting bit 1 marks the
	 * pitch class of the base plus the second chord interval.
	 */
	int computeOmissionMask(){
		int mask = 0;
		
		if(localParameters == null || localParameters.omissionMask == 0) return mask;
		
		for(int s = 0; s<chord.getChord().getNumberOfNotesInChord(); ++s)
			if(ChordUtils.isBitSet(s, localParameters.omissionMask)){
				mask = ChordUtils.setBit((chord.getBaseNote().getAbs()+chord.getChord().getRepInt()[s])%12, mask, true);
			}
		
		return mask;
	}
	
	/**
	 * Keeps the intervals of non-omitted chord notes in chord order; with an omission mask of 0,
	 * every interval is kept.
	 */
	int[] computePresentIntervals(){
		ArrayList<Integer> intervals = new ArrayList<Integer>();
		
		for(int s = 0; s< chord.getChord().getNumberOfNotesInChord(); ++s)
			if(!ChordUtils.isBitSet(s, localParameters.omissionMask))
				intervals.add(chord.getChord().getRepInt()[s]);
		
		int[] array = new int[intervals.size()];
		
		for(int s = 0; s<intervals.size(); ++s)
			array[s] = intervals.get(s).intValue();
		
		return array;
	}
}
