/*
 * Replaces a CheckBox's drawing with a filled StarShape. initViews builds the star once. onDraw
 * hands the canvas only to the star without calling super, so the check box and its text are never
 * painted. onMeasure reports a fixed square.
 */
package com.veltalin.libchord.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.core.ui.views.shapes.StarShape;

public class ViewStar extends CheckBox {
	StarShape star;
	float size = 30;
	float strokeWidth = 3;
	Paint paint;
	float innerRadius;
	AttributeSet attrs;
	Context context;

	public ViewStar(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		this.context=context;
		initViews();
	}

	public ViewStar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		this.context=context;
		initViews();
	}

	private void initViews() {
		size = getResources().getDimension(DimenRes.tailleTexteStandard);
		size = this.getTextSize() * 2;
		strokeWidth = getResources().getDimension(DimenRes.epaisseurTraitSymbole);
		innerRadius = (size - 2*strokeWidth)/3;
		size = 50;
		// The shape is built for the 50 px square: size/2.5 = 20 is passed, then size/2 = 25
		// twice.
		star = new StarShape(context,size/2.5F, size/2, size/2);
		star.setFilled(true);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getContext().obtainStyledAttributes(attrs,AppStyleable.AppTheme).
				getColor(76,ColorRes.couleur_texte_standard_D));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		star.draw(canvas);      
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs, so layout sizes have no effect and the view is always 50 by
		// 50 px.
		setMeasuredDimension((int) size, (int) size);
	}
}
