/*
 * Loads the factory and custom scale lists through a ScaleLoader, then fills a tonic/scale list
 * and a category spinner, and reports the chosen pattern with its tonic to the host activity.
 * onActivityCreated starts both loads, and onScaleCategoryLoaded waits until both categories have
 * reported before calling showScales, which relies on the views bound in onCreateView. The tonic,
 * spinner position, first visible row, collapsed flag and selected pattern go into the instance
 * state and are read back in onCreateView. The host is reached by casting the activity to
 * ScaleSelectHost: it is registered in onAttach and cleared in onDetach, and any failure is
 * printed and ignored.
 */
package com.veltalin.libchord.scale.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.R;
import com.veltalin.libchord.common.BuildFlags;
import com.veltalin.libchord.common.DeviceUtils;
import com.veltalin.libchord.common.ScaleCategory;
import com.veltalin.libchord.core.loader.ScaleListener;
import com.veltalin.libchord.core.loader.ScaleLoader;
import com.veltalin.libchord.core.ui.CollapseAnimation;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.ChordPattern;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.ScaleType;
import com.veltalin.libchord.scale.views.ListViewGeneralTonicScale;

import java.util.ArrayList;

public class FragmentScaleSelectList extends Fragment implements ScaleListener, TonicListener, ScaleSelectionListener {

    View rootView;
    Activity activity;
    boolean factoryLoaded = false;
    boolean customLoaded = false;
    boolean collapsed = true;
    /**
     * Restored first visible row; showScales applies it once and then sets it to -1 so a later
     * reload does not scroll the list again.
     */
    int pendingListOffset = 0;
    /**
     * Restored spinner index, applied each time showScales rebuilds the spinner adapter.
     */
    int spinnerPosition = 0;
    NoteName tonic = NoteName.C;
    Button tonicButton;
    ImageButton upDownButton;
    ImageButton dbleRightButton;
    ScaleLoader scaleLoader;
    ListViewGeneralTonicScale tonicList;
    Spinner categorySpinner;
    ArrayList categories = new ArrayList();
    Fragment fragment;
    ProgressBar loadingBar;
    int spinnerReady = 0;
    int pendingSelection = 0;
    /**
     * Last selected pattern; while it is null, showScales clicks row 0 instead of re-announcing a
     * selection to the host.
     */
    ChordPattern scale;
    /**
     * Passed with noteNameVariation to getDisplayName when the tonic button text is set; both are
     * read from AppUtils in onAttach.
     */
    private int tonicOctave = 0;
    NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;
    AdapterView.OnItemClickListener itemClickListener = new ScaleItemClickListener(this);



    public static FragmentScaleSelectList newInstance(){
        FragmentScaleSelectList fragmentList = new FragmentScaleSelectList();
        return fragmentList;
    }


    /**
     * Both flags are reset before loading so that showScales runs only after this load has
     * reported both categories.
     */
    private void loadScales(){
        factoryLoaded = false;
        customLoaded = false;
        scaleLoader = new ScaleLoader(this);
        scaleLoader.load(ScaleCategory.FACTORY_SCALES);
        scaleLoader.load(ScaleCategory.CUSTOM_SCALES);
    }

    @Override
    public void onScaleCategoryLoaded(ScaleCategory category) {
        AppUtils.log("DATABASE");
        if(category == ScaleCategory.FACTORY_SCALES)
            factoryLoaded = true;

        if (category == ScaleCategory.CUSTOM_SCALES)
            customLoaded = true;

        // The two categories can report in either order; the list is filled only once both flags
        // are true.
        if( factoryLoaded && customLoaded)
            showScales(scaleLoader.getScales(), scaleLoader.getCategories());
    }

    // Simulates a click on the list item at the given position
    public void selectItem(int position) {
        // The list exists only after onCreateView, so calls made earlier do nothing;
        // performItemClick with a null view and id 0 goes through the list's item click listener.
        if( tonicList != null )
            tonicList.performItemClick(null,position,0);
    }

