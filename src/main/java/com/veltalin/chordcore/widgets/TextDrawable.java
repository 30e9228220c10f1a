/*
 * A Drawable that paints one fixed string centred in its bounds. The constructor sets up the paint
 * from dimension and colour resources, and draw hands the fitting of the text to
 * MenuIconTinter.drawFittedText. The alpha and colour-filter setters change the shared paint and
 * then redraw.
 */
package com.veltalin.chordcore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.veltalin.chordcore.util.MenuIconTinter;

public class TextDrawable extends Drawable {


    private String text = "";
    private TextPaint paint = new TextPaint();

    public TextDrawable(String text, @DimenRes int textSizeDim, @ColorRes int textColorId, @NonNull Context context) {
        this.text=text;
        this.paint.setTextSize(context.getResources().getDimension(textSizeDim));
        this.paint.setAntiAlias(true);
        this.paint.setColor(ContextCompat.getColor(context, textColorId));
        // With centre alignment the x coordinate marks the middle of the text, which is why draw
        // passes the bounds' centerX.
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        int centerX = getBounds().centerX();
        int centerY = getBounds().centerY();

        // The smaller side of the bounds sets the fitting size, so the text stays within a square
        // even in a wide or tall rectangle.
        int dimensionForWrappingLayout = Math.min(getBounds().width(), getBounds().height());

        MenuIconTinter.drawFittedText(canvas, this.text, centerX, centerY, dimensionForWrappingLayout, this.paint);
    }

    @Override
    public int getOpacity() {
        return this.paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        // The drawable must be invalidated, or the paint change would not show until something
        // else triggered a redraw.
        this.invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        this.invalidateSelf();
    }


}
