/*
 * Lets the user enter a fingering on a touch-input chord diagram and lists the chords it could
 * spell. onAttach must run before onCreateView, because it reads the tuning, note naming,
 * handedness and fret settings that the diagram set-up uses, and it also registers the fragment
 * with its host activity. setFingering stores the fingering and starts a ReverseChordTask on it.
 * buildReverseChords turns a fingering into candidate chords held in the shared reverseChords
 * list, and resetDiagram empties both that list and the stored fingering. The fingering survives
 * recreation through the "fingering" key of the saved state.
 */
package com.veltalin.libchord.chord.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.platform.BuildFlags;
import com.veltalin.libchord.platform.DeviceUtils;
import com.veltalin.libchord.music.NoteNameVariation;
import com.veltalin.libchord.music.NoteName;
import com.veltalin.libchord.music.NoteNames;
import com.veltalin.libchord.music.TonicChord;
import com.veltalin.libchord.music.Tuning;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.ui.listeners.FingeringListener;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewModule;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the chords matching a fingering entered on the diagram.
 */
public class FragmentChordSelectReverse extends Fragment implements FingeringListener,
        DiagramListener {

    ViewDiagram diagramView;
    Tuning tuning;

    /**
     * One list instance is created in onAttach and reused; buildReverseChords clears, refills and
     * returns this same object, so a caller keeping the returned list sees every later rebuild.
     */
    ArrayList reverseChords;

    ListView listView;

    /**
     * Becomes true after the first updateDiagram, so only that first update launches a chord
     * search.
     */
    boolean initialized = false;

    private boolean leftHanded;

    NoteNameVariation noteNameVariation;

    private int fretParams;

    View rootView;

    int selectionIndex = 0;

    ProgressBar progressBar;
    ImageView logoImage;
    /**
     * True on large layouts; it decides whether the result list frame is shown and whether
     * resetDiagram touches the list widgets.
     */
    boolean showList = false;

    boolean flag = false;

    AdapterView.OnItemClickListener itemClickListener = new ReverseChordClickListener(this);

    public static FragmentChordSelectReverse newInstance() {
        return new FragmentChordSelectReverse();
    }

    @Override
    public void onAttach(Activity activity) {
        // Every setting is read here, before the view exists, and the fingering starts as one -1
        // per string, meaning each string is unplayed.
        noteNameVariation = AppUtils.getNoteNameVariation(activity);
        tuning = AppUtils.getTuning(activity);
        reverseChords = new ArrayList();
        leftHanded = AppUtils.isLeftHanded(activity);
        fretParams = AppUtils.getFretParams(activity);
        fingering = CapoCalculator.newFilledArray(tuning.getStringCount(), -1);
        // If the activity does not implement BannerPositionListener the cast throws, the trace is
        // printed, and the fragment carries on unregistered.
        try {
            BannerPositionListener listener = ((BannerPositionListener) activity);
            listener.setReverseFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showList = DeviceUtils.hasLargeLayout(activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Replaces the blank fingering built in onAttach; the key must match the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            fingering = savedInstanceState.getIntArray("fingering");
        }
        rootView = inflater.inflate(LayoutRes.layout_fragment_chord_reverse, container, false);

        // Large Holo layouts get a plain Holo border with an empty title; every other case gets
        // the arrow border.
        if (BuildFlags.useHolo && DeviceUtils.hasLargeLayout(getActivity())) {
            ((ViewModule) rootView.findViewById(IdRes.viewModuleFragmentChordSelectReverse))
                    .setTypeBordure(BorderType.HOLO);
            ((ViewModule) rootView.findViewById(IdRes.viewModuleFragmentChordSelectReverse))
                    .setTitre("");

        } else {
            ((ViewModule) rootView.findViewById(IdRes.viewModuleFragmentChordSelectReverse))
                    .setTypeBordure(BorderType.HOLO_ARROW);
        }
        diagramView = (ViewDiagram) rootView.findViewById(IdRes.viewDiagramChordSelectReverse);
        diagramView.setTuning(tuning);
        diagramView.setParentFragment(this);
        diagramView.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
        diagramView.setLeftHanded(leftHanded);
        diagramView.setWithColors(true);
        diagramView.setWithRootColorOnly(true);
        diagramView.setRealistic(true);
        diagramView.setFretParams(fretParams);
        diagramView.setInfiniteStringsTop(true);
        diagramView.setStarVisible(false);
        diagramView.setNoteNameVariation(noteNameVariation);
        diagramView.setNoteViewMode(NoteViewMode.MODE_NOTE);
        diagramView.setViewDiagramMode(DiagramMode.TOUCHINPUT_CRD);
        // The diagram always starts blank, even after a restore; the stored fingering is pushed to
        // it on the first updateDiagram.
        diagramView.setDoigteReverse(CapoCalculator.newFilledArray(tuning.getStringCount(), -1));

        listView = (ListView) rootView.findViewById(IdRes.listViewFragmentChordReverse);
        // The list and the spinner stay hidden until there is something to show.
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(itemClickListener);

        progressBar = (ProgressBar) rootView
                .findViewById(IdRes.progressBarIndeterminateChordReverseList);
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        logoImage = (ImageView) rootView.findViewById(IdRes.imageViewLogoChordReverse);

        // Small layouts drop the optional list frame from layout altogether.
        if (!showList) {
            ((FrameLayout) rootView.findViewById(IdRes.frameLayoutListReverseChordOptional))
                    .setVisibility(FrameLayout.GONE);
        }

        return rootView;
    }

    /**
     * A played string's pitch class is (fret + open-string note) % 12. For example, open note 4 at
     * fret 3 gives 7. rootNotes marks each class that occurs, and numberOfRootNotes counts them
     * once each; two strings on class 7 and one on class 11 give a count of 2.
     */
    final ArrayList buildReverseChords(int[] doigte) {
        // -- 1 -- Compute number of distinct notes fretted in doigte

        int[] rootNotes = CapoCalculator.newFilledArray(12, 0);
        int numberOfRootNotes = 0;
        for (int i = 0; i < doigte.length; i++) {
            if (doigte[i] != -1) {
                if (rootNotes[(doigte[i] + tuning.getStringNote(i)) % 12] == 0) {
                    numberOfRootNotes += 1;
                }
                rootNotes[(doigte[i] + tuning.getStringNote(i)) % 12] = 1;
            }
        }

        // -- 1.1 -- Get all fretted note values (pitch classes)
        int[] rootNotesSorted = CapoCalculator.newFilledArray(numberOfRootNotes, -1);
        int[] sortedIndexes = new int[doigte.length];
        // getStringOrder gives a visiting order of string indexes; because the loop reads doigte
        // through it, the first note found in that order ends up at position 0.
        int[] allRootNotes = NoteNames.getStringOrder(tuning, doigte);
        int index = 0;

        // Compile all distinct fretted notes (only listing each note once)
        for (int i = 0; i < doigte.length; i++) {
            // Unplayed strings are marked -1 in doigte
            if (doigte[allRootNotes[i]] == -1) {
                continue;
            }

            // Strings are visited in the order given by getStringOrder; a note
            // is only added the first time it is found
            if (!CapoCalculator.contains(
                    (doigte[allRootNotes[i]] + tuning.getStringNote(allRootNotes[i])) % 12,
                    rootNotesSorted)) {
                // index cannot pass the array's end, because this loop collects the same set of
                // distinct classes that step 1 counted.
                rootNotesSorted[index] = (doigte[allRootNotes[i]] + tuning.getStringNote(allRootNotes[i])) % 12;
                index += 1;
            }

        }
        // -- 1.2 -- We have all distinct notes in an array. Compile
        // reverse chords array

        reverseChords.clear();
        // The first collected note is passed as the second TonicChord argument for every
        // candidate, while each distinct note in turn is the first argument, with intervals from
        // getIntervals measured from it. An all -1 fingering yields an empty array and no chords.
        if (rootNotesSorted.length > 0) {
            reverseChords.add(new TonicChord(NoteName.fromValue(rootNotesSorted[0]),
                    NoteName.fromValue(rootNotesSorted[0]), NoteNames.getIntervals(rootNotes,
                            rootNotesSorted[0])));
        }
        if (rootNotesSorted.length > 1) {
            for (int i = 1; i < rootNotesSorted.length; i++) {
                if (rootNotesSorted[0] != -1 && rootNotesSorted[i] != -1) {
                    reverseChords.add(new TonicChord(NoteName.fromValue(rootNotesSorted[i]),
                            NoteName.fromValue(rootNotesSorted[0]), NoteNames.getIntervals(rootNotes,
                                    rootNotesSorted[i])));
                }
            }
        }

        // The sort uses TonicChord's natural ordering; with zero or one chord there is nothing to
        // order.
        if (reverseChords.size() > 1) {
            Collections.sort(reverseChords);
        }

        return reverseChords;
    }

    @Override
    public void updateDiagram() {

        // Every call redraws the diagram with the current fingering; the first one also feeds it
        // to setFingering so that a restored fingering gets its chords computed.
        diagramView.setDoigteReverse(fingering);

        // The first update also starts the chord search
        if (!initialized) {
            setFingering(fingering);
            initialized = !initialized;
        }

    }

    /**
     * With a view present, the diagram is blanked, and in list mode the adapter is dropped, the
     * list and spinner are hidden and the logo is shown again; the list and fingering are cleared
     * even when no view exists.
     */
    public void resetDiagram(TonicChord test) {
        if (rootView != null) {
            diagramView.setDoigteReverse(CapoCalculator.newFilledArray(tuning.getStringCount(), -1));
            diagramView.invalidate();
            if (showList) {
                listView.setAdapter(null);
                listView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                logoImage.setVisibility(ImageView.VISIBLE);
            }
        }

        // reverseChords are cleared only on reset
        reverseChords.clear();

        // update fingering registry!
        fingering = CapoCalculator.newFilledArray(tuning.getStringCount(), -1);
    }

    /**
     * Counts the searches started, one per non-null setFingering call.
     */
    int requestCount = 0;

    @Override
    public void setFingering(int[] fingering2) {
        // A null fingering is stored but starts no search; otherwise a fresh task is run for each
        // call, with the array passed as the single element of the task's varargs.
        this.fingering = fingering2;
        if (fingering2 == null) {
            return;
        }
        requestCount++;
        ReverseChordTask asyncTask;
        asyncTask = new ReverseChordTask(this);
        asyncTask.execute(new int[][]{
                fingering2
        });
    }

    private int[] fingering;

    @Override
    public void onFingeringApplied(int[] initialFingering) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntArray("fingering", fingering);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // Unregisters by handing the listener null; a missing activity or one of the wrong type
        // only prints a trace, so detaching always reaches super.onDetach.
        try {
            BannerPositionListener listener = ((BannerPositionListener) getActivity());
            FragmentChordSelectReverse locFragChordSel = null;
            listener.setReverseFragment(locFragChordSel);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

}
