/*
 * A RelativeLayout that fills its canvas with a shader-backed Paint in onDraw before handing
 * drawing on to the superclass. The paint is built in each constructor and rebuilt whenever the
 * stripe mode is set. Only TEXT2TRANSP gives it a shader, made from a stripe dimension and a text
 * colour read from the theme attributes passed to the constructor.
 */
package com.veltalin.libchord.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.core.ui.ColumnColors;

public class ViewStripped extends RelativeLayout {

	Paint paint;
	Context context;
	AttributeSet attributes;

	public ViewStripped(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.context = context;
		this.attributes = attributes;
		initPaint();
	}

	public ViewStripped(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		this.context = context;
		this.attributes = attributes;
		initPaint();
	}

	/**
	 * Field initializers run before the constructor bodies, so the initPaint call in each
	 * constructor always sees TEXT2TRANSP.
	 */
	StripeMode stripeMode = StripeMode.TEXT2TRANSP;

	/**
	 * Always replaces the Paint. A mode without a case here leaves a plain Paint with no shader.
	 */
	private void initPaint() {
		paint = new Paint();
		switch (stripeMode) {
		case TEXT2TRANSP:

			// Both sizes come from the same dimension resource, truncated to int by the casts.
			int density = (int) getResources().getDimension(
					DimenRes.epaisseurStripe1ListHeader);
			int trueSize = (int) getResources().getDimension(
					DimenRes.epaisseurStripe1ListHeader);
			// 76 is an index into the AppTheme styleable attributes
			int textCol = getContext()
					.obtainStyledAttributes(attributes, AppStyleable.AppTheme)
					.getColor(76, ColorRes.couleur_texte_standard_D);
			paint.setShader(ColumnColors.createShader(density, trueSize,
					textCol, 0, 1));
			break;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// drawPaint fills the whole clip region, not just a stripe area.
		canvas.drawPaint(paint);

		super.onDraw(canvas);

	}

	public void setStripeMode(StripeMode mode) {
		this.stripeMode = mode;
		initPaint();
	}

}
