/*
 * Draws a button face with up to three stacked text labels, each fronted by a round LED at the
 * left padding edge that shows which row is selected. Construction reads the text colour and the
 * LED colours, with a dimmer off colour picked by the dark-theme preference. onMeasure then sizes
 * the text and records the widest label so that onDraw can line every label up at one x.
 * ledPattern fixes how many rows are laid out, and nextState returns the phase that follows the
 * current one in a pattern's cycle. Callers store that phase through setLedPhase, which redraws
 * only on a real change.
 */
package com.veltalin.chordcore.views.buttonwithled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.veltalin.chordcore.StyleAttrs;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordfree.R;

public class ButtonWithLed  extends AppCompatButton {

  /* Widget properties */
  public String topLabel;
  public String middleLabel;
  public String bottomLabel;
  /**
   * Selects the lit row: On_1 is the top label, On_2 the middle, On_3 the bottom, and All_Off
   * lights none. onDraw compares it against each row.
   */
  public LedPhase ledPhase = LedPhase.All_Off;
  /**
   * Read by ledCount to choose how many rows onDraw lays out; nextState takes its pattern as a
   * parameter instead.
   */
  public LedPattern ledPattern = LedPattern.NoLed;
  /**
   * When true, a lit LED is drawn in the orange colour instead of the blue one.
   */
  public boolean alternateLed = false;

  private TextPaint textPaint;
  private Paint ledPaint;
  /**
   * Width of the widest non-null label from the last measure pass; onDraw subtracts it from the
   * right edge so all labels share one left x.
   */
  private float labelWidth;
  private int blueLedColor, orangeLedColor, offLedColor;
  /**
   * Reused by onDraw for the cap-height probe, so no Rect is allocated per frame.
   */
  Rect textBounds = new Rect();



  /**
   * Every constructor ends in initAttributes, so the paints and LED colours exist before the first
   * measure or draw.
   */
  public ButtonWithLed(Context context) {
    super(context);
    initAttributes(null, 0);
  }

  public ButtonWithLed(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

  public ButtonWithLed(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs, defStyle);
  }

  /**
   * Init layout attributes, specifically the text color
   */
  private void initAttributes(AttributeSet attrs, int defStyle) {
    // Load attributes
    final TypedArray
            a =
            getContext().obtainStyledAttributes(attrs, StyleAttrs.DiagramStyleable.AppTheme, defStyle, 0);

    // Get text color
    int textColor = a.getColor(2, ContextCompat.getColor(getContext(), R.color.dirtyBlack));
    // Index 2 of the styleable array, falling back to the dirtyBlack resource when the theme
    // leaves it unset; the same value is copied into textPaint below.
    setTextColor(textColor);
    blueLedColor =  ContextCompat.getColor(getContext(), R.color.blueLed);
    orangeLedColor =  ContextCompat.getColor(getContext(), R.color.orangeLed);

    // The preference is read once here, so a button keeps its off colour until it is recreated.
    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
      offLedColor =  ContextCompat.getColor(getContext(), R.color.neutralGreyTransparent2);
    } else {
      offLedColor =  ContextCompat.getColor(getContext(), R.color.neutralGreyTransparent);
    }

    // Released once all colours are read; the TypedArray must not be used after this.
    a.recycle();


