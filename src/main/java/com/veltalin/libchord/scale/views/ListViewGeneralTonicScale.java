/*
 * A list view of scale rows that builds its own ScaleAdapter from item and label lists. The
 * adapter also receives the tonic, the note-name variation, this list and a parent fragment. Set
 * the fragment, tonic and variation before setItems, because the adapter is created only there and
 * only when both the items and the fragment are non-null. A later setTonic is forwarded to the
 * adapter, but a later setNoteNameVariation is not. The other methods act on the ViewFlipper
 * inside each visible row and then redraw with invalidateViews.
 */
package com.veltalin.libchord.scale.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.veltalin.libchord.AnimRes;
import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.model.NoteName;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.scale.adapters.ScaleAdapter;

import java.util.ArrayList;

public class ListViewGeneralTonicScale extends ListView {

	ArrayList items;
	ArrayList labels;
	Fragment fragmentParent;

	NoteName tonic = NoteName.C;

	private NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;

	public ListViewGeneralTonicScale(Context context) {
		super(context);
	}

	public ListViewGeneralTonicScale(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewGeneralTonicScale(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void animateItems() {

		if (this.getAdapter() != null) {

			for (int vi = this.getFirstVisiblePosition(); vi <= this
					.getLastVisiblePosition(); vi++) {

				// Only visible rows have child views, so the child index is the adapter position
				// minus the first visible position; with rows 5 to 9 on screen, position 7 is
				// child 2.
				View vue = this.getChildAt(vi - this.getFirstVisiblePosition());
				ViewFlipper vf = (ViewFlipper) vue
						.findViewById(IdRes.viewFlipperGeneralScaleListItem);

				vf.setInAnimation(AnimationUtils.loadAnimation(getContext(),
						AnimRes.scale_list_item_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
						AnimRes.scale_list_item_out));

				// Transition d'animation
				vf.showNext();

			}

			// The visible range goes to the adapter only after the rows have flipped, and only
			// when the adapter reports that it needs an update.
			if (((ScaleAdapter) this.getAdapter()).needsUpdate()

			) {

				((ScaleAdapter) this.getAdapter()).updateVisibleRange(
						this.getFirstVisiblePosition(),
						this.getLastVisiblePosition()

				);

			}

			// MAJ du binding
			this.invalidateViews();
		}

	}

	public void setItems(ArrayList itemsIn, ArrayList labelsIn) {

		items = itemsIn;
		labels = labelsIn;

		if (items != null) {

			if (fragmentParent != null) {
				setAdapter(new ScaleAdapter(itemsIn, labelsIn, tonic,
						noteNameVariation, this, fragmentParent));
			}

			// MAJ du binding
			this.invalidateViews();

		}

	}

	public void setItemsVisible(boolean visible) {

		int visib = View.GONE;
		if (visible) {
			visib = View.VISIBLE;
		}

		for (int vi = this.getFirstVisiblePosition(); vi <= this
				.getLastVisiblePosition(); vi++) {

			View vue = this.getChildAt(vi - this.getFirstVisiblePosition());
			ViewFlipper vf = (ViewFlipper) vue
					.findViewById(IdRes.viewFlipperGeneralScaleListItem);
			vf.setVisibility(visib);

		}

		// The adapter receives the flag too, because the loop above reaches only rows that
		// currently have views.
		if ((ScaleAdapter) this.getAdapter() != null) {
			((ScaleAdapter) this.getAdapter())
					.setFlipperVisible(visible);
		}

	}

	public void setFragmentParent(Fragment fparent) {
		fragmentParent = fparent;
	}

	public void setNoteNameVariation(NoteNameVariation nv) {
		noteNameVariation = nv;
	}

	public void setTonic(NoteName tonic) {
		this.tonic = tonic;

		if (this.getAdapter() != null) {
			((ScaleAdapter) this.getAdapter()).setTonic(tonic);

			// MAJ du binding
			this.invalidateViews();
		}

	}

}
