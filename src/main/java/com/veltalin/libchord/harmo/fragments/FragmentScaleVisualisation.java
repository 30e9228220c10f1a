package com.veltalin.libchord.harmo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veltalin.libchord.AnimRes;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.scale.views.ScaleKeyListener;
import com.veltalin.libchord.scale.views.ViewClavier;
import com.veltalin.libchord.scale.views.ViewEchelle;
import com.veltalin.libchord.scale.views.ViewPortee;
import com.veltalin.libchord.storage.FingeringSelector;

/**
 * Shows the selected scale on a scale, staff and keyboard view inside a flipper, and plays keys
 * pressed on them.
 */
public class FragmentScaleVisualisation extends Fragment implements
		ScaleKeyListener {

	// Composants
	TextView scaleNameView;
	ImageView emptyLogo, flipperLogo;
	ViewFlipper flipper;
	ViewClavier keyboardView;
	ViewPortee staffView;
	ViewEchelle scaleView;
	ImageButton navButton;

	// Tonic Scale (kept for rotation)
	Scale tonicScale;

	// Notenames variation
	NoteNameVariation preferences;

	FingeringSelector fingeringSelector;

	View rootView;

	/**
	 * Clique pour navigation vers la note suivante
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {

		// Toggles between sharp and flat names, then redraws the current scale; other variations
		// stay unchanged.
		@Override
		public void onClick(View arg0) {

			// Activer les animations
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					AnimRes.scale_list_item_in));
			// Reloaded on every click so the switch is animated.
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					AnimRes.scale_list_item_out));

			// Basculer d'une altération vers la suivante
			if (preferences.getValue() == NoteNameVariation.DIESIS)
				preferences.setValue(NoteNameVariation.BEMOL);// Flat
			else if (preferences.getValue() == NoteNameVariation.BEMOL)
				preferences.setValue(NoteNameVariation.DIESIS);// Sharp

			// Mise à jour des composants
			showScale(tonicScale);

		}
	};

	/**
	 * Hides name and flipper, shows both logos and disables the nav button, so the toggle cannot
	 * redraw a missing scale.
	 */
	public void showEmptyState() {
		// Mise à jour de l'en-tête
		scaleNameView.setVisibility(View.INVISIBLE);

		// Mise à jour des composants
		emptyLogo.setVisibility(View.VISIBLE);
		flipper.setVisibility(View.INVISIBLE);

		// Mise à jour du bouton d'alternance
		flipperLogo.setVisibility(View.VISIBLE);
		navButton.setClickable(false);
	}

	/**
	 * Upper keyboard starts at 36: key 5 plays 41. The selector range set in onAttach is 36 to 60.
	 */
	@Override
	public void onKeyClicked(int keyCode) {

		// Send keyboard code to fingering selector
		fingeringSelector.play(36 + keyCode);
	}

	/**
	 * Affichage d'une tonique
	 * 
	 * @param scale
	 */
	public void showScale(Scale scale) {

		// Null and empty scales both show the empty state and leave tonicScale unchanged.
		if (scale == null) {
			this.showEmptyState();
		} else if (scale.isEmpty()) {
			this.showEmptyState();
		} else {

			// Référence vers la tonique
			tonicScale = scale;

			// Nom tonique + Altération
			scaleNameView.setText(tonicScale.getName(
					getActivity(), preferences, AppUtils.getNotation(getActivity())));

			// Mise à jour des composants + alteration override
			scaleView.setScale(scale, preferences);
			staffView.setScale(scale, preferences);
			keyboardView.setScale(scale,preferences); 
					
			// Visibilité des composants
			scaleNameView.setVisibility(View.VISIBLE);
			emptyLogo.setVisibility(View.INVISIBLE);
			flipper.setVisibility(View.VISIBLE);

			// Mise à jour du bouton de nav
			flipperLogo.setVisibility(View.INVISIBLE);
			navButton.setClickable(true);

		}
	}
	
	int position;

	/**
	 * Lower keyboard starts at 24: key 5 plays 29.
	 */
	@Override
	public void onLowerKeyClicked(int keyCode) {
		// Send keyboard code to fingering selector
		fingeringSelector.play(24 + keyCode);
		
	}

	public FragmentScaleVisualisation() {

	}

	/**
	 * Chargement des préférences
	 */
	@Override
	public void onAttach(Activity activity) {

		preferences = AppUtils.getNoteNameVariation(activity);

		// Created on attach, so key callbacks need the fragment attached.
		fingeringSelector = new FingeringSelector(activity);
		fingeringSelector.setRange(36, 60);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// //////////////////////////////////////////////////////////
		// >>> onCreate : Créa du layout et instanciation des composants
		// //////////////////////////////////////////////////////////

		rootView = inflater.inflate(
				LayoutRes.layout_fragment_scale_visualisation, container, false);

		// Module titre
		ViewModule detailsModule = (ViewModule) rootView
				.findViewById(IdRes.viewModuleScaleVisualisation);
		detailsModule.setTitre(getActivity().getString(StringIds.Selected_scale));

		// Composants affichant la tonique
		scaleNameView = (TextView) rootView
				.findViewById(IdRes.textViewScaleName);
		emptyLogo = (ImageView) rootView
				.findViewById(IdRes.imageViewLogoScaleDetailName);

		// ViewFlipper contenant les composants
		flipper = (ViewFlipper) rootView
				.findViewById(IdRes.viewFlipperScaleVisualisation);
		staffView = (ViewPortee) rootView
				.findViewById(IdRes.viewPorteeScaleVisualisation);
		keyboardView = (ViewClavier) rootView
				.findViewById(IdRes.viewClavierScaleVisualisation);
		scaleView = (ViewEchelle) rootView
				.findViewById(IdRes.viewEchelleScaleVisualisation);
		
		// Lets each view report key presses back to onKeyClicked and onLowerKeyClicked.
		staffView.setfParent(this);
		scaleView.setfParent(this);
		keyboardView.setfParent(this);

		// Placeholder pour le viewflipper
		flipperLogo = (ImageView) rootView
				.findViewById(IdRes.imageViewLogoScaleFlipper);
		navButton = (ImageButton) rootView
				.findViewById(IdRes.buttonNavDbleRightVisualisation);

		// Animations du flipper
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				AnimRes.scale_list_item_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				AnimRes.scale_list_item_out));

		// Cliques
		navButton.setOnClickListener(navClickListener);

		// Rotation
		if (savedInstanceState != null) {

			// Restores the scale kept across rotation; a null one shows the empty state.
			tonicScale = (Scale) savedInstanceState.getSerializable("tonicScale");
			showScale(tonicScale);

			position = savedInstanceState.getInt("position");
		}

		// Return the inflated view
		return rootView;
	}

	/**
	 * Conserver la tonalité courante
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {

		// May be null when no scale was shown; it is restored as null and gives the empty state.
		state.putSerializable("tonicScale", tonicScale);
		state.putInt("position", position);
		
		super.onSaveInstanceState(state);
	}
}
