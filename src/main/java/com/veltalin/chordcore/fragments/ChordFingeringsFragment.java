/*
 * Hosts the chord fingering screen and relays between callers and four child fragments looked up
 * by id in its child fragment manager: a controller, a fingering view, a chord info panel and a
 * fingering info panel. Setters forward values to whichever children currently exist and skip the
 * missing ones. Getters read filter state back from the controller and fall back to defaults when
 * it is absent. On attach the host must implement ChordFingeringsFragmentDelegate, from which the
 * fragment copies its starting chord, fingerings, display mode and fingerer parameters.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.NSRange;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererLocalParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.generic.NoteNameDirection;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordFingeringsFragment extends Fragment {

    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is only non-null while
     * attached.
     */
    ChordFingeringsFragmentDelegate delegate;

    /**
     * These defaults stand until onAttach overwrites them with the delegate's values.
     */
    CMTonicChord tonicChord = CMTonicChord.makeStandardMajorTriad(); //default standard chord
    ArrayList<CMTonicChordFingering> fingerings = new ArrayList<>();
    int fingeringIndex = 0;

    FastDiagramView.DotContentMode diagramMode = FastDiagramView.DotContentMode.NOTE;
    /**
     * Read from the shared settings when the fragment object is constructed, then replaced by the
     * delegate's direction in onAttach.
     */
    NoteNameDirection noteNameDirection = Settings.SharedInstance.getNoteNameDirection();

    private boolean openStringsAllowed;
    private CMTonicChordFingererParameters parameters = new CMTonicChordFingererParameters();
    private CMTonicChordFingererLocalParameters localParameters = null;

    public ChordFingeringsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChordFingeringsFragment.
     */
    public static ChordFingeringsFragment newInstance() {
        return new ChordFingeringsFragment();
    }

    /**
     * Forwards the voicing filter to the controller; if the controller is not present the call
     * does nothing.
     */
    public void setVoicingFilter(int omissionMask, int inversionIndex, ArrayList<Integer> permutationOrder) {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            cfcFragment.applyVoicingFilter(omissionMask, inversionIndex, permutationOrder);
        }
    }


    public void setFretRange(NSRange range, boolean includeOpenString) {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {

            // only pass the open strings flag when it differs from the preference
            Boolean openStrings = null;
            // Example: with the ChordAllowOpenStrings preference true, includeOpenString false
            // sets openStrings to false, while includeOpenString true leaves it null.
            if(!
                    (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings)==includeOpenString)
                ) {
                    openStrings = includeOpenString;
            }

            // a range covering the whole neck means no fret range filter
            if(range!= null && range.location==0 && range.getMaxRange() == Settings.SharedInstance.integerValueForPreference(Settings.Preference.NumberOfFrets)) {
                // Example: with NumberOfFrets at 22, a range at location 0 whose getMaxRange is 22
                // takes this branch and passes null. A range at location 1, or a null range, goes
                // to the else branch, and a null range is passed on unchanged.
                cfcFragment.applyFretRangeFilter(null, openStrings);
            } else {
                cfcFragment.applyFretRangeFilter(range, openStrings);
            }

        }
    }

    /**
     * Stores the chord first, then pushes it to the chord info, fingering info and controller
     * children in that order; only the controller gets fetchSetItems.
     */
    public void setTonicChord(CMTonicChord tonicChord, boolean fetchSetItems) {
        //propagate the given tonic chord to the children views
        this.tonicChord = tonicChord;

        ChordInfoFragment cifFragment = findChordInfoFragment();
        if(cifFragment != null) {
            cifFragment.setTonicChord(this.tonicChord);
        }

        ChordFingeringInfoFragment cfifFragment = findFingeringInfoFragment();
        if(cfifFragment != null) {
            cfifFragment.setChord(this.tonicChord);
        }

        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            cfcFragment.setTonicChord(tonicChord, fetchSetItems);
        }
    }

    public void setParameters(CMTonicChordFingererParameters fingParams) {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            cfcFragment.setFingererParameters(fingParams);
        }
    }

    /**
     * Pushes a fingering to the fingering view and the fingering info panel; the controller is not
     * told, and no field here records it.
     */
    public void setFingering(CMTonicChordFingering fingering) {
        //pass and set the fingering to the fingering fragment
        ChordFingeringFragment cfFragment = findFingeringFragment();
        if(cfFragment != null) {
            cfFragment.setChordFingering(fingering);
        }

        ChordFingeringInfoFragment cfifFragment = findFingeringInfoFragment();
        if(cfifFragment != null) {
            cfifFragment.setChordFingering(fingering);
        }
    }

    /**
     * Keeps the mode in diagramMode even when the fingering child is absent, so the field holds
     * the latest requested mode.
     */
    public void setDiagramMode(FastDiagramView.DotContentMode mode) {
        diagramMode = mode;

        ChordFingeringFragment cfFragment = findFingeringFragment();
        if(cfFragment != null) {
            cfFragment.setDotContentMode(mode);
        }
    }

    public void setStringsSet(ArrayList<Integer> stringsSet) {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            cfcFragment.setStringSets(stringsSet);
        }
    }

    /**
     * Each finder casts whatever the child manager holds under its id and returns null when no
     * fragment is registered there, so every caller checks for null before use.
     */
    @Nullable
    ChordFingeringFragment findFingeringFragment() {
        FragmentManager fm = getChildFragmentManager();
        ChordFingeringFragment frag = (ChordFingeringFragment) fm.findFragmentById(R.id.chordFingeringFragment);
        return frag;
    }

    @Nullable
    ChordFingeringsControllerFragment findControllerFragment() {
        FragmentManager fm = getChildFragmentManager();
        ChordFingeringsControllerFragment frag = (ChordFingeringsControllerFragment) fm.findFragmentById(R.id.chordFingeringsControllerFragment);
        return frag;
    }

    @Nullable
    ChordInfoFragment findChordInfoFragment() {
        FragmentManager fm = getChildFragmentManager();
        ChordInfoFragment frag = (ChordInfoFragment) fm.findFragmentById(R.id.chordInfoFragment);
        return frag;
    }

    @Nullable
    ChordFingeringInfoFragment findFingeringInfoFragment() {
        FragmentManager fm = getChildFragmentManager();
        ChordFingeringInfoFragment frag = (ChordFingeringInfoFragment) fm.findFragmentById(R.id.chordFingeringInfoFragment);
        return frag;
    }

    /**
     * Without a controller the omission mask is 0; getInversion uses -1, and the list and range
     * getters use null as their values for the same case.
     */
    public int getOmissionMask() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.getOmissionMask();
        }
        return 0;
    }

    public int getInversion() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.getInversion();
        }
        return -1;
    }

    public ArrayList<Integer> getPermutation() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.getPermutation();
        }
        return null;
    }

    public ArrayList<Integer> getStringSets() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.getStringSets();
        }
        return null;
    }

    public NSRange getFretRange() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.getFretRange();
        }
        return null;
    }

    /**
     * Without a controller, falls back to the stored ChordAllowOpenStrings preference rather than
     * a fragment field.
     */
    public boolean isOpenStringsAllowed() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null) {
            return cfcFragment.isWithFreeStrings();
        }
        return Settings.SharedInstance.booleanValueForPreference(Settings.Preference.ChordAllowOpenStrings);
    }

    /**
     * Asks the controller twice and returns a new default parameter object when the controller is
     * absent or reports null, so callers get a default object instead of null in those cases.
     */
    public CMTonicChordFingererParameters getParameters() {
        ChordFingeringsControllerFragment cfcFragment = findControllerFragment();
        if(cfcFragment != null && cfcFragment.getFingererParameters() != null) {
            return cfcFragment.getFingererParameters();
        } else {
            CMTonicChordFingererParameters params = new CMTonicChordFingererParameters();
            return params;
        }
    }



    /**
     * Throws a RuntimeException when the host does not implement ChordFingeringsFragmentDelegate.
     * Otherwise it copies every delegate value into the fields, replacing the defaults set at
     * construction.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChordFingeringsFragmentDelegate) {
            this.delegate = (ChordFingeringsFragmentDelegate) context;

            //update the parameters
            this.noteNameDirection = delegate.getNoteNameDirection();
            this.openStringsAllowed = delegate.isOpenStringsAllowed();
            this.tonicChord = delegate.getTonicChord();
            this.fingerings = delegate.getFingerings();
            this.diagramMode = delegate.getDotContentMode();
            this.parameters = delegate.getFingererParameters();
            this.localParameters = delegate.getLocalFingererParameters();
        } else {
            throw new RuntimeException(context.toString() + " must implement ChordFingeringsFragmentDelegate");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Only inflates the layout; nothing is bound or forwarded here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.fragment_chord_fingerings, container, false);

        return view;
    }


    /**
     * Drops the delegate so this fragment no longer references the detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    /**
     * Contract the host activity must implement; onAttach reads each of its seven values once per
     * attach rather than on demand.
     */
    public interface ChordFingeringsFragmentDelegate {
        CMTonicChordFingererParameters getFingererParameters();
        CMTonicChordFingererLocalParameters getLocalFingererParameters();
        boolean isOpenStringsAllowed();
        CMTonicChord getTonicChord();
        NoteNameDirection getNoteNameDirection();
        FastDiagramView.DotContentMode getDotContentMode();
        ArrayList<CMTonicChordFingering> getFingerings();
    }
}