    //TonicListener
    @Override
    public void onTonicChanged(NoteName newTonic) {

        tonic = newTonic;
        // Updates the button label and the list first, then tells the host about the new Scale
        // built from the current pattern and tonic.
        tonicButton.setText(newTonic.getDisplayName(tonicOctave, noteNameVariation));
        tonicList.setTonic(newTonic);

        // A host that is not a ScaleSelectHost, or a missing activity, only prints a stack trace,
        // so the tonic change still shows in this fragment.
        try{
            ((ScaleSelectHost)getActivity()).onScaleSelected(new Scale(scale,tonic));
        }
        catch(ClassCastException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void saveScale(ChordPattern scale, boolean isFavorite) {
        AppUtils.getScaleDatabase(getActivity()).saveScale(scale, isFavorite);
    }

    /**
     * Called with the loader's scales list and its categories list once both loads finish; it
     * enables navigation, shows the list, rebuilds the category spinner and restores the saved
     * scroll and selection.
     */
    public void showScales(ArrayList scales, ArrayList factoryScales) {
        AppUtils.log("SETSCALES");
        if (rootView != null ){
            // In the expanded view, the double-right button is animated with CollapseAnimation and
            // the up/down icon is set to the drawable named by the theme's up attribute.
            if( !collapsed ){
                CollapseAnimation animation = new CollapseAnimation(dbleRightButton, 0);
                dbleRightButton.startAnimation(animation);
                TypedValue outValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.up,outValue,true);
                upDownButton.setImageDrawable(getResources().getDrawable(outValue.resourceId));
            }
            // Stays disabled from onCreateView until the scales have been shown here.
            upDownButton.setEnabled(true);
        }

        if( tonicList != null ) {
            if( scales != null ) {
                tonicList.setTonic(tonic);
                tonicList.setScales(scales, factoryScales);
                tonicList.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                if( !collapsed )
                    tonicList.setDetailsVisible(true);
                // Builds the spinner entries: ALL first, then a ScaleType each time it differs
                // from the previous pattern's type, walking the second list and then the first.
                // For example, types A, A, B and then B, C give ALL, A, B, C; a type that comes
                // back later, as in A, B, A, is added again, and a pattern of type ALL adds
                // nothing.
                categories.clear();
                ScaleType currentType = ScaleType.ALL;
                categories.add(ScaleType.ALL);
                if(factoryScales != null) {
                    for (ChordPattern s : ((ArrayList<ChordPattern>) factoryScales)) {
                        if (s.getScaleType() != currentType) {
                            currentType = s.getScaleType();
                            categories.add(currentType);
                        }
                    }
                }
                // currentType carries over from the previous loop, so a type shared across the
                // boundary of the two lists is not added twice.
                if(scales != null) {
                    for (ChordPattern s : ((ArrayList<ChordPattern>) scales)) {
                        if (s.getScaleType() != currentType) {
                            currentType = s.getScaleType();
                            categories.add(currentType);
                        }
                    }
                }

                // Spinner's filters

                ArrayList names = new ArrayList();

                // Names are added in the order of categories, so a spinner position also indexes
                // categories.
                for (ScaleType st : (ArrayList<ScaleType>)(categories)) {
                    names.add(getString(st.getNameResId()));
                }

                ArrayAdapter adapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(adapter);
                // The listener is detached while the restored position is set and attached again
                // afterwards.
                categorySpinner.setOnItemSelectedListener(null);
                categorySpinner.setSelection(spinnerPosition);
                categorySpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
                spinnerReady = 1;

                // Zero, -1 or an offset past the end of the list is ignored.
                if( pendingListOffset > 0 && pendingListOffset < tonicList.getCount()) {
                    tonicList.setSelection(pendingListOffset);
                    pendingListOffset = -1;
                }
                if( scale == null )
                    selectItem(0);
                else {
                    try {
                        ((ScaleSelectHost)getActivity()).onScaleSelected(new Scale(scale,tonic));
                    }
                    catch(ClassCastException e) {
                        e.printStackTrace();
                    }
                    catch(NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else AppUtils.log("ListView not ready");
    }


    /**
     * Only toggles the list's details; the collapsed field is left as it is.
     */
    public void setCollapsed(boolean b) {
        if( tonicList != null)
            tonicList.setDetailsVisible(b);
    }

    public void resetTonicList() {
        if (tonicList != null)
            tonicList.reset();
    }

    /**
     * Needs both the list and its adapter; any exception from the simulated click is swallowed.
     */
    public void selectFirstItem() {
        if( tonicList != null && tonicList.getAdapter() != null)
        try {
            selectItem(0);
        }
        catch(Exception e) {}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound the list, spinner and buttons used by
        // showScales.
        loadScales();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept so onDetach can unregister from the same activity.
        this.activity = activity;
        noteNameVariation = AppUtils.getNoteNameVariation(activity);
        tonicOctave = AppUtils.getTonicOctave(activity);

        try{
            ((ScaleSelectHost)activity).setScaleListFragment(this);
        } catch(ClassCastException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keys match those written in onSaveInstanceState.
        if( savedInstanceState != null) {
            tonic = (NoteName) savedInstanceState.getSerializable("tonic");
            spinnerPosition = savedInstanceState.getInt("spinner");
            pendingListOffset = savedInstanceState.getInt("listOffset");
            collapsed = savedInstanceState.getBoolean("collapsedView");
            scale = (ChordPattern)savedInstanceState.getSerializable("scale");
        }

        this.fragment = this;
        rootView = inflater.inflate(R.layout.layout_fragment_scale_select_list, container,false);

        // Large-screen builds on tablets get a plain border with an empty title; all other setups
        // get the arrow border.
        if (BuildFlags.isLargeScreen
                && DeviceUtils.isTablet(getActivity())) {
            ((ViewModule)rootView.findViewById(R.id.viewModuleListScales))
                    .setTypeBordure(BorderType.HOLO);
            ((ViewModule)rootView.findViewById(R.id.viewModuleListScales))
                    .setTitre("");
        }
        else
            ((ViewModule)rootView.findViewById(R.id.viewModuleListScales))
                    .setTypeBordure(BorderType.HOLO_ARROW);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressIndeterminateScale);
        tonicButton = (Button)rootView.findViewById(R.id.buttonFragmentScaleListTonic);
        tonicButton.setText(tonic.getDisplayName(tonicOctave, noteNameVariation));
        tonicButton.setOnClickListener(new TonicButtonClickListener(this));

        tonicList = ((ListViewGeneralTonicScale)rootView.findViewById(R.id.listViewGeneralTonicScale));
        tonicList.setFragmentParent(this);
        tonicList.setNoteNameVariation(noteNameVariation);
        tonicList.setOnItemClickListener(itemClickListener);
        upDownButton = (ImageButton)rootView.findViewById(R.id.buttonNavUpDown);
        dbleRightButton = (ImageButton)rootView.findViewById(R.id.buttonNavDbleRight);
        upDownButton.setOnClickListener(new UpDownClickListener(this));
        dbleRightButton.setOnClickListener(new DbleRightClickListener(this));
        // Enabled in showScales once the scales are in the list.
        upDownButton.setEnabled(false);
        categorySpinner = (Spinner)rootView.findViewById(R.id.spinnerFragmentScaleListTonicCat);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter when the view is torn down drops the list's hold on its rows.
        if(tonicList != null )
            tonicList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if(tonicList != null )
            tonicList.setAdapter(null);
        // Uses the activity stored in onAttach to remove this fragment from the host.
        try{
            ((ScaleSelectHost)activity).setScaleListFragment(null);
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
        outState.putSerializable("tonic",tonic);
        // The spinner position and first visible row are read from the views, so these must have
        // been created in onCreateView.
        outState.putInt("spinner",categorySpinner.getSelectedItemPosition());
        outState.putInt("listOffset",tonicList.getFirstVisiblePosition());
        outState.putBoolean("collapsedView",collapsed);
        outState.putSerializable("scale",scale);
        super.onSaveInstanceState(outState);
    }
}
