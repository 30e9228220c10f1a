/*
 * Shows one Scale as a small, non-realistic diagram whose display options come from preferences
 * read in onAttach. The diagram calls onReady once it can draw; until then, or when the scale is
 * empty, a logo is shown in its place and the click frame has no listener. showFingering keeps the
 * last scale even before the view or the diagram is ready, and onReady passes it to showFingering
 * again. setOrientation picks the layout and must be called before onCreateView.
 */
package com.veltalin.libchord.scale.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.R;
import com.veltalin.libchord.core.ui.views.ArrowBorderStyle;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class FragmentScaleSelectMiniScale extends Fragment implements DiagramListener {

    /**
     * Set only by onReady; showFingering and showFingeringAt draw the diagram only when this is
     * true.
     */
    boolean ready = false;

    @Override
    public void onReady() {
        ready = true;
        // Replays a scale that arrived before the diagram was ready.
        if( fingering != null )
            showFingering(fingering);
    }

    /**
     * Last scale given to showFingering or picked by showFingeringAt; returned by getFingering.
     */
    Scale fingering;
    View rootView;
    boolean leftHanded;
    int fretCount = 12;
    NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;
    MiniScaleLayout orientation = MiniScaleLayout.PORTRAIT;

    // Lifecycle callbacks

    @Override
    public void onAttach(Activity activity) {

        // The host is told about this fragment; if the activity is not a MiniScaleHost the
        // exception is printed and setup continues.
        try {
            ((MiniScaleHost) activity).setMiniScaleFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These preferences must be read here, before onCreateView passes them to the diagram.
        leftHanded = AppUtils.isLeftHanded(activity);
        noteNameVariation = AppUtils.getNoteNameVariation(activity);
        tuning = AppUtils.getTuning(activity);
        withColors = AppUtils.isWithColors(activity);
        rootColorOnly = AppUtils.isRootColorOnly(activity);
        fretCount = AppUtils.getFretCount(activity);

        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // LANDSCAPE uses the tablet layout, PORTRAIT uses the normal layout with a right-arrow
        // border, and any other value uses the normal layout with its default border.
        if (orientation == MiniScaleLayout.LANDSCAPE)
            rootView = inflater.inflate(R.layout.layout_fragment_scale_select_mini_scale_tablet, container, false);
        else if (orientation == MiniScaleLayout.PORTRAIT) {
            rootView = inflater.inflate(R.layout.layout_fragment_scale_select_mini_scale, container, false);
            ((CompatViewModule)rootView.findViewById(R.id.viewModulePreResultScaleDiagram))
                    .setTypeBordure(ArrowBorderStyle.HOLO_ARROW_RIGHT);
        }
        else
            rootView = inflater.inflate(R.layout.layout_fragment_scale_select_mini_scale, container, false);

        ((CompatViewModule) rootView.findViewById(R.id.viewModulePreResultScaleDiagram)).setTitre("");

        diagram = (ViewDiagram) rootView.findViewById(R.id.viewDiagramPreResult);
        if (orientation == MiniScaleLayout.LANDSCAPE)
            diagram.setLandscape(true);

        diagram.setLeftHanded(leftHanded);
        diagram.setWithColors(withColors);
        diagram.setWithRootColorOnly(rootColorOnly);
        diagram.setTuning(tuning);

        diagram.setParentFragment(this);

        // Width-constrained, non-realistic drawing with the fret count from preferences.
        diagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
        diagram.setRealistic(false);
        diagram.setFretParams(fretCount);
        diagram.setInfiniteStringsTop(false);

        diagram.setStarVisible(false);
        diagram.setNoteNameVariation(noteNameVariation);


        // Note names are shown in landscape and in portrait without arrow; plain portrait keeps
        // the diagram's default note view mode.
        if (orientation == MiniScaleLayout.LANDSCAPE || MiniScaleLayout.PORTRAIT_WO_ARROW == orientation)
            diagram.setNoteViewMode(NoteViewMode.MODE_NOTE);

        logoImage = (ImageView) rootView.findViewById(R.id.imageViewLogoScaleMini);
        buttonFrame = (FrameLayout) rootView.findViewById(R.id.frameLayoutButtonScaleMiniature);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarScaleMini);

        return rootView;
    }

    ImageView logoImage;
    FrameLayout buttonFrame;
    ProgressBar progressBar;
    /**
     * Attached to the button frame only while a scale diagram is visible.
     */
    View.OnClickListener clickListener = new MiniScaleClickListener(this);
    ViewDiagram diagram;
    boolean withColors;
    boolean rootColorOnly;
    private Tuning tuning;

    /**
     * Only read in onCreateView, so a change after the view exists has no effect until the view is
     * recreated.
     */
    public void setOrientation(MiniScaleLayout layout) {
        orientation = layout;
    }

    /**
     * A null argument only clears the stored scale; with no view yet, the scale is stored and
     * drawn later from onReady.
     */
    public void showFingering(Scale f) {
        fingering = f;

        if (f != null)
            AppUtils.log("Get Scale Mini: " + f.getDisplayName(noteNameVariation, 0));

        if ((f != null) && (diagram != null)) {
            // An empty scale, or a diagram that has not reported ready, shows the logo and leaves
            // the frame without a click listener.
            if (!ready || f.isEmpty()) {
                diagram.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                buttonFrame.setOnClickListener(null);
            } else {
                diagram.setTonicScaleFingering(f);
                buttonFrame.setOnClickListener(clickListener);
                logoImage.setVisibility(View.INVISIBLE);
                diagram.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores and shows the entry at position; an empty list shows the logo and leaves the stored
     * scale unchanged, and a null list or missing view does nothing.
     */
    public void showFingeringAt(ArrayList fingeringList, int position) {

        if( fingeringList != null && diagram != null){
            if( !fingeringList.isEmpty() ){
                fingering = (Scale) fingeringList.get(position);
                if( !ready || fingering.isEmpty()) {
                    diagram.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    logoImage.setVisibility(View.VISIBLE);
                    buttonFrame.setOnClickListener(null);
                }
                else {
                    diagram.setTonicScaleFingering(fingering);
                    logoImage.setVisibility(View.INVISIBLE);
                    diagram.setVisibility(View.VISIBLE);
                    buttonFrame.setOnClickListener(clickListener);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            else {
                diagram.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                buttonFrame.setOnClickListener(null);
            }
        }
    }

    public Scale getFingering() {
        return fingering;
    }

    /**
     * Does nothing before onCreateView; otherwise it shows only the progress bar and removes the
     * frame's click listener.
     */
    public void showLoading(){
        if( rootView != null ) {
            logoImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            diagram.setVisibility(View.INVISIBLE);
            buttonFrame.setOnClickListener(null);
        }
    }

}
