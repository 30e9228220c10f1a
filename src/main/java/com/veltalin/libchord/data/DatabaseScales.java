/*
 * Appends the built-in scale patterns to a list the caller supplies and logs how long that took.
 * Each ChordPattern pairs one or more string-resource names with a twelve-character pattern of 0s
 * and 1s and the STANDARD scale type. Calling it twice adds the same five entries again.
 */
package com.veltalin.libchord.data;

import android.os.SystemClock;

import com.veltalin.chordfree.R;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.model.ChordPattern;
import com.veltalin.libchord.model.ScaleType;

import java.util.ArrayList;

public class DatabaseScales {
	

	
	public static void setScales(ArrayList<ChordPattern> standardChordPatterns) {
		long t1 = SystemClock.elapsedRealtime();
		// Each pattern has twelve flags, one per semitone from the root. The first entry gives
		// steps 0, 2, 4, 5, 7, 9 and 11. The int[] form lists every name the scale goes by.
		standardChordPatterns.add(new ChordPattern(new int[] { R.string.scale_Major,R.string.scale_Ionian,R.string.scale_Thaat, R.string.scale_Nid_Murub},"101011010101",ScaleType.STANDARD));
		
		
		// The single-resource constructor is used when a scale has only one name.
		standardChordPatterns.add(new ChordPattern(R.string.scale_Harmonic_Minor,"101101011001",ScaleType.STANDARD));
		standardChordPatterns.add(new ChordPattern(new int[] { R.string.scale_Natural_Minor,R.string.scale_Aeolian,R.string.scale_Gregorian_Scale_II,R.string.scale_Assari_Thaat,R.string.scale_Se,R.string.scale_Kitmun},"101101011010",ScaleType.STANDARD));
		standardChordPatterns.add(new ChordPattern(new int[] { R.string.scale_Pentatonic_Major,R.string.scale_Gong,R.string.scale_Bhopali,R.string.scale_Mohanam,R.string.scale_Deskar,R.string.scale_Bilahari},"101010010100",ScaleType.STANDARD));
		standardChordPatterns.add(new ChordPattern(new int[] { R.string.scale_Pentatonic_Minor,R.string.scale_Minyo,R.string.scale_Pyongjo_Kyemyonjo},"100101010010",ScaleType.STANDARD));

		
		// size() counts everything in the list, including entries that were there before this
		// call, so it is not just the five added here.
		AppUtils.log(standardChordPatterns.size()+" scales set in "+ (SystemClock.elapsedRealtime() - t1)+"ms");

	}

}
