/*
 * Draws a circled plus sign over the normal TextView rendering. initPaint derives the square size,
 * stroke and radius once at construction, onMeasure reports that fixed square, and onDraw centres
 * the circle and cross in it.
 */
package com.veltalin.libchord.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltalin.chordfree.R;

public class ViewPlus extends TextView {
	float size = 30;
	float strokeWidth = 3;
	Paint paint;
	float radius;
	AttributeSet attrs;

	public ViewPlus(Context context) {
		super(context);
		initPaint();
	}

	public ViewPlus(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		initPaint();
	}

	public ViewPlus(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		initPaint();
	}

	/**
	 * Example: text size 15 px and stroke 3 give size 30 and radius (30-6)/3 = 8.
	 */
	private void initPaint() {
		size = getResources().getDimension(R.dimen.tailleTexteStandard);
		size = this.getTextSize() * 2;
		strokeWidth = getResources().getDimension(R.dimen.epaisseurTraitSymbole);
		radius = (size - 2*strokeWidth)/3;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getContext().obtainStyledAttributes(attrs,R.styleable.AppTheme).
				getColor(76,getResources().getColor(R.color.couleur_texte_standard_D)));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawCircle(size/2, size/2, radius, paint);
		
		
		// Both strokes stop strokeWidth short of the circle. With the numbers above they run from
		// 10 to 20 around the centre at 15.
		canvas.drawLine(size/2 - radius + strokeWidth, size / 2, size/2 + radius - strokeWidth, size/2, paint);
		canvas.drawLine(size/2, size/2 - radius + strokeWidth, size / 2, size/2 + radius - strokeWidth, paint);
		
	}

	/**
	 * Ignores both measure specs and always reports a size-by-size square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) size, (int) size);
	}
}