    // Set up a default TextPaint object
    textPaint = new TextPaint();
    textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.LEFT);
    // The text size is set in measureLabels, which runs on every measure pass.
    textPaint.setColor(textColor);

    ledPaint = new Paint();
    ledPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * Sets the label text size, then keeps the largest bounds width among the non-null labels,
   * leaving 0 if all three are null; for widths of 40, 55 and 30 pixels, labelWidth becomes 55.
   */
  private void measureLabels() {
    textPaint.setTextSize(getResources().getDimension(R.dimen.text_normal_size));
    labelWidth = 0;
    Rect bounds = new Rect();
    if (topLabel != null) {
      textPaint.getTextBounds(topLabel, 0, topLabel.length(), bounds);
      labelWidth = Math.max(labelWidth, bounds.width());
    }
    if (middleLabel != null) {

      textPaint.getTextBounds(middleLabel, 0, middleLabel.length(), bounds);
      labelWidth = Math.max(labelWidth, bounds.width());
    }
    if (bottomLabel != null) {
      textPaint.getTextBounds(bottomLabel, 0, bottomLabel.length(), bounds);
      labelWidth = Math.max(labelWidth, bounds.width());
    }
  }

  /**
   * Row count for the current pattern, taken from the digit before the underscore; NoLed also
   * yields one row, so a lone label sits on the vertical centre.
   */
  int ledCount() {
    switch (this.ledPattern) {
      case NoLed: {
        return 1;
      }
      case Led1_01: {
        return 1;
      }
      case Led2_012: {
        return 2;
      }
      case Led3_0123: {
        return 3;
      }
      case Led3_0213: {
        return 3;
      }
      case Led3_0231: {
        return 3;
      }
    }
    return 1;
  }

  /**
   * Returns, without storing it, the phase that follows the current ledPhase in the cycle spelled
   * by the digits after the underscore, where 0 means All_Off. For Led3_0213 the cycle runs
   * All_Off, On_2, On_1, On_3 and back to All_Off. NoLed always yields All_Off.
   */
  public LedPhase nextState(LedPattern pattern) {
    switch (pattern) {
      case NoLed: {
        return LedPhase.All_Off;
      }
      case Led1_01: {
        switch (ledPhase) {
          case On_1: {
            return LedPhase.All_Off;
          }
          case All_Off: {
            return LedPhase.On_1;
          }
          default: {

          }
        }
      }
      case Led2_012: {
        switch (ledPhase) {
          case On_1: {
            return LedPhase.On_2;
          }
          case On_2: {
            return LedPhase.All_Off;
          }
          case All_Off: {
            return LedPhase.On_1;
          }
          default: {

          }
        }
      }
      case Led3_0123: {
        switch (ledPhase) {
          case On_1: {
            return LedPhase.On_2;
          }
          case On_2: {
            return LedPhase.On_3;
          }
          case On_3: {
            return LedPhase.All_Off;
          }
          case All_Off: {
            return LedPhase.On_1;
          }
          default: {

          }
        }
      }
      case Led3_0213: {
        switch (ledPhase) {
          case On_1: {
            return LedPhase.On_3;
          }
          case On_2: {
            return LedPhase.On_1;
          }
          case On_3: {
            return LedPhase.All_Off;
          }
          case All_Off: {
            return LedPhase.On_2;
          }
          default: {

          }
        }
      }
      case Led3_0231: {
        switch (ledPhase) {
          case On_1: {
            return LedPhase.All_Off;
          }
          case On_2: {
            return LedPhase.On_3;
          }
          case On_3: {
            return LedPhase.On_1;
          }
          case All_Off: {
            return LedPhase.On_2;
          }
          default: {

          }
        }
      }

    }
    return LedPhase.All_Off;
  }

  /**
   * Recolours the shared ledPaint before filling each circle, so one paint serves every LED.
   */
  void drawLed(LedState ledState, float centerX, float centerY, float radius, Canvas canvas) {

    switch (ledState) {
      case Off: {
        ledPaint.setColor(offLedColor);
        break;
      }
      case On1: {
        ledPaint.setColor(blueLedColor);
        break;
      }
      case On2: {
        ledPaint.setColor(orangeLedColor);
        break;
      }
      default: {
        ledPaint.setColor(offLedColor);
      }
    }

    canvas.drawCircle(centerX, centerY, radius, ledPaint);
  }

  /**
   * Stores the phase and requests a redraw only when it differs from the old one.
   */
  public void setLedPhase(LedPhase phase, boolean animated) {
    LedPhase oldPhase = ledPhase;
    ledPhase = phase;
    if (oldPhase != ledPhase) {

      /* animate if needed here */
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int paddingLeft = getPaddingLeft();

    int paddingRight = getPaddingRight();


    // The height of a capital X sets the LED size: a 30-pixel X gives textHeight 15 and radius 10,
    // so the LED centre sits at paddingLeft + 10 and its edge touches the padding.
    textPaint.getTextBounds("X", 0, 1, textBounds);
    float textHeight = (float) textBounds.height() /2;
    float radius = textHeight / 1.5f;
    float xLed = paddingLeft + radius;
    float row1 = 0, row2 = 0, row3 = 0;
    // Each row line is a fixed fraction of the view height, and the baseline is pushed down by
    // half a cap height so the glyphs centre on that line. At 120 pixels high with textHeight 15,
    // three rows give baselines 39, 75 and 111.
    switch (ledCount()) {
      case 1: {
        row1 = this.getHeight() * 0.5f + textHeight;
        // With one row, all the baselines coincide at the centre.
        row2 = row1;
        row3 = row1;
        break;

      }
      case 2: {
        row1 = this.getHeight() * 0.3f + textHeight;
        row2 = this.getHeight() * 0.7f + textHeight;
        break;

      }
      default: {
        row1 = this.getHeight() * 0.2f + textHeight;
        row2 = this.getHeight() * 0.5f + textHeight;
        row3 = this.getHeight() * 0.8f + textHeight;
        break;
      }

    }

    // Draw the text.
    if (topLabel != null) {
      // Every label starts at the same x, so the labels are left-aligned to one another and the
      // widest one ends at the right padding.
      float xText1 = this.getWidth() - paddingRight - labelWidth;
      canvas.drawText(topLabel,
              xText1,
              row1,
              textPaint);
      if (ledPhase == LedPhase.On_1) {
        // The LED is centred on the row line, half a cap height above the baseline, and is lit
        // only when ledPhase names this row.
        drawLed(alternateLed? LedState.On2: LedState.On1, xLed, row1 - textHeight, radius, canvas);
      } else {
        drawLed(LedState.Off, xLed, row1 - textHeight, radius, canvas);
      }

    }

    // Draw the text.
    if (middleLabel != null) {
      float xText2= this.getWidth() - paddingRight - labelWidth;
      canvas.drawText(middleLabel,
              xText2,
              row2,
              textPaint);
      if (ledPhase == LedPhase.On_2) {
        drawLed(alternateLed? LedState.On2: LedState.On1, xLed, row2 - textHeight, radius, canvas);
      } else {
        drawLed(LedState.Off, xLed, row2 - textHeight, radius, canvas);
      }

    }

    // Draw the text.
    if (bottomLabel != null) {
      float xText3 = this.getWidth() - paddingRight - labelWidth;
      canvas.drawText(bottomLabel,
              xText3,
              row3,
              textPaint);
      if (ledPhase == LedPhase.On_3) {
        drawLed(alternateLed? LedState.On2: LedState.On1, xLed, row3 - textHeight, radius, canvas);
      } else {
        drawLed(LedState.Off, xLed, row3 - textHeight, radius, canvas);
      }

    }
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs after the superclass has measured, so labelWidth is recomputed on every layout pass.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureLabels();
  }

}
