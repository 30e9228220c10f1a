/*
 * Draws a horizontal rule across the full offered width, inset by marginStart at both ends, at
 * height marginTop. initPaint loads colour, stroke and margins once. onMeasure depends on them,
 * since the reported height is stroke width plus marginTop plus a bottom margin.
 */
package com.veltalin.libchord.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.chordfree.R;

public class ViewSeparator extends View {

	Paint paint;
	float marginStart;
	float marginTop;
	AttributeSet attrs;

	public ViewSeparator(Context context) {
		super(context);
		initPaint();
	}

	public ViewSeparator(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		initPaint();
	}

	public ViewSeparator(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		initPaint();
	}

	/**
	 * attrs is null for the one-argument constructor, so the theme lookup then sees no layout
	 * attributes. ROUND caps extend each end by half the stroke width beyond the inset.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getContext().obtainStyledAttributes(attrs,R.styleable.AppTheme).
				getColor(55,getResources().getColor(R.color.bordure_simple_trait_D)));

		paint.setStrokeWidth(getResources().getDimension(R.dimen.epaisseurTraitBordure));
		paint.setStyle(Style.STROKE);
		marginStart = getResources().getDimension(R.dimen.marginSeparatorH);
		marginTop = getResources().getDimension(R.dimen.marginSeparatorT);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// getWidth() is read at draw time, so the line follows later resizes.
		canvas.drawLine(marginStart, marginTop, getWidth() - marginStart, marginTop, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (paint.getStrokeWidth() + marginTop + getResources().getDimension(R.dimen.marginSeparatorB)));
	}
}
