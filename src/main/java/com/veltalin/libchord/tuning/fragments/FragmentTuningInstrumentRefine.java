/*
 * Shows a titled list of instruments built by InstrumentListAdapter. Row clicks go to a separate
 * RefineItemClickListener that receives this fragment.
 */
package com.veltalin.libchord.tuning.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.tuning.adapters.InstrumentListAdapter;

public class FragmentTuningInstrumentRefine extends Fragment {

	View rootView;

	ListView listView;

	//Listener du click sur une ligne
	AdapterView.OnItemClickListener itemClickListener = new RefineItemClickListener(this);


	public FragmentTuningInstrumentRefine()
	{
		//Constructeur vide requis
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates against the container without attaching. This lets the layout parameters follow
		// the parent while the fragment manager adds the view.
		rootView = inflater.inflate(LayoutRes.layout_fragment_tuning_instruments_refine, container, false);
        ViewModule module = (ViewModule)rootView.findViewById(IdRes.viewModuleTuningInstrumentsRefine);
        module.setTitre(this.getString(StringIds.Instruments));
        listView = (ListView)rootView.findViewById(IdRes.listViewTuningInstruments);
        //On ajoute l'adapteur des instruments...
        listView.setAdapter(new InstrumentListAdapter(getActivity()));
        listView.setOnItemClickListener(itemClickListener);
		return rootView;
	}

}
