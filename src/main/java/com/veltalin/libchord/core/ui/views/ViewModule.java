/*
 * Hosts child views inside a FrameLayout whose background is a BorderDrawable built with this
 * view, letting the drawable read titre and typeBordure from it. The setters update the field
 * before calling the drawable. They require the background to still be that BorderDrawable, since
 * they cast getBackground().
 */
package com.veltalin.libchord.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewModule extends FrameLayout {

	float spacing;
	TypedArray typedArray;
	String titre = "";
	BorderType typeBordure = BorderType.HOLO;
	AttributeSet attributes;

	public ViewModule(Context context) {
		super(context);
		applyBorder();
	}

	public ViewModule(Context context,AttributeSet attrs) {
		super(context, attrs);

		this.attributes = attrs;
		applyBorder();
	}

	public ViewModule(Context context,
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
			this.setBackgroundDrawable(new BorderDrawable(this));
		else
			this.setBackground(new BorderDrawable(this));
	}

	@SuppressLint("NewApi")
	public void setTitre(String titre) {
		this.titre = titre;
		((BorderDrawable)getBackground()).applyBorder();
		if(Build.VERSION.SDK_INT<16)
			this.setBackgroundDrawable(((BorderDrawable)getBackground()));
		else
			this.setBackground(((BorderDrawable)getBackground()));
	}

	public void setTypeBordure(BorderType typeBordure) {
		this.typeBordure = typeBordure;
		((BorderDrawable)getBackground()).applyType();
	}
	
	 

}
