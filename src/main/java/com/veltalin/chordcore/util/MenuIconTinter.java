/*
 * Static drawing and colour helpers for chord displays. They include fixed colour palettes sized
 * by how many chords are shown, an evenly spaced hue generator, a tiling hatch-pattern shader, arc
 * and centred-text drawing, a rectangle normaliser and menu-icon tinting. All shared state is
 * static: three palette lists and a labels array, each filled once by the static initialiser when
 * the class loads. The helpers are independent of each other except that drawFittedText hands
 * oversized text to drawCenteredText.
 */
package com.veltalin.chordcore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;

import java.util.ArrayList;

/**
 * A single-constant enum used as a holder; every helper shown is static, so callers never need
 * INSTANCE.
 */
public enum MenuIconTinter {
    INSTANCE;
    /**
     * 4(√2 − 1)/3 ≈ 0.5523, the usual control-point distance factor for approximating a quarter
     * circle with one cubic Bézier curve.
     */
    public static final float KAPPA = (float) (4.0 * (Math.sqrt(2) - 1) / 3.0);
    /**
     * KAPPA divided by √2, about 0.3905, which is KAPPA's length split equally onto x and y for a
     * 45° direction.
     */
    public static final float KAPPA_DIAGONAL = (float) (KAPPA / Math.sqrt(2));
    /**
     * About 0.7071, the cosine and sine of 45°.
     */
    public static final float INV_SQRT2 = (float) (1 / Math.sqrt(2));
    /**
     * The nested roots evaluate to about 2.618. For example, (25 − 11√5)/(5 − √5) ≈ 0.1459, its
     * square root ≈ 0.382, and the reciprocal of that ≈ 2.618.
     */
    public static final float PENTAGON_RATIO = (float) (1 / Math.sqrt((25 - 11 * Math.sqrt(5)) / (5 - Math.sqrt(5))));
    private static int[] tmpPair = new int[2];
    /**
     * Entry n − 1 of each scheme list is an n-colour palette, for n from 1 to 12. Asking for a
     * count above 12 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    static ArrayList<ChordColor[]> blueSchemes = new ArrayList<>();
    static ArrayList<ChordColor[]> blueHcSchemes = new ArrayList<>();
    static ArrayList<ChordColor[]> vertSchemes = new ArrayList<>();
    /**
     * Index k holds the text of k for k from 1 to 24, and index 0 holds an empty string. The array
     * is public and not final, so any caller can replace it.
     */
    public static String[] labels;

    /**
     * Named base colours that all end up at the same saturation, so palettes built from them look
     * equally muted.
     */
    enum ChordColor {
        BLEU("#33B5E5"),
        BLEUVIOLET("#7478E5"),
        VIOLET("#AA66CC"),
        ROSEPOURPRE("#CC55B7"),
        ROUGE("#FF4444"),
        ROUGEORANGE("#FF7B33"),
        ORANGE("#FFBB33"),
        ORANGEJAUNE("#E0B524"),
        JAUNE("#EDE109"),
        VERT("#99CC00"),
        VERTBLEU("#2BBD31"),
        TURQUOISE("#40D196"),
        BLEUHC("#6595F9");

        /**
         * Per-constant scratch space for the conversion; after construction it keeps the adjusted
         * HSV triple behind argb.
         */
        float[] hsvValues = new float[3];
        int argb;

        /**
         * Parses the hex string, converts it to HSV and forces saturation to 0.55 while keeping
         * hue and value. For example, #FF4444 has saturation about 0.73 and comes out near
         * #FF7373.
         */
        ChordColor(String chordcolor) {
            int color = Color.parseColor(chordcolor);
            Color.colorToHSV(color, hsvValues);
            hsvValues[1]=0.55f;
            argb=Color.HSVToColor(hsvValues);
        }
    }


