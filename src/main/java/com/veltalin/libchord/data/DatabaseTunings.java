/*
 * Appends the factory tunings for guitar, bass, banjo, mandolin and ukulele to a caller-supplied
 * list and logs the elapsed time. Each Tuning takes a name resource, the open note of each string
 * and a parallel int array with one value per string, plus the instrument and the FACTORY origin.
 * One guitar entry also passes a third per-string array. Entries are appended in source order, and
 * nothing stops a second call from duplicating them.
 */
package com.veltalin.libchord.data;

import static com.veltalin.libchord.model.NoteName.*;

import android.os.SystemClock;

import com.veltalin.chordfree.R;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.model.TuningOrigin;

import java.util.ArrayList;

public class DatabaseTunings {
	
	/**
	 * Instruments with different string counts sit in one list. Every array in a single entry has
	 * the same length as its note list, for example six for guitar and four for bass.
	 */
	public static void setTunings(ArrayList<Tuning> tunings) {
		long t1 = SystemClock.elapsedRealtime();
		///guitar
		tunings.add(new Tuning(R.string.tuning_standard,new NoteName[]{ E, A, D, G,B,E}, new int[] {2,2,3, 3,3,4}, Instrument.GUITAR, TuningOrigin.FACTORY));
		// Same notes and values as the standard guitar entry. The only difference is the extra
		// per-string array, which uses the other Tuning constructor.
		tunings.add(new Tuning(R.string.tuning_standard_with_capo,new NoteName[]{ E, A, D, G,B,E}, new int[] {2,2,3, 3,3,4},new int[]{2,2,2,2,2,2}, Instrument.GUITAR, TuningOrigin.FACTORY));
		tunings.add(new Tuning(R.string.tuning_open_g,new NoteName[]{ D, G, D, G,B,D}, new int[] {2,2,3, 3,3,4}, Instrument.GUITAR, TuningOrigin.FACTORY));
		///bass
		tunings.add(new Tuning(R.string.tuning_bass_4_standard, new NoteName[]{ E, A, D, G},new int[] {1,1,2,2}, Instrument.BASS, TuningOrigin.FACTORY));
		///banjo
		tunings.add(new Tuning(R.string.tuning_banjo_4_standard, new NoteName[]{ C, G, D, A},new int[] {3,3,4,4}, Instrument.BANJO, TuningOrigin.FACTORY));
		// The banjo's five notes are listed as G, D, G, B, D, and its value array follows that
		// order.
		tunings.add(new Tuning(R.string.tuning_banjo_standard_open_g_,new NoteName[]{ G, D, G, B, D},new int[] {4,3,3,3,4},Instrument.BANJO,TuningOrigin.FACTORY)); 
		///mandolin
		tunings.add(new Tuning(R.string.tuning_mandolin_standard,new NoteName[]{ G, D, A, E},new int[] {3,4,4,5},Instrument.MANDOLIN,TuningOrigin.FACTORY)); 
		///ukulele
		tunings.add(new Tuning(R.string.tuning_ukulele_standard, new NoteName[]{ G, C, E, A}, new int[] {4,4,4,4}, Instrument.UKULELE, TuningOrigin.FACTORY));
		
	
		// The logged count is the whole list size, so it includes tunings added before this call.
		AppUtils.log(tunings.size()+" tunings set in "+ (SystemClock.elapsedRealtime() - t1)+"ms");

	}

}
