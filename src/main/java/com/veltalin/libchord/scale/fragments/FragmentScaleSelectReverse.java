/*
 * Lets the user enter notes on a touch-input diagram held as a 12-entry array and runs a
 * FingeringTask on that array against the loaded scales. onActivityCreated loads the factory and
 * custom scale lists; when both have reported, setScales merges them, reveals the diagram and
 * starts the computation. computeFingering cancels any task still running before starting a new
 * one. The host is reached through a ReverseFragmentHost cast, registered in onAttach and cleared
 * in onDetach. The note array and the first visible row of the result list are saved in the
 * instance state and read back in onActivityCreated.
 */
package com.veltalin.libchord.scale.fragments;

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
import com.veltalin.libchord.R;
import com.veltalin.libchord.common.BuildFlags;
import com.veltalin.libchord.common.DeviceUtils;
import com.veltalin.libchord.common.ScaleCategory;
import com.veltalin.libchord.core.loader.ScaleListener;
import com.veltalin.libchord.core.loader.ScaleLoader;
import com.veltalin.libchord.core.ui.listeners.FingeringListener;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.DiagramConstraint;
import com.veltalin.libchord.core.ui.views.DiagramListener;
import com.veltalin.libchord.core.ui.views.DiagramMode;
import com.veltalin.libchord.core.ui.views.NoteViewMode;
import com.veltalin.libchord.core.ui.views.ViewDiagram;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class FragmentScaleSelectReverse extends Fragment implements ScaleListener, FingeringListener, DiagramListener {

    View rootView;
    ViewDiagram diagram;
    Tuning tuning;
    ArrayList fingeringList;
    /**
     * Merged list built in setScales: the first list with the second appended.
     */
    ArrayList scales;
    NoteNameVariation noteNameVariation;
    boolean leftHanded;
    int stringCount;
    int fretCount;
    ScaleLoader scaleLoader;
    ListView scaleListView;
    ProgressBar listProgress;
    ImageView logoImage;
    FingeringTask fingeringTask;
    private ProgressBar loadingBar;
    /**
     * Incremented on each computeFingering call.
     */
    int loadCount = 0;
    boolean restored = false;
    int currentPosition = 0;
    /**
     * True on tablets; otherwise onCreateView hides the optional frame beside the list.
     */
    boolean optionalVisible = false;

    AdapterView.OnItemClickListener itemClickListener = new ReverseHost(this);
    boolean factoryLoaded = false;
    boolean customLoaded = false;
    /**
     * Note input with 12 entries; all zeros until the user touches the diagram or a saved array is
     * restored.
     */
    private int[] array12 = new int[12];
    boolean detached = false;

    boolean fingeringSet = false;

    @Override
    public void onReady() {
        // Pushes the current array, which may be a restored one, to the diagram once it can draw.
        fingeringSet = true;
        diagram.setArray12Fingering(array12);
    }

    public static FragmentScaleSelectReverse newInstance() {
        FragmentScaleSelectReverse fragment = new FragmentScaleSelectReverse();

        return fragment;
    }

    @Override
    public void onScaleCategoryLoaded(ScaleCategory category) {
        if(category == ScaleCategory.FACTORY_SCALES)
            factoryLoaded = true;

        if (category == ScaleCategory.CUSTOM_SCALES)
            customLoaded = true;

        // The two categories can report in either order; setScales runs once both flags are true.
        if( factoryLoaded && customLoaded)
            setScales(scaleLoader.getScales(),scaleLoader.getCategories());
    }

    /**
     * A null first list returns early, so nothing is computed. The second list is appended into
     * the very list object passed first, which scales now references.
     */
    public void setScales(ArrayList factoryScales, ArrayList customScales) {
        if( factoryScales == null)
            return;

        scales = factoryScales;
        if (customScales != null)
            scales.addAll(customScales);
        // The diagram replaces the loading bar only once the scales are available.
        if (diagram != null){
            diagram.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
        AppUtils.log("sonde2");
        computeFingering(array12);
    }

    @Override
    public void onFingeringChanged(int[] array12) {
    }

    /**
     * Keeps the array for onReady and onSaveInstanceState; an earlier task is cancelled so only
     * the newest input produces results.
     */
    @Override
    public void computeFingering(int[] array12) {
        this.array12  = array12;
        loadCount++;
        if( fingeringTask != null)
            fingeringTask.cancel();
        fingeringTask = new FingeringTask(this);
        fingeringTask.execute(array12);
    }



    /**
     * Resets the input to all zeros, redraws the diagram and sends an empty result list with
     * position 0 to the host. Host errors are printed and ignored.
     */
    public void clearFingering() {
        this.array12 = new int[12];
        if (diagram != null) {
            this.diagram.setArray12Fingering(array12);

            try{
                ((ReverseFragmentHost)getActivity()).setFoundScales(new ArrayList(), 0);
            }
            catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hides the result list and its progress bar and shows the logo again; skipped before
        // onCreateView.
        if( rootView != null ) {
                scaleListView.setVisibility(View.INVISIBLE);
                logoImage.setVisibility(View.VISIBLE);

                listProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scaleLoader = new ScaleLoader(this);
        scaleLoader.load(ScaleCategory.FACTORY_SCALES);
        scaleLoader.load(ScaleCategory.CUSTOM_SCALES);

        // The restored array is read after the loads have started; setScales computes with
        // whatever array12 holds when both categories have arrived.
        if( savedInstanceState != null) {
            array12 = savedInstanceState.getIntArray("array");
            currentPosition = savedInstanceState.getInt("currentPosition");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        detached = false;
        optionalVisible = DeviceUtils.isTablet(activity);
        try{
            ((ReverseFragmentHost)activity).setReverseFragment(this);
        } catch(ClassCastException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        noteNameVariation = AppUtils.getNoteNameVariation(activity);
        tuning = AppUtils.getTuning(activity);
        leftHanded = AppUtils.isLeftHanded(activity);
        // The string count comes from the tuning read just above, so the tuning must not be null
        // here.
        stringCount = tuning.getStringCount();
        fretCount = AppUtils.getFretCount(activity);
        fingeringList = new ArrayList();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if( savedInstanceState != null)
            restored = true;
        // Inflated without a parent view group.
        rootView = inflater.inflate(R.layout.layout_fragment_scale_select_reverse, null);
        if (BuildFlags.isLargeScreen
                && DeviceUtils.isTablet(getActivity())) {
            ((ViewModule)rootView.findViewById(R.id.viewModuleFragmentScaleSelectReverse))
                    .setTypeBordure(BorderType.HOLO);
            ((ViewModule)rootView.findViewById(R.id.viewModuleFragmentScaleSelectReverse))
                    .setTitre("");
        }
        else
            ((ViewModule)rootView.findViewById(R.id.viewModuleFragmentScaleSelectReverse))
                    .setTypeBordure(BorderType.HOLO_ARROW);
        diagram = (ViewDiagram)rootView.findViewById(R.id.viewDiagramScaleSelectReverse);
        diagram.setParentFragment(this);
        diagram.setTuning(tuning);
        diagram.setConstraint(DiagramConstraint.CONSTRAINT_WIDTH);
        diagram.setRealistic(true);
        diagram.setWithColors(true);
        diagram.setWithRootColorOnly(true);
        diagram.setLeftHanded(leftHanded);
        diagram.setStarVisible(false);
        diagram.setFretParams(fretCount);
        diagram.setInfiniteStringsTop(true);
        diagram.setNoteNameVariation(noteNameVariation);
        diagram.setNoteViewMode(NoteViewMode.MODE_NOTE);
        // Touch input mode lets the user place notes on the diagram.
        diagram.setViewDiagramMode(DiagramMode.TOUCHINPUT_SCL);
        loadingBar = (ProgressBar)rootView.findViewById(R.id.progressIndeterminateScaleReverse);
        scaleListView = (ListView) rootView.findViewById(R.id.listViewFragmentScaleReverse);
        // The list and its progress bar stay hidden until results are shown.
        scaleListView.setVisibility(View.INVISIBLE);
        scaleListView.setOnItemClickListener(itemClickListener);
        listProgress = (ProgressBar) rootView.findViewById(R.id.progressBarIndeterminateScaleReverseList);
        listProgress.setVisibility(View.INVISIBLE);
        logoImage = (ImageView) rootView.findViewById(R.id.imageViewLogoScaleReverse);

        if( !optionalVisible ){
            FrameLayout frameLayout = ((FrameLayout)rootView.findViewById(R.id.frameLayoutListReverseScaleOptional));
            frameLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDetach() {

        // Marked before the host is cleared, so code checking this flag sees the fragment as gone.
        detached = true;
        try{
            ((ReverseFragmentHost)getActivity()).setReverseFragment(null);
        } catch(ClassCastException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntArray("array", array12);

        // The list exists only after onCreateView; before that only the array is saved.
        if(scaleListView != null)
            outState.putInt("currentPosition", scaleListView.getFirstVisiblePosition());

        super.onSaveInstanceState(outState);
    }
}
