/*
 * Edits the header details of a tuning: its name, its instrument and its capo. When attached, it
 * takes the tuning from the host activity through CartoucheListener, and onCreateView then fills
 * the name field, the instrument spinner and the capo summary from it. The capo array is kept in
 * the capo field so it can be saved. Name, instrument and capo go into the bundle on save and are
 * put back in onActivityCreated. Spinner, editor and capo button events are handled by separate
 * listener classes that each receive this fragment.
 */
package com.veltalin.libchord.tuning.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.CompatViewModule;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.Tuning;
import com.veltalin.libchord.model.TuningOrigin;
import com.veltalin.libchord.tuning.CapoFormatter;
import com.veltalin.libchord.tuning.adapters.InstrumentSpinnerAdapter;

/**
 * Fragment affichant les infos par défaut du cartouche d'un accordage
 */
public class FragmentTuningEditCartouche extends Fragment
{
    TextView capoDetail;
    View rootView;
    Instrument instrument;
    EditText nameEdit;
    Tuning tuning;
    ImageButton removeCapoButton, addCapoButton;
    Spinner instrumentSpinner;
    int[] capo;

    AdapterView.OnItemSelectedListener instrumentSelectedListener = new CartoucheItemSelectedListener(this); //Le listener du spinner des instruments

    TextView.OnEditorActionListener editorActionListener = new CartoucheEditorActionListener(this);

    public FragmentTuningEditCartouche()
    {

    }

    public Instrument getInstrument()
    {
        return this.instrument;
    }

    public void setTuning(Tuning argTuning)
    {
        this.tuning=argTuning;
        showCapo(argTuning.getCapo());
    }

    /**
     * Expects at least one entry, because capo[0] is read without a length check. The array is
     * stored before any view update, so it is kept even when capoDetail does not exist yet. A
     * uniform array such as {3,3,3,3,3,3} gives the fret sentence followed by " 3". A uniform
     * array of 0 or of -1 gives the no-capo text. A mixed array such as {0,2,2,2,2,0} is formatted
     * by CapoFormatter.
     */
    public void showCapo(int[] argCapo)
    {
        capo = argCapo;
        int reference = capo[0];
        boolean showIt=true;
        // The loop does not break early. One entry that differs from capo[0] is enough to make the
        // capo non-uniform.
        if (capo.length>1)
            for (int i=1; i<capo.length; i++)
                if (capo[i]!=reference)
                    showIt = false;
        if (showIt)
            if (reference != -1 && reference!=0)
                {
                // capoDetail stays null until onCreateView has run. Calls made before that only
                // record the array.
                if (capoDetail != null)
                    capoDetail.setText(getActivity().getString(StringIds.Straight_capo_at_fret)
                            + " "
                            + reference
                    );
                }
            else
                {
                if (capoDetail!=null)
                    capoDetail.setText(StringIds.No_capo_);
                }
        else
            {
            if (capoDetail!=null)
                capoDetail.setText(CapoFormatter.format(argCapo, getActivity()));
            }
    }

    public String getName()
    {
        return nameEdit.getText().toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Restores the values written by onSaveInstanceState. The spinner position is restored
        // from the saved instrument ordinal.
        if (savedInstanceState != null)
        {
            if (rootView!=null)
                nameEdit.setText(savedInstanceState.getString("name"));
            instrumentSpinner.setSelection(savedInstanceState.getInt("instrument"));
            showCapo(savedInstanceState.getIntArray("capo"));
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        // A failed cast or a failed getTuning() is only printed. The tuning then stays null, and
        // onCreateView leaves the fields empty.
        try
        {
            CartoucheListener listener = (CartoucheListener) activity;
            tuning = listener.getTuning();
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so it is not attached here. The view is
        // returned to the fragment manager instead.
        rootView = inflater.inflate(LayoutRes.layout_fragment_tuning_edit_cartouche, null);

        CompatViewModule rootModule = (CompatViewModule)rootView.findViewById(IdRes.viewModuleTuningEditCartouche);

        //On met un titre vide
        rootModule.setTitre("");


        nameEdit = (EditText)rootView.findViewById(IdRes.editTextTuningName);
        // Sends the keyboard Done action to the name field as soon as it is looked up.
        nameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);


        instrumentSpinner = (Spinner)rootView.findViewById(IdRes.spinnerInst);
        InstrumentSpinnerAdapter spinAdapt = new InstrumentSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, Instrument.values());
        instrumentSpinner.setAdapter(spinAdapt);
        instrumentSpinner.setOnItemSelectedListener(instrumentSelectedListener);

        addCapoButton = (ImageButton)rootView.findViewById(IdRes.buttonNavAddCapo);

        removeCapoButton = (ImageButton)rootView.findViewById(IdRes.buttonNavRemCapo);

        addCapoButton.setOnClickListener(new AddCapoClickListener(this));

        removeCapoButton.setOnClickListener(new RemoveCapoClickListener(this));

        capoDetail = (TextView)rootView.findViewById(IdRes.textViewCapoDetail);

        if (tuning!=null)
        {
            // Factory tunings get the localized prefix string in front of their name. Other
            // origins keep their name unchanged.
            if (tuning.getOrigin() == TuningOrigin.FACTORY)
                nameEdit.setText(getResources().getString(StringIds.my_)+ tuning.getName(getActivity()));
            else
                nameEdit.setText(tuning.getName(getActivity()));
            instrument = tuning.getInstrument();
            ((InstrumentSpinnerAdapter) instrumentSpinner.getAdapter()).setSelectedInstrument(instrument);
            instrumentSpinner.setSelection(instrument.getPosition());
            showCapo(tuning.getCapo());
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("name", getName());
        // Within this class, instrument is assigned only in onCreateView when a tuning was
        // supplied. It must be set before saving, or ordinal() is called on null.
        outState.putInt("instrument", instrument.ordinal());
        // If capo was never set, the capo key is left out of the bundle.
        if (capo!=null)
            outState.putIntArray("capo", capo);
    }

}