    /**
     * Scales by densityDpi / 160, with no rounding. For example, 24 dp at 480 dpi gives 24 × 3 =
     * 72 px.
     */
    public static float dpToPx(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * In generated mode, chordIdx is placed on an evenly divided colour wheel and firstColor and
     * otherColor are ignored. In fixed mode, num and the platform version play no part.
     */
    public static int chordColor(int chordIdx, int num, boolean fixedColors, int otherColor, int firstColor) {
        if (!fixedColors) {
            // Treats a count of zero as one, so the divisor num + 1 becomes 2 and hues step by
            // 180° instead of all landing on the starting hue.
            if (num == 0) {
                num++;
            }
            float saturation = 0.5f, value = 1;
            int hueShift;
            int direction;
            // The platform level picks the start hue, brightness and direction. Above API 13 the
            // hues start at 196° with value 0.85 and run backwards, levels 11 to 13 start at 221°
            // and run backwards, and older levels start at 0° and run forwards.
            if (Build.VERSION.SDK_INT > 13) {
                hueShift = 196;
                value = 0.85f;
                direction = -1;
            } else if (Build.VERSION.SDK_INT > 10) {
                hueShift = 221;
                direction = -1;
            } else {
                direction = 1;
                hueShift = 0;
            }

            // spread the hues evenly around the colour wheel, starting at hueShift
            float[] xHsv = new float[3];
            // Java's % keeps the sign of the dividend, so adding a full turn keeps the sum
            // positive when direction is −1, for chordIdx from 0 to num. For example, above API 13
            // with num 3 the indexes 0, 1, 2 and 3 give 556, 466, 376 and 286, which become hues
            // 196°, 106°, 16° and 286°.
            hueShift += 360;
            xHsv[0] = (direction * (chordIdx * 360f) / (num + 1) + hueShift) % 360f;
            xHsv[1] = saturation;
            xHsv[2] = value;
            return Color.HSVToColor(xHsv);
        }
        // In fixed mode only index 0 gets firstColor; every other index, negative ones included,
        // gets otherColor.
        return (chordIdx == 0) ? firstColor : otherColor;
    }


    static {
        // The lists are filled in order, one row per palette size, so list position n − 1 always
        // holds exactly n colours.
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU});//1
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VERT}); // 2
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.ROUGE, ChordColor.VERT});
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.VERT});
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.VERT});//5
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT});
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//8
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//9
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});    //10
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//11
        blueSchemes.add(new ChordColor[]{ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.VERTBLEU, ChordColor.TURQUOISE});    //12
        // The same as blueSchemes except that BLEUHC leads each row and the three-colour row uses
        // ORANGE where blueSchemes has ROUGE.
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC});//1
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VERT}); // 2
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.ORANGE, ChordColor.VERT});
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.VERT});
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.VERT});//5
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT});
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//8
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//9
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});    //10
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.TURQUOISE});//11
        blueHcSchemes.add(new ChordColor[]{ChordColor.BLEUHC, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE, ChordColor.VERT, ChordColor.VERTBLEU, ChordColor.TURQUOISE});    //12
        // Starts every row with VERT and orders the rest from turquoise and blue round to yellow,
        // so the colour order differs from the two blue-led lists.
        vertSchemes.add(new ChordColor[]{ChordColor.VERT});//1
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.BLEU}); // 2
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.BLEU, ChordColor.ORANGE});
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.BLEU, ChordColor.ROUGE, ChordColor.ORANGE});
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE});//5
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE});
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ORANGE, ChordColor.JAUNE});
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE});//8
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE});//9
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.JAUNE});    //10
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE});//11
        vertSchemes.add(new ChordColor[]{ChordColor.VERT, ChordColor.VERTBLEU, ChordColor.TURQUOISE, ChordColor.BLEU, ChordColor.BLEUVIOLET, ChordColor.VIOLET, ChordColor.ROSEPOURPRE, ChordColor.ROUGE, ChordColor.ROUGEORANGE, ChordColor.ORANGE, ChordColor.ORANGEJAUNE, ChordColor.JAUNE});    //12

        labels = new String[]{"", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
    }

    /**
     * Swaps the edges in place so that left ≤ right and top ≤ bottom, and returns the same object
     * for chaining. For example, (10, 5, 2, 1) becomes (2, 1, 10, 5).
     */
    public static RectF normalize(RectF rectF) {
        if (rectF.right < rectF.left) {
            float t = rectF.left;
            rectF.left = rectF.right;
            rectF.right = t;
        }
        if (rectF.bottom < rectF.top) {
            float t = rectF.top;
            rectF.top = rectF.bottom;
            rectF.bottom = t;
        }
        return rectF;
    }

    public static Shader createHatchShader(int line, int space, int fg, int c, int slope) {
        Bitmap bitmap = Bitmap.createBitmap(line + space, (line + space) * Math.abs(slope), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // a transparent foreground draws the lines in c on a transparent background
        if (fg == Color.TRANSPARENT) {
            fg = c;
            c = Color.TRANSPARENT;
        }
        paint.setColor(fg);
        paint.setStrokeWidth(line);
        // Only a 1-pixel line at slope 1 is drawn without anti-aliasing.
        if (line != 1 || slope != 1)
            paint.setAntiAlias(true);
        // Mirroring x makes the lines lean the other way. The visible tile then lies at x from
        // −(line + space) to 0, which is why the mirrored case draws at negative x.
        if (slope < 0) {
            canvas.scale(-1, 1);
        }
        // drawColor fills the whole bitmap whatever the current transform is.
        canvas.drawColor(c);
        // Each line spans three tile widths with a rise of |slope| per unit run. Across the three
        // lines they pass through the tile's diagonal and its two opposite corners, so stroke
        // width cut off at one edge reappears at the matching edge and tiles meet without gaps.
        canvas.drawLine(-(line + space), -(line + space) * Math.abs(slope), (line + space) * 2, (line + space) * 2 * Math.abs(slope), paint);
        canvas.drawLine((line + space) * -2, -(line + space) * Math.abs(slope), (line + space) * 1, (line + space) * 2 * Math.abs(slope), paint);

        if (slope < 0) {
            canvas.drawLine((line + space) * -3, -(line + space) * Math.abs(slope), 0, (line + space) * 2 * Math.abs(slope), paint);
        } else {
            canvas.drawLine(0, -(line + space) * slope, (line + space) * 3, (line + space) * 2 * slope, paint);
        }
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * endAngle is an end angle, so the sweep is its difference from startAngle. For
     * example, 90 and 180 give a 90° arc. arcTo also adds a line from the path's current point to
     * the arc start.
     */
    public static void appendArc(float x, float y, float r, float startAngle, float endAngle, Path path) {
        // A square of side 2r around (x, y) makes arcTo trace a circle, not an ellipse. Angles are
        // in degrees, measured clockwise from the positive x-axis on Android's y-down canvas.
        RectF oval = new RectF();
        oval.set(x - r, y - r, x + r, y + r);
        path.arcTo(oval, startAngle, endAngle - startAngle);
    }

    /**
     * Shrinks the text only when its measured bounds exceed d on either side, scaling the size by
     * d divided by the larger side. For example, 40 × 20 bounds with d 30 turn size 20 into 15. A
     * copy of the paint is used, so the caller's paint keeps its size.
     */
    public static void drawFittedText(Canvas canvas, String text, float x, float y, float d, Paint textPaint) {
        Rect size = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), size);
        if (size.height() > d || size.width() > d) {
            int m = Math.max(size.height(), size.width());
            // Both sides can be zero only when d is negative; that case skips scaling and draws at
            // the original size below.
            if (m != 0) {
                Paint p = new Paint(textPaint);
                p.setTextSize(d / m * textPaint.getTextSize());
                drawCenteredText(canvas, text, x, y, p);
                return;
            }
        }
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * Ascent is negative and descent positive, so subtracting their mean moves the baseline down
     * until the text's vertical middle sits at y. For example, ascent −28 and descent 8 shift it
     * by 10. Horizontal placement is left to the paint's text alignment.
     */
    public static void drawCenteredText(Canvas canvas, String text, float x, float y, Paint textPaint) {
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * color is a colour resource id resolved through the context. The icon is wrapped so tinting
     * works on older platforms, and the wrapped drawable is set back because wrap may return a
     * different object. A missing item is ignored.
     */
    public static void tintMenuItem(Menu menu, int menuItemId, int color, Context context) {
        if (menu.findItem(menuItemId) != null) {
            Drawable drawable = menu.findItem(menuItemId).getIcon();
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
            menu.findItem(menuItemId).setIcon(drawable);
        }
    }
}
