/*
 * Hosts child views inside a FrameLayout whose background is a CompatBorderDrawable built with
 * this view, so the drawable can read the titre and typeBordure fields kept here. Each setter
 * stores its field first and then asks the existing background drawable to re-apply, so the
 * drawable sees the new value.
 */
package com.veltalin.libchord.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CompatViewModule extends FrameLayout {

	float spacing;
	TypedArray typedArray;
	String titre = "";
	ArrowBorderStyle typeBordure = ArrowBorderStyle.HOLO;
	AttributeSet attributes;

	public CompatViewModule(Context context) {
		super(context);
		applyBorder();
	}

	public CompatViewModule(Context context,AttributeSet attrs) {
		super(context, attrs);

		this.attributes = attrs;
		applyBorder();
	}

	public CompatViewModule(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attributes = attrs;
		applyBorder();
	}

	@SuppressLint("NewApi")
	void applyBorder() {
		if(getTag()!=null){
			titre = getTag().toString();
		}
		if(Build.VERSION.SDK_INT<16)
			this.setBackgroundDrawable(new CompatBorderDrawable(this));
		else
			this.setBackground(new CompatBorderDrawable(this));
	}

	@SuppressLint("NewApi")
	public void setTitre(String titre) {
		this.titre = titre;
		((CompatBorderDrawable)getBackground()).applyBorder();
		if(Build.VERSION.SDK_INT<16)
			this.setBackgroundDrawable(((CompatBorderDrawable)getBackground()));
		else
			this.setBackground(((CompatBorderDrawable)getBackground()));
	}

	public void setTypeBordure(ArrowBorderStyle typeBordure) {
		this.typeBordure = typeBordure;
		((CompatBorderDrawable)getBackground()).applyType();
	}
	
	 

}
