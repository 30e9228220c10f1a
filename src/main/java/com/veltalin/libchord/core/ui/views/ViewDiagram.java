/*
 * Draws a string-instrument chord diagram as an Android View by stacking layer objects that all
 * read one shared Bundle of geometry, colors and flags. Setters store state such as the tuning,
 * fret range, handedness and display mode. They then redraw, call onMeasure directly, or clear
 * layersBuilt and request a layout. Each measure pass derives the cell sizes dx and dy from the
 * view size using a golden-ratio cell shape. Once a tuning is set, initPaints calls
 * refreshDiagram, whose layoutDiagram computes margins, refills stateBundle and builds or updates
 * the layers. onDraw paints the layers in a fixed order and rotates the canvas in landscape; fret
 * scrolling posts messages to a DiagramHandler.
 */
package com.veltalin.libchord.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.veltalin.libchord.AppStyleable;
import com.veltalin.libchord.AppUtils;
import com.veltalin.libchord.ColorRes;
import com.veltalin.libchord.DimenRes;
import com.veltalin.libchord.IntegerRes;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.ui.ColumnColors;
import com.veltalin.libchord.core.ui.views.layers.DotsLayer;
import com.veltalin.libchord.core.ui.views.layers.FingeringDrawer;
import com.veltalin.libchord.core.ui.views.layers.FingeringLayer;
import com.veltalin.libchord.core.ui.views.layers.FretsLayer;
import com.veltalin.libchord.core.ui.views.layers.HeadLayer;
import com.veltalin.libchord.core.ui.views.layers.MarkersLayer;
import com.veltalin.libchord.core.ui.views.layers.NeckLayer;
import com.veltalin.libchord.core.ui.views.layers.ScaleBlocLayer;
import com.veltalin.libchord.core.ui.views.layers.StarShape;
import com.veltalin.libchord.core.ui.views.layers.StringsLayer;
import com.veltalin.libchord.core.ui.views.layers.TitleLayer;
import com.veltalin.libchord.core.ui.views.layers.TuningLayer;
import com.veltalin.libchord.model.Chord;
import com.veltalin.libchord.model.Instrument;
import com.veltalin.libchord.model.NoteNameVariation;
import com.veltalin.libchord.model.Scale;
import com.veltalin.libchord.model.Tuning;

import java.util.ArrayList;

public class ViewDiagram extends View {

    private boolean withRootColorOnly = false;
	FingeringDrawer fingeringDrawer;
	private HeadLayer headLayer;
	private NeckLayer neckLayer;
	private MarkersLayer markersLayer;
	private StringsLayer stringsLayer;
	private FretsLayer fretsLayer;
	private DotsLayer dotsLayer;
	FingeringLayer fingeringLayer;
	private TitleLayer titleLayer;
	private StarShape starLayer;
	private TuningLayer tuningLayer;
	private ScaleBlocLayer scaleBlocLayer;

	private boolean tuningWithFilling = false;

	boolean showFrets = true;
	Tuning currentTuning;
	/**
	 * Cleared by the setters that change structure: tuning, realism, side numbers, title position,
	 * and showing a star that has no layer yet. While it is false, the next layoutDiagram
	 * constructs fresh layer objects in place of the old ones.
	 */
	private boolean layersBuilt = false;
    private boolean withColors = true;

    /*
	 * Couleurs et epaisseurs
	 */
	int colorNumbers;
	int capo1StripeThickness;
	int capo2StripeThickness;
	int colorCapo1;
	int colorCapo2;
	int slopeCapo;
	int colorCapoBorder;
	int colorString1;
	int colorString2;
	int colorString3;
	int colorString4;
	int colorStringShadow;
	int colorStringSection;
	int colorStringNonReal;
	int colorFret1;
	int colorFret2;
	int colorFret3;
	int colorFret4;
	int colorFretSectionLeft;
	int colorFretSectionRight;
	int colorFretNonReal;
	int colorRepereText;
	int colorRepereBg;
	int colorSillet1;
	int colorSillet2;
	int colorSillet3;
	int colorSillet4;
	int colorSilletNonReal;
	int neckStripe1Thickness;
	int neckStripe2Thickness;
	int colorManche1;
	int colorManche2;
	int slopeManche;
	int colorMancheBorder;
	int colorMancheOutline;
	int colorTitleText;
	int colorNoteBg;
	int colorNoteBorder;
	int colorNoteText;
	int colorStarFill;
	int colorStarOutline;
	int colorStarGlow;
	int colorRootOnly;
	int colorTextDarkBg;
	int colorTextLightBg;
	int colorOutlineSmall;
	/**
	 * The two cursor colors are not written to the bundle by saveColors; they only feed
	 * cursorPaint in initPaints.
	 */
	private int colorCursor;
	private int colorCursorShadow;

	private Paint paintGray;
	private Paint paintGreen;
	private Paint paintDarkGray;

    /*
	 * Dimensions a l'ecran
	 */
	int viewHeight = 0; // hauteur max
	/**
	 * In landscape these hold the diagram's own axes, with viewHeight along the frets and
	 * viewWidth across the strings. onMeasure swaps them when it reports the measured size.
	 */
	int viewWidth = 0; // largeur
	int columnCount = 0; // nb de colonnes (tout compris)
	int rowCount = 0; // nb de rangees (tout compris)
	float dx = 0; // largeur des colonnes
	float dy = 0; // hauteur des rangees
	/**
	 * Multiplied by the golden ratio to turn dx into dy in onMeasure. With 1, a cell is about
	 * 1.618 times as tall as it is wide.
	 */
	float cellAspect = 1;
	float lineWidthBase = 1; // Base de dessin de ligne

	float marginLeft = 0;
	float marginTop = 0;
	private float marginRight = 0;
	private float marginBottom = 0;

	/*
	 * Accord
	 */
	int[] fingering; // le chord tel qu'il est affiche au-dessus de la tete
	private Chord currentChord;

	/*
	 * caracteristiques de l'instrument
	 */
	int stringCount = 6;
	int fretCount = 0;
	private int fretOffset = 0;
	private Instrument instrument = Instrument.GUITAR;
	boolean realistic = false;
	boolean landscape = false;
	private boolean withSideNumbers = true;
	boolean leftHanded = false;
	private boolean constrainByHeight = false;
	private boolean constrainByWidth = false;
	private boolean titleBelow = false;
	private boolean starVisible = true;
    private boolean infiniteStringsTop = false;
	private boolean starState = false;
	private NoteNameVariation noteNameVariation = NoteNameVariation.NORMAL;
	private NoteViewMode noteViewMode = NoteViewMode.MODE_NULL;

	/*
	 * information au niveau du sillet
	 */
	private byte[] tabTuning; // les notes de la guitare au sillet

	/**
	 * Reset to one -1 per string whenever a tuning is set; setDoigteReverse replaces the whole
	 * array.
	 */
	int[] tabChordFingering; // fingering constitue de numero de cases au fretBoard

	/**
	 * Has fretCount + 1 columns, covering fret 0 through fretCount. setFretRange and the tuning
	 * setters reallocate it empty, so earlier marks are lost.
	 */
	int[][] fingeringGrid; // grille cordes x cases des notes de la gamme

	int[] array12Fingering = CapoCalculator.a(12, 0); // notes de la
																// gamme autour
																// de la
																// tonique
																// note=demi-tons


	/*
	 * Chaine cliquee
	 */
	float cursorX;
	float cursorY;
	/**
	 * onDraw draws the cursor circle only while both cursorString and cursorStyle differ from -1.
	 */
	int cursorString = -1;
	int cursorStyle = -1;
	float touchDownX;
	float touchDownY;

    /*
	 * Animation and cursor
	 */
	int animationStep = 0;
	int targetFret = 0;
	int offsetFinal = 0;
	/**
	 * Created lazily by scrollToFretAnimated. messageType keeps the animationSpeed last passed
	 * there and is reused by invalidateFretRegion for each follow-up message.
	 */
	Handler handler;
	int messageType = 2;
	int defaultDuration = 16;
	
	DiagramMode viewDiagramMode = DiagramMode.NONE;

	/**
	 * Filled whenever a tuning is assigned. partialTopOffset uses the fretOffset of that moment;
	 * setFretRange does not recompute it.
	 */
	private boolean hasPartialTop;
	private int partialTopIndex;
	private int partialTopOffset;
	long touchEndTime = 0;
	long touchStartTime = 0;
	Paint cursorPaint;

	private int stringHighlight = -1;
	private int directionAlt = 0;
	private boolean enharmonic = true;
	float referenceSize = 40.0F;
	float reducedReferenceSize = (float) Math.sqrt(referenceSize * referenceSize - 4.486068F);
	AttributeSet attributes;

	public ViewDiagram(Context context) {
		super(context);
		// With this constructor, attributes stays null, so the styled lookup in initFromAttributes
		// reads no XML attribute values.
		initFromAttributes();
	}

	public ViewDiagram(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attributes = attrs;
		initFromAttributes();
	}

	public ViewDiagram(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.attributes = attrs;
		initFromAttributes();
	}

	/**
	 * Instance field initializers run right after super() and before each constructor body. So
	 * density and touchListener are already set when initFromAttributes attaches the listener,
	 * even though they sit below the constructors.
	 */
	final float density = getContext().getResources().getDisplayMetrics().density;
	View.OnTouchListener touchListener = new DiagramTouchListener(this);
	/**
	 * Created in initFromAttributes and kept for the life of the view. layoutDiagram refills it,
	 * every layer receives it, and several setters write single keys into it directly.
	 */
	Bundle stateBundle;
	/**
	 * Saved by onMeasure so that setFretRange, setArrayTuning and setConstraint can measure again
	 * with the last specs. Before the first measure pass both are 0.
	 */
	int lastWidthSpec;
	int lastHeightSpec;
	int heightSpec;
	int widthSpec;

    /**
     * Maps a touch point to a fret number on the fret axis: y in portrait, x in landscape,
     * mirrored as getWidth() - x for left-handed landscape. Example: fretOffset 0, marginTop 20,
     * dy 40, y 100 gives (100 - 20) / 40 = 2, then 0 + 1 + 2 = 3. The int cast truncates toward
     * zero, so a point up to one row above marginTop still passes the check.
     */
    private int fretAt(float x, float y) {
		if (!leftHanded) { // Chiralite
			if ((int) (((landscape ? x : y) - marginTop) / dy) >= 0) {
				return (int) (fretOffset + 1 + ((landscape ? x : y) - marginTop) / dy);
			} 
		} else {
			if ((int) (((landscape ? getWidth() - x : y) - marginTop) / dy) >= 0) {
				return (int) (fretOffset + 1 + ((landscape ? getWidth() - x : y) - marginTop) / dy);
			} 

		}

		return -1;
	}

    /**
     * Tells scaleBlocLayer about the sum of its two arguments, marks a band of the view as dirty,
     * then posts the next message. The vertical band runs from element [1] of ColumnColors.c,
     * minus dy, plus targetFret rows, down to element [1] plus dx / 2 plus offsetFinal rows.
     */
    private void invalidateFretRegion(float intValue, int nStringInv) {
		if (scaleBlocLayer != null)
			scaleBlocLayer.a(intValue + nStringInv);

		// Portrait makes two calls with the same vertical span: one across the full width, one
		// from element [0] of the first column minus dx to that of the last column plus dx.
		if (!landscape) {
			invalidate(
					0,
					(int) (ColumnColors.c(0,
							Math.min(nStringInv, targetFret) - dy / 2,
							stringCount, dx, dy, marginLeft, marginTop,
							leftHanded, realistic)[1]
							- dy + targetFret * dy),
					getWidth(),
					(int) (ColumnColors.c(0,
							Math.min(nStringInv, targetFret) + dy / 2,
							stringCount, dx, dy, marginLeft, marginTop,
							leftHanded, realistic)[1]
							+ dx / 2 + offsetFinal * dy));
			invalidate(
					(int) (ColumnColors.c(0, 0, stringCount, dx, dy,
							marginLeft, marginTop, leftHanded, realistic)[0] - dx),
					(int) (ColumnColors.c(0,
							Math.min(nStringInv, targetFret) - dy / 2,
							stringCount, dx, dy, marginLeft, marginTop,
							leftHanded, realistic)[1]
							- dy + targetFret * dy),
					(int) (ColumnColors.c(stringCount - 1, 0, stringCount,
							dx, dy, marginLeft, marginTop, leftHanded, realistic)[0] + dx),
					(int) (ColumnColors.c(0,
							Math.min(nStringInv, targetFret) + dy / 2,
							stringCount, dx, dy, marginLeft, marginTop,
							leftHanded, realistic)[1]
							+ dx / 2 + offsetFinal * dy));
		} else {
			// In landscape the fret axis is horizontal on screen, so the same span becomes the
			// left and right bounds and the band covers the full height.
			if (!leftHanded) {
				invalidate(
						(int) (ColumnColors.c(0,
								Math.min(nStringInv, targetFret) - dy / 2,
								stringCount, dx, dy, marginLeft, marginTop,
								leftHanded, realistic)[1]
								- dy + targetFret * dy),
						0,
						(int) (ColumnColors.c(stringCount - 1,
								Math.min(nStringInv, targetFret) + dy / 2,
								stringCount, dx, dy, marginLeft, marginTop,
								leftHanded, realistic)[1]
								+ dx / 2 + offsetFinal * dy),
						getHeight());
			} else {
				// For left-handed landscape the whole view is invalidated.
				invalidate();
			}
		}
		
		// Expects handler to exist; scrollToFretAnimated creates it before posting the first
		// message. The message carries messageType with both args 0.
		handler.sendMessage(Message.obtain(handler, messageType, 0, 0));
	}

	/**
	 * Copies every color, stripe thickness and slope field into the bundle under its
	 * DiagramColorKey entry, so that layers read their paint settings from the bundle and not from
	 * this view.
	 */
	private void saveColors(Bundle b) {
		b.putInt(DiagramColorKey.COLOR_NUMEROS.a(), colorNumbers);
		b.putInt(DiagramColorKey.COLOR_CAPO1.a(), colorCapo1);
		b.putInt(DiagramColorKey.COLOR_CAPO2.a(), colorCapo2);
		b.putInt(DiagramColorKey.COLOR_CAPO_BORDER.a(), colorCapoBorder);
		b.putInt(DiagramColorKey.EP_CAPO1.a(), capo1StripeThickness);
		b.putInt(DiagramColorKey.EP_CAPO2.a(), capo2StripeThickness);
		b.putInt(DiagramColorKey.SLOPE_CAPO.a(), slopeCapo);
		b.putInt(DiagramColorKey.COLOR_STRING_1.a(), colorString1);
		b.putInt(DiagramColorKey.COLOR_STRING_2.a(), colorString2);
		b.putInt(DiagramColorKey.COLOR_STRING_3.a(), colorString3);
		b.putInt(DiagramColorKey.COLOR_STRING_4.a(), colorString4);
		b.putInt(DiagramColorKey.COLOR_STRING_SHADOW.a(), colorStringShadow);
		b.putInt(DiagramColorKey.COLOR_STRING_SECTION.a(), colorStringSection);
		b.putInt(DiagramColorKey.COLOR_STRING_NON_REAL.a(),
				colorStringNonReal);
		b.putInt(DiagramColorKey.COLOR_FRET_1.a(), colorFret1);
		b.putInt(DiagramColorKey.COLOR_FRET_2.a(), colorFret2);
		b.putInt(DiagramColorKey.COLOR_FRET_3.a(), colorFret3);
		b.putInt(DiagramColorKey.COLOR_FRET_4.a(), colorFret4);
		b.putInt(DiagramColorKey.COLOR_FRET_SECTION_LEFT.a(),
				colorFretSectionLeft);
		b.putInt(DiagramColorKey.COLOR_FRET_SECTION_RIGHT.a(),
				colorFretSectionRight);
		b.putInt(DiagramColorKey.COLOR_FRET_NON_REAL.a(), colorFretNonReal);
		b.putInt(DiagramColorKey.COLOR_REPERE_TEXT.a(), colorRepereText);
		b.putInt(DiagramColorKey.COLOR_REPERE_BG.a(), colorRepereBg);
		b.putInt(DiagramColorKey.COLOR_SILLET_1.a(), colorSillet1);
		b.putInt(DiagramColorKey.COLOR_SILLET_2.a(), colorSillet2);
		b.putInt(DiagramColorKey.COLOR_SILLET_3.a(), colorSillet3);
		b.putInt(DiagramColorKey.COLOR_SILLET_4.a(), colorSillet4);
		b.putInt(DiagramColorKey.COLOR_SILLET_NON_REAL.a(), colorSilletNonReal);
		b.putInt(DiagramColorKey.EP_MANCHE1.a(), neckStripe1Thickness);
		b.putInt(DiagramColorKey.EP_MANCHE2.a(), neckStripe2Thickness);
		b.putInt(DiagramColorKey.COLOR_MANCHE1.a(), colorManche1);
		b.putInt(DiagramColorKey.COLOR_MANCHE2.a(), colorManche2);
		b.putInt(DiagramColorKey.SLOPE_MANCHE.a(), slopeManche);
		b.putInt(DiagramColorKey.COLOR_MANCHE_BORDER.a(), colorMancheBorder);
		b.putInt(DiagramColorKey.COLOR_MANCHE_OUTLINE.a(), colorMancheOutline);
		b.putInt(DiagramColorKey.COLOR_TITRE_TEXT.a(), colorTitleText);
		b.putInt(DiagramColorKey.COLOR_NOTE_BG.a(), colorNoteBg);
		b.putInt(DiagramColorKey.COLOR_NOTE_BORDURE.a(), colorNoteBorder);
		b.putInt(DiagramColorKey.COLOR_NOTE_TEXT.a(), colorNoteText);
		b.putInt(DiagramColorKey.COLOR_STAR_FILL.a(), colorStarFill);
		b.putInt(DiagramColorKey.COLOR_STAR_OUTLINE.a(), colorStarOutline);
		b.putInt(DiagramColorKey.COLOR_STAR_GLOW.a(), colorStarGlow);
		b.putInt(DiagramColorKey.COLOR_ROOT_ONLY.a(), colorRootOnly);
		b.putInt(DiagramColorKey.COLOR_TEXT_DARK_BG.a(), colorTextDarkBg);
		b.putInt(DiagramColorKey.COLOR_TEXT_LIGHT_BG.a(), colorTextLightBg);
		b.putInt(DiagramColorKey.COLOR_OUTLINE_SMALL.a(), colorOutlineSmall);
	}

    /**
     * Maps a touch point to a string index across the strings: x in portrait, getHeight() - y in
     * landscape. Points outside marginLeft to marginLeft + stringCount * dx give -1. Example:
     * marginLeft 30, dx 20, x 75 gives (75 - 30) / 20 = 2.25, truncated to 2. A point exactly on
     * the upper bound passes and yields stringCount.
     */
    private int stringAt(float x, float y) {
		if ((!landscape ? x : getHeight() - y) < marginLeft
				|| (!landscape ? x : getHeight() - y) > marginLeft + stringCount
						* dx) {
			return -1;
		} else {
			if (!leftHanded) {
				return (int) (((landscape ? getHeight() - y : x) - marginLeft)
						/ dx);
			} else {
				// Left-handed portrait mirrors x against the width. One is subtracted when both
				// realistic and withSideNumbers are on.
				return (int) (((!landscape ? getWidth() - x
						: getHeight() - y) - marginLeft) / dx - (realistic
						&& withSideNumbers ? 1 : 0));
			}

		}
	}

    /**
     * Computes margins and line width from dx and dy, writes all colors and layout values into b,
     * builds the layers if needed, then updates each of them with b. Expects dx and dy from a
     * measure pass, since every margin is a fraction of them.
     */
    private void layoutDiagram(Bundle b) {
		// Margins in column widths. Realistic gives 1.5 on the side-number side and 0.5 on the
		// other; flat gives dx - dx / 5 = 0.8 and 0.7. Left-handed swaps the sides. Example: dx
		// 50, flat, right-handed gives left 40 and right 35.
		if (realistic) {
			if (!leftHanded) {
				this.marginLeft = dx * 3 / 2;
				this.marginRight = dx / 2;
			} else {
				this.marginLeft = dx / 2;
				this.marginRight = dx * 3 / 2;
			}
		} else {
			if (!leftHanded) {
				this.marginLeft = dx * 2 / 2 - dx / 5;
				this.marginRight = dx / 2 + dx / 5;
			} else {
				this.marginLeft = dx / 2 + dx / 5;
				this.marginRight = dx * 2 / 2 - dx / 5;
			}

		}

		// Without side numbers both margins drop to half a column, overriding the values above.
		if (!withSideNumbers) {
			this.marginLeft = dx / 2;
			this.marginRight = dx / 2;
		}
		
		// Example with dy 60, realistic and titleBelow: top 40 + 20 = 60, bottom 20 + 60 + 40 =
		// 120. These extra rows match the extra row onMeasure adds for titleBelow or realistic.
		marginTop = dy * 2 / 3;

		if (realistic) {
			marginTop = marginTop + dy * 1 / 3;
		}

		marginBottom = dy * 1 / 3;
		if (titleBelow) {
			marginBottom += dy;
		}
		if (realistic) {
			marginBottom += dy * 2 / 3;
		}

		// Realistic drawings use lines twice as thick, dx / 10 against dx / 20.
		lineWidthBase = dx / 10;
		if (!realistic)
			lineWidthBase = dx / 20;


		// color values

		saveColors(b);

		// layout constraints

		b.putFloat(DiagramConstraint.MARGIN_LEFT.a(), marginLeft);
		b.putFloat(DiagramConstraint.MARGIN_TOP.a(), marginTop);
		b.putFloat(DiagramConstraint.MARGIN_RIGHT.a(), marginRight);
		b.putFloat(DiagramConstraint.MARGIN_BOTTOM.a(), marginBottom);
		b.putFloat(DiagramConstraint.DX.a(), dx);
		b.putFloat(DiagramConstraint.DY.a(), dy);
		b.putInt(DiagramConstraint.HEIGHT.a(), viewHeight);
		b.putInt(DiagramConstraint.WIDTH.a(), viewWidth);
		b.putInt(DiagramConstraint.N_STRINGS.a(), stringCount);
		b.putInt(DiagramConstraint.N_FRETS.a(), fretCount);
		b.putInt(DiagramConstraint.OFFSET.a(), fretOffset);
		b.putBoolean(DiagramConstraint.IS_REALISTIC.a(), realistic);
		b.putBoolean(DiagramConstraint.LANDSCAPE.a(), landscape);
		b.putBoolean(DiagramConstraint.LEFT_HANDED.a(), leftHanded);
		b.putBoolean(DiagramConstraint.WITHSIDENUMBERS.a(), withSideNumbers);
		b.putInt(DiagramConstraint.NOTE_NAME_VARIATION.a(),
				noteNameVariation.c());
		b.putInt(DiagramConstraint.NOTE_NAME_VIEWMODE.a(), noteViewMode.a());
		b.putBoolean(DiagramConstraint.IS_STARED.a(), starState);
		b.putBoolean(DiagramConstraint.HAS_PARTIAL_TOP.a(), hasPartialTop);
		b.putInt(DiagramConstraint.HIGHLIGHTED_STRING.a(), stringHighlight);
		b.putBoolean(DiagramConstraint.WITH_COLORS.a(), withColors);
		b.putBoolean(DiagramConstraint.WITH_ROOT_COLOR_ONLY.a(),
				withRootColorOnly);
		b.putInt(DiagramConstraint.DIRECTION_ALT.a(), directionAlt);
		b.putBoolean(DiagramConstraint.ENHARMONIC.a(), enharmonic);

		// layers

		if (!layersBuilt) {
			// Every layer is built from the same tuning and the bundle filled above. starLayer is
			// built only while starVisible, and tuningLayer only in TUNING mode, so the later
			// calls on them are guarded by the same conditions.
			stringsLayer = new StringsLayer(currentTuning, b);
			fretsLayer = new FretsLayer(currentTuning, b);
			markersLayer = new MarkersLayer(currentTuning, b);
			dotsLayer = new DotsLayer(currentTuning, b);
			neckLayer = new NeckLayer(currentTuning, b);
			headLayer = new HeadLayer(currentTuning, b);
			fingeringLayer = new FingeringLayer(currentTuning, b);
			titleLayer = new TitleLayer(currentTuning, b);
			fingeringDrawer = new FingeringDrawer(currentTuning, b);
			if (starVisible)
				starLayer = new StarShape(currentTuning, b);

			if (viewDiagramMode != null) {
				if (viewDiagramMode == DiagramMode.TUNING) {
						tuningLayer = new TuningLayer(currentTuning, b);
				}
			}
			layersBuilt = true;
		}

		// The scale bloc layer is created lazily the first time showing is on, and it survives
		// later rebuilds because layersBuilt does not cover it.
		if (showingScaleBloc && scaleBlocLayer == null)
			scaleBlocLayer = new ScaleBlocLayer(currentTuning, b);

		// Each layout pass hands the refreshed bundle to every existing layer, so a change of
		// margins or flags reaches layers that were not rebuilt.
		fingeringLayer.a(b);
		neckLayer.a(b);
		headLayer.a(b);
		titleLayer.a(b);
		fingeringDrawer.a(b);
		stringsLayer.a(b);

		markersLayer.a(b);
		fretsLayer.a(b);
		dotsLayer.a(b);
		if (starVisible)
			starLayer.a(b);
		if (showingScaleBloc)
			scaleBlocLayer.a(b);
		if (viewDiagramMode != null) {
			if (viewDiagramMode == DiagramMode.TUNING) {
					tuningLayer.a(b);
					tuningLayer.a(tabTuning);
			}
		}

		// Values that are not in the bundle are passed directly after the bundle updates.
		dotsLayer.a(infiniteStringsTop);
		neckLayer.a(fretOffset, fretCount);
		if (titleBelow)
			titleLayer.a("CHORD!");
		if (starVisible)
			starLayer.a(starState);

		// The parent fragment is notified last, once the layers are up to date. Any exception,
		// including a fragment that is not a DiagramListener, is printed and does not stop the
		// layout.
		try {
            if (parentFragment != null)
                ((DiagramListener) parentFragment).a();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    /**
     * Reads the theme's colors from the AppStyleable.AppTheme array with ColorRes defaults, and
     * reads thicknesses and slopes from dimension and integer resources. It then sets default
     * counts and installs the touch listener.
     */
    private void initFromAttributes() {
        directionAlt = AppUtils.l(getContext());
        enharmonic = AppUtils.m(getContext());
        // Get output bundle attributes
        stateBundle = new Bundle();
        // Get parameter colors
        TypedArray a = getContext().obtainStyledAttributes(
                attributes, AppStyleable.AppTheme);
        // colorCursor and colorRootOnly read the same index with the same default, so they always
        // start equal.
        colorCursor = a.getColor(61,
                ColorRes.RootOnly_D);
        colorCursorShadow = a.getColor(1,
                ColorRes.highlight_D);
        colorRootOnly = a.getColor(61,
                ColorRes.RootOnly_D);
        colorOutlineSmall = a.getColor(
                80,
                ColorRes.diagram_note_border_small_D);
        // These two text colors come straight from resources and ignore the theme attributes.
        colorTextDarkBg = getResources().getColor(ColorRes.ColorTextDarkBG);
        colorTextLightBg = getResources().getColor(ColorRes.ColorTextLightBG);

        colorNumbers = a.getColor(104,
                ColorRes.diagram_numbers_text_color_D);

		// getDimension returns pixels as a float; the cast truncates them to whole pixels.
		capo1StripeThickness = (int) getContext().getResources().getDimension(
				DimenRes.epaisseurStripe1Capo);
		capo2StripeThickness = (int) getContext().getResources().getDimension(
				DimenRes.epaisseurStripe2Capo);
		slopeCapo = getContext().getResources().getInteger(
				IntegerRes.slope_capo_stripes);

		colorCapo1 = a.getColor(82,
				ColorRes.diagram_capo_stripe1_D);
		colorCapo2 = a.getColor(83,
				ColorRes.diagram_capo_stripe2_D);
		colorCapoBorder = a.getColor(81,
				ColorRes.diagram_capo_border_D);

		colorString1 = a.getColor(85,
				ColorRes.diagram_string_realistic1);
		colorString2 = a.getColor(86,
				ColorRes.diagram_string_realistic2);
		colorString3 = a.getColor(87,
				ColorRes.diagram_string_realistic3);
		colorString4 = a.getColor(88,
				ColorRes.diagram_string_realistic4);
		colorStringShadow = a.getColor(90,
				ColorRes.diagram_string_shadow);
		colorStringSection = a.getColor(89,
				ColorRes.diagram_string_section);
		colorStringNonReal = a.getColor(84,
				ColorRes.diagram_string_non_realistic_D);

        // get colors for frets
        colorFret1 = a.getColor(92,
                ColorRes.diagram_fret_realistic1);
        colorFret2 = a.getColor(93,
                ColorRes.diagram_fret_realistic2);
        colorFret3 = a.getColor(94,
                ColorRes.diagram_fret_realistic3);
        colorFret4 = a.getColor(95,
                ColorRes.diagram_fret_realistic4);
        colorFretSectionLeft = a.getColor(96,
                ColorRes.diagram_fret_section_left);
        colorFretSectionRight = a.getColor(97,
                ColorRes.diagram_fret_section_right);
        colorFretNonReal = a.getColor(91,
                ColorRes.diagram_fret_non_realistic_D);

		// get colors for repere
		colorRepereText = a.getColor(105,
				ColorRes.diagram_reperes_text_color_D);
		colorRepereBg = a.getColor(106,
				ColorRes.diagram_reperes_background_color_D);

		// get colors for sillet
		colorSillet1 = a.getColor(108,
				ColorRes.diagram_sillet_realistic1);
		colorSillet2 = a.getColor(109,
				ColorRes.diagram_sillet_realistic2);
		colorSillet3 = a.getColor(110,
				ColorRes.diagram_sillet_realistic3);
		colorSillet4 = a.getColor(111,
				ColorRes.diagram_sillet_realistic4);
		colorSilletNonReal = a.getColor(107,
				ColorRes.diagram_sillet_non_realistic_D);

		// get colors for Manche
		neckStripe1Thickness = (int) getContext().getResources()
				.getDimension(DimenRes.epaisseurStripe1Manche);
		neckStripe2Thickness = (int) getContext().getResources()
				.getDimension(DimenRes.epaisseurStripe2Manche);

		colorManche1 = a.getColor(101,
				ColorRes.diagram_neck_stripe1_D);
		colorManche2 = a.getColor(102,
				ColorRes.diagram_neck_stripe2_D);
		slopeManche = getContext().getResources().getInteger(
				IntegerRes.slope_neck_stripes);

		colorMancheBorder = a.getColor(99,
				ColorRes.diagram_neck_border_D);
		colorMancheOutline = a.getColor(100,
				ColorRes.diagram_neck_border_outline_D);

		// get colors for title chord (top)
		colorTitleText = a.getColor(103,
				ColorRes.diagram_name_text_color_D);

		// get colors for chord notes
		colorNoteBg = a.getColor(78,
				ColorRes.diagram_note_background_D);
		colorNoteBorder = a.getColor(79,
				ColorRes.diagram_note_border_D);
		colorNoteText = a.getColor(77,
				ColorRes.diagram_note_text_D);

		// get colors for star
		colorStarFill = a.getColor(115,
				ColorRes.star_fill_color_D);
		colorStarOutline = a.getColor(116,
				ColorRes.star_outline_color_D);

		// The TypedArray must be recycled only after the last getColor call above.
		a.recycle();

		// When called from a constructor, currentTuning is still null, so stringCount becomes 1
		// and the partial-top block is skipped until setTuning or setArrayTuning runs.
		fretCount = 4;
		if (currentTuning != null) {
			stringCount = currentTuning.f();
		} else {
			stringCount = 1;
		}
		
		if (currentTuning != null) {
			hasPartialTop = currentTuning.e();
			if (hasPartialTop) {
				partialTopIndex = currentTuning.d();
				partialTopOffset = partialTopIndex - fretOffset;
			}
		}
		
		this.setOnTouchListener(this.touchListener);

	}

	/**
	 * Declaration des Paints, puis rafraichissement du diagramme si un
	 * accordage est defini.
	 */
    private void initPaints() {
		// Paint a 1 pixel pour tester les pixels en marge
		paintGray = new Paint();
		paintGray.setAntiAlias(true);
		paintGray.setColor(Color.LTGRAY);
		paintGray.setStyle(Paint.Style.STROKE);

		// Paint a 1 pixel pour tester les pixels en marge transparent
		paintGreen = new Paint();
		paintGreen.setAntiAlias(true);
		paintGreen.setColor(Color.GREEN);
		paintGreen.setStyle(Paint.Style.STROKE);

		// Paint a 1 pixel pour tester les pixels en marge transparent
		paintDarkGray = new Paint();
		paintDarkGray.setAntiAlias(true);
		paintDarkGray.setColor(Color.GRAY);
		paintDarkGray.setStyle(Paint.Style.STROKE);

		// Paint pour le curseur qui indique la corde a jouer
		cursorPaint = new Paint();
		// The stroke width depends on dx, which is why the paints are rebuilt after every measure
		// pass.
		cursorPaint.setColor(colorCursor);
		cursorPaint.setShadowLayer(5, 0.0f, 0.0f, colorCursorShadow); // couleur
																		// du
																		// cursor
		cursorPaint.setAntiAlias(true);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(dx / 15f);

		// Without a tuning, no layer exists yet, so the layout and redraw are skipped.
		if (currentTuning != null) {
            refreshDiagram();
		}
	}

    /**
     * Refills stateBundle, updates or builds the layers, and schedules a redraw.
     */
    void refreshDiagram() {
		layoutDiagram(this.stateBundle);
		invalidate();
	}

	/**
	 * Any fret of 0 or below is treated as 0. Expects fingeringLayer to exist, that is, a layout
	 * pass has already run.
	 */
	public void setBarreFret(int i) {
		if (i > 0) {
			fingering = CapoCalculator.a(stringCount, i);
		} else {
			fingering = CapoCalculator.a(stringCount, 0);
		}
		fingeringLayer.a(fingering);
		invalidate();
	}

	/**
	 * 
	 * @param fret
	 *            destination fret
	 * @param animationOption
	 *            non utilise
	 * @param animationSpeed
	 *            type de message envoye au handler (2 : gamme au-dessus de
	 *            la case)
	 */
	public void scrollToFret(int fret, int animationOption, int animationSpeed){
		// The default duration is 16.
		scrollToFretAnimated(fret, animationOption, animationSpeed,
				defaultDuration);
	}

	/**
	 * Example: fret 5 with speed 2 gives offsetFinal 6, and any other speed gives 4. Nothing is
	 * posted unless scaleBlocLayer exists, so the handler is created only when a scale bloc has
	 * been shown.
	 */
	public void scrollToFretAnimated(int fret, int animationOption, int animationSpeed, int duration) {
		targetFret = fret;
		if (animationSpeed == 2) { // jouer gamme au-dessus...
			offsetFinal = targetFret + 1;
		} else {
			offsetFinal = targetFret - 1;
		}

		animationStep = 0;
		messageType = animationSpeed;

		if (scaleBlocLayer != null) {
			if (handler == null) {
				handler = new DiagramHandler(this);
			}

			// Speed 1 starts with message 1. Every other speed starts with message 2, while
			// messageType keeps the given value for later messages.
			if (animationSpeed == 1) {
				// commence avec marge pour voir la mise en place
				handler.sendMessage(Message.obtain(handler, 1, 0, 0));
			} else {
				// commencer immediatement pour voir la case normalement
				handler.sendMessage(Message.obtain(handler, 2, 0, 0));
			}
		}

	}
	
	/**
	 * Affiche un accord dans le diagramme
	 * @param ch
	 */
	public void setChord(Chord ch) {
		// setFretRange measures again, which lays out the layers once a tuning is set. A null
		// chord keeps the current fret count with offset 0.
		this.currentChord = ch;
		if (currentChord != null) { // Chord peut etre null lorsque l'on
													// reinitialise
			this.setFretRange(currentChord.h(),
					currentChord.g());
		} else {
            this.setFretRange(fretCount, 0);
		}

		// Forces a first layout when the layers do not exist yet, so that fingeringDrawer is
		// usable on the next line.
		if (fingeringDrawer == null)
			layoutDiagram(stateBundle);
		fingeringDrawer.a(currentChord, stateBundle);

	}

	public void setFingering(int[] tabFinger) {


		// The array is allocated, sized to the input, whenever a non-null input differs in length
		// from it, and inputs are copied into it. tabFinger must hold at least stringCount entries.
		// A null input changes nothing.
		if (tabFinger != null && (fingering == null || fingering.length != tabFinger.length)) {
			fingering = new int[tabFinger.length];
		}
		if (tabFinger != null) {
			for (int i = 0; i < stringCount; i++) {
				fingering[i] = tabFinger[i];
			}
			if (fingeringLayer != null)
                fingeringLayer.a(fingering);

			invalidate();
		}

	}

	/*
	 * Sur un banjo a 5 cordes, la corde 0 ne commence qu'a la case 5
	 */
	public boolean isValidFingerPosition(int i, int j) {

		// Only a 5-string banjo restricts positions: string 0 accepts frets 5 and up, so (0, 3) is
		// false and (0, 5) is true. Every other case is true.
		if (instrument == Instrument.BANJO) {
			if (stringCount == 5) {
				if (i == 0) {
					return j >= 5;
				} else {
					return true;
				}
			}
		}

		return true;
	}

	/**
	 * Definit le nombre de cases et le decalage de la premiere case.
	 * 
	 * @param count
	 * @param offset
	 */
	@SuppressLint("WrongCall")
	public void setFretRange(int count, int offset) {
		// The bundle uses the raw count and the grid follows fretCount. Only fretCount is raised
		// to 4, and only for counts 2 to 4. Counts 0, 1 and above 4 are kept as given.
		fretCount = count;
		fretOffset = offset;

		if (count > 1 && count < 5){
			fretCount = 4;
		}
		// Example: count 3 gives fretCount 4 and a grid of stringCount by 5, while the bundle gets
		// N_FRETS 3.
		fingeringGrid = new int[stringCount][fretCount + 1];

		stateBundle.putInt(DiagramConstraint.N_FRETS.a(), count);
		stateBundle.putInt(DiagramConstraint.OFFSET.a(), offset);
		// onMeasure is called directly with the saved specs, so sizes and layers follow the new
		// fret count at once, without waiting for a layout request.
		onMeasure(lastWidthSpec, lastHeightSpec);
	}

	/**
	 * Met a jour l'accord affiche et redessine le diagramme.
	 * 
	 * @param chord
	 */
	public void setChordAndInvalidate(Chord chord) {
		this.currentChord = chord;
		if (fingeringDrawer == null)
			layoutDiagram(stateBundle);
        // Unlike setChord, the fret range is left as it is, and a redraw is scheduled right away.
        fingeringDrawer.b(currentChord, stateBundle);
		invalidate();

	}

	/*
	 * Pour gammeTul (et scalebloc): permet de ne pas recalculer les positions a
	 * chaque fois
	 */
	public int getOffsetFinal() {
		return offsetFinal;
	}

	 public int[] getTabChordFingering() {
		 return tabChordFingering;
	 }

	 @Override
	 protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);

		// gerer le sens droitier/gaucher
		if (landscape) {
			canvas.save();
			if (!leftHanded) { // Chiralite
				// Rotating by -90 and then translating gives screen (y, viewWidth - x), so the
				// diagram's fret axis runs left to right and its string axis runs bottom to top.
				canvas.rotate(-90, 0, 0);
				canvas.translate(-viewWidth, 0);
			} else { // Ici droitier et gaucher sont differents
				// Rotating by 90 and then translating gives screen (viewHeight - y, x), the mirror
				// image along the fret axis.
				canvas.rotate(90, 0, 0);
				canvas.translate(0, -viewHeight);
			}
		}
		// Without a tuning, only the background from super.onDraw is drawn. Later draws paint over
		// earlier ones.
		if (currentTuning != null) {

            neckLayer.draw(canvas);
            markersLayer.draw(canvas);
            headLayer.draw(canvas);
            fretsLayer.draw(canvas);

            // Realistic drawings put the dots on top of the strings; flat drawings put the strings
            // on top of the dots.
            if (realistic) {
                stringsLayer.draw(canvas);
                dotsLayer.draw(canvas);
            } else {
                dotsLayer.draw(canvas);
                stringsLayer.draw(canvas);
            }
            fingeringLayer.draw(canvas);

            if (titleBelow)
                titleLayer.draw(canvas);
			// The switch has only a default branch, so every mode follows the same path, with
			// TUNING adding its layer.
			switch (viewDiagramMode) {
			default:
				if (starVisible)
					starLayer.draw(canvas);

				fingeringDrawer.draw(canvas);

				if (viewDiagramMode == DiagramMode.TUNING) {
					tuningLayer.draw(canvas);
				}

				/*
				 * Curseur de la chaine a jouer
				 */
				if ((cursorString != -1) && (cursorStyle != -1)) {
					// Dessine le cercle de selection
					float radius;
					
					// Example with dx 42: style 0 gives a radius of 20, and any other style gives
					// 23.3.
					if (cursorStyle == 0) {
						radius = dx / 2.1f;
					} else {
						radius = dx / 1.8f;
					}
					
					canvas.drawCircle(cursorX, cursorY, radius, cursorPaint);
				}

				if (showingScaleBloc) {
					if (scaleBlocLayer != null) {
						scaleBlocLayer.draw(canvas);
					}
				}
				break;
			}

        }
        
        // restore pairs with the save above, and both happen only in landscape.
        if (landscape) {
            canvas.restore();
        }
    }
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In landscape the specs are swapped, so the math below always works in the diagram's own
        // axes. Only the sizes of the specs are read; their modes are ignored.
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
		// gestion landscape
		if (!landscape) {
			heightSpec = heightMeasureSpec;
			widthSpec = widthMeasureSpec;
		} else {
			heightSpec = widthMeasureSpec;
			widthSpec = heightMeasureSpec;
		}

		viewHeight = MeasureSpec.getSize(heightSpec);
		viewWidth = MeasureSpec.getSize(widthSpec);

		// 1.618034 : nombre d'or
		if (currentTuning != null) {
			// Columns: one per string, plus one when realistic, plus one for side numbers. Rows:
			// fretCount + 1, plus one for a title below or a realistic drawing.
			if (realistic) {
				columnCount = stringCount + 1;
			} else {
				columnCount = stringCount;
			}
			if (withSideNumbers)
				columnCount++;
			rowCount = fretCount + 1;
			if (titleBelow || realistic)
				rowCount++;

			// Constraining by one side fixes the cell size from it and grows the other side to
			// fit, using dy = dx * cellAspect * 1.618034.
			if (constrainByHeight) {
				dy = (float) viewHeight / rowCount;
				dx = dy / (cellAspect * 1.618034F);
				viewWidth = (int) (dx * columnCount);
			} else if (constrainByWidth) {
				dx = (float) viewWidth / columnCount;
				dy = dx * cellAspect * 1.618034F;
				viewHeight = (int) (dy * rowCount);
			} else {

				dx = (float) viewWidth / columnCount;
				dy = dx * cellAspect * 1.618034F;

				// Example: width 700 with 7 columns gives dx 100 and dy 161.8. With 5 rows that is
				// 809; if the height is 600, dx becomes 600 / (1.618034 * 5) = 74.2, the width 519
				// and dy about 120.
				if (dy * rowCount > viewHeight) {
					dx = viewHeight / (cellAspect * 1.618034F * rowCount);
					viewWidth = (int) (columnCount * dx);
					dy = cellAspect * 1.618034F * dx;
				}
				viewHeight = (int) (dy * rowCount);
			}

		}

		// Calcul de la vue "tuning"
		if (viewDiagramMode != null) {
			// Tuning mode overrides dy from a seventh of the width spec. Its height is one and a
			// half rows, or the full height spec when filling.
			if (viewDiagramMode == DiagramMode.TUNING) {
					dy = cellAspect * 1.618034F
							* MeasureSpec.getSize(widthSpec) / 7;

					if (!tuningWithFilling) {
						viewHeight = (int) (3 * dy / 2);
					} else {
						viewHeight = MeasureSpec.getSize(heightSpec);
					}

				}
		}

		// The measured size is swapped back in landscape. initPaints then runs, which lays the
		// layers out again when a tuning exists.
		if (!landscape) {
			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			setMeasuredDimension(viewHeight, viewWidth);
		}

		// Mise a jour des Paint
		initPaints();

	}

	public void setArray12Fingering(int[] array) {

		// Marks each cell of fingeringGrid with 1 when array holds a non-zero entry at index
		// (currentTuning.b(i) + j) mod 12. If b(i) gives 9 and j is 5, the index is 14 mod 12 = 2.
		// The array needs 12 entries; a tuning and fingeringDrawer must exist.
		array12Fingering = array;

		// Remplit fingeringGrid en fonction des notes du tableau de 12 notes.
		if (fingeringGrid != null) {
			for (int i = 0; i < stringCount; i++) {
				for (int j = 0; j <= fretCount; j++) {
					if ((array[(currentTuning.b(i) + j) % 12] != 0)) {
						fingeringGrid[i][j] = 1;
					} else {
						fingeringGrid[i][j] = 0;
					}
				}
			}
		}

		fingeringDrawer.a(fingeringGrid, stateBundle);
		invalidate();
	}

	@SuppressLint("WrongCall")
	public void setArrayTuning(ArrayList arrayList) {
		// The tuning is rebuilt from the list for the current instrument, so setInst must run
		// before this call to take effect.
		currentTuning = new Tuning(arrayList, instrument);

		// Recuperation des donnees outil instrument
		if (currentTuning != null) {
			stringCount = currentTuning.f();
		} else {
			stringCount = 1;
		}

		// Every string starts with -1 in tabChordFingering.
		tabChordFingering = new int[stringCount];
		this.fingeringGrid = new int[stringCount][fretCount + 1];
		for (int i = 0; i < stringCount; i++) {
			tabChordFingering[i] = -1;
		}

		if (currentTuning != null) {
			hasPartialTop = currentTuning.e();
			if (hasPartialTop) {
				partialTopIndex = currentTuning.d();
				partialTopOffset = partialTopIndex - fretOffset;
			}
		}
		if (viewDiagramMode != null) {
			if (viewDiagramMode == DiagramMode.TUNING) {
					tabTuning = currentTuning.n();
			}
		}

        // Clearing layersBuilt before the direct onMeasure call makes that pass rebuild every
        // layer with the new tuning through initPaints and refreshDiagram.
        layersBuilt = false;
		stateBundle.putInt(DiagramConstraint.N_STRINGS.a(), stringCount);
		onMeasure(lastWidthSpec, lastHeightSpec);
		invalidate();
	}

	/**
	 * Permet de modifier les contraintes d'affichage.
	 * 
	 * @param c
	 *            contrainte (0 : aucune, 1 : par la hauteur, 2 : par la
	 *            largeur)
	 */
	public void setConstraint(DiagramConstraint c) {
		// Any other value from b() leaves both flags as they were. measure then runs onMeasure
		// with the saved specs.
		if (c.b() == 0) {
			this.constrainByHeight = false;
			this.constrainByWidth = false;
		} else if (c.b() == 1) {
			this.constrainByHeight = true;
			this.constrainByWidth = false;
		} else if (c.b() == 2) {
			this.constrainByHeight = false;
			this.constrainByWidth = true;
		}
		this.measure(lastWidthSpec, lastHeightSpec);

	}

 	public void setDoigteReverse(int[] tabFinger) {
		// Does nothing until the layers exist, and schedules no redraw itself.
		if (fingeringDrawer != null) {
			tabChordFingering = tabFinger;
			fingeringDrawer.a(tabFinger, stateBundle);
		}
	}

	public void setFretParams(int nbcase) {
			setFretRange(nbcase, 0);
	}

	public void setInfiniteStringsTop(boolean b){
		this.infiniteStringsTop = b;
	}
	
	public void setInst(Instrument inst) {
		this.instrument = inst;
	}

	public void setLandscape(boolean b) {
		// Only stored; it applies from the next measure and draw.
		this.landscape = b;
	}

	public void setLeftHanded(boolean b) {
		// initPaints lays the diagram out again when a tuning exists, and the bundle key is also
		// written directly for the layers.
		this.leftHanded = b;
		initPaints();
		stateBundle.putBoolean(DiagramConstraint.LEFT_HANDED.a(), leftHanded);

		invalidate();
	}

	/*
	 * Permet de changer le nom des notes
	 */
	public void setNoteNameVariation(NoteNameVariation norm) {
		this.noteNameVariation = norm;
		if (fingeringDrawer != null) {
			fingeringDrawer.a(this.noteNameVariation);
		}
	}
	
	/*
	 * VIEW MODE
	 */
	public void setNoteViewMode(NoteViewMode viewMode) {
		// setViewDiagramNoteMode stores the same field without this forwarding, leaving the value
		// to reach the layers through the bundle on the next layout.
		this.noteViewMode = viewMode;
		if (fingeringDrawer != null) {
			fingeringDrawer.a(viewMode);
		}
	}

	public void setOffsetFinal(int offs) {
		// Also written by scroll code: getOffsetFinal lets other code reuse the computed offset.
		offsetFinal = offs;
		if (scaleBlocLayer != null)
			scaleBlocLayer.a(offs);
		invalidate();
	}

	Fragment parentFragment;
    public void setParentFragment(Fragment fragment){
        parentFragment = fragment;
    }


    public void setRealistic(boolean b) {
		// Clearing layersBuilt and requesting a layout rebuilds the layers on the next measure
		// pass. setSideNumbers and setTitleBelow follow the same pattern.
		this.realistic = b;
		stateBundle.putBoolean(DiagramConstraint.IS_REALISTIC.a(), realistic);
        layersBuilt = false;
        requestLayout();
    }

	boolean showingScaleBloc = false;

	public void setShowingScaleBloc(boolean b) {

		// Lays out at once, which creates scaleBlocLayer on first use.
		this.showingScaleBloc = b;
		refreshDiagram();
	}

	public void setSideNumbers(boolean b) {
		this.withSideNumbers = b;
		stateBundle.putBoolean(DiagramConstraint.WITHSIDENUMBERS.a(),
				withSideNumbers);
		layersBuilt = false;
		requestLayout();
	}

	public void setStarState(boolean b) {
		this.starState = b;
		// StarShape is passed to invalidateDrawable, so it is a Drawable. Without a star layer,
		// the state reaches a later layer through the bundle.
		if (starLayer != null) {
			starLayer.a(b);
			invalidateDrawable(starLayer);
		}
	}

	/**
	 * Read only while the layers are built or laid out. Showing the star when it has no layer yet
	 * makes the next layout rebuild the layers, so that starLayer exists whenever this is true.
	 */
	public void setStarVisible(boolean b) {
		this.starVisible = b;
		if (b && starLayer == null)
			layersBuilt = false;
	}

	public void setStringHighLight(int i) {
		// Without a tuning layer, the value is only stored and reaches the layers through the
		// bundle on the next layout.
		stringHighlight = i;
		if (tuningLayer != null) {
			tuningLayer.a(stringHighlight);

			invalidateDrawable(tuningLayer);
			invalidate();
		}

	}

	public void setTabTuning(byte[] tabTuning) {
		// Expects tuningLayer and currentTuning to exist, that is, TUNING mode with a tuning
		// already laid out.
		this.tabTuning = tabTuning;
		tuningLayer.a(tabTuning);
		tuningLayer.a(currentTuning.e());
	}

	public void setTitleBelow(boolean b) {
		this.titleBelow = b;
        layersBuilt = false;
        requestLayout();
    }

	public void setTonicScaleFingering(Scale scale) {
		// Works like setArray12Fingering, but takes the 12 entries from the scale and also passes
		// the scale itself to fingeringDrawer.
		array12Fingering = scale.d();
		AppUtils.a(CapoCalculator.a(array12Fingering));

		// Remplit fingeringGrid en fonction des notes du tableau de 12 notes.
		if (fingeringGrid != null) {
			for (int i = 0; i < stringCount; i++) {
				for (int j = 0; j <= fretCount; j++) {
					if ((array12Fingering[(currentTuning.b(i) + j) % 12] != 0)) {
						fingeringGrid[i][j] = 1;
					} else {
						fingeringGrid[i][j] = 0;
					}
				}
			}
		}

		fingeringDrawer.a(fingeringGrid, scale, stateBundle);
		invalidate();
	}

	public void setTuning(Tuning instru) {
		
		// The instrument comes from the tuning, so a later setInst or setArrayTuning can change it
		// again.
		this.currentTuning = instru;
		instrument = instru.h();

		if (currentTuning != null) {
			stringCount = currentTuning.f();
		} else {
			stringCount = 1;
		}

		// The grid is sized with the current fretCount and is emptied.
		tabChordFingering = CapoCalculator.a(stringCount, -1);

		this.fingeringGrid = new int[stringCount][fretCount + 1];

		if (currentTuning != null) {
			hasPartialTop = currentTuning.e();
			if (hasPartialTop) {
				partialTopIndex = currentTuning.d();
				partialTopOffset = partialTopIndex - fretOffset;
			}
		}

		if (viewDiagramMode != null) {
			 if (viewDiagramMode == DiagramMode.TUNING) {
					tabTuning = currentTuning.m();
			}
		}

        layersBuilt = false;
        stateBundle.putInt(DiagramConstraint.N_STRINGS.a(),
                stringCount);

        // Unlike setArrayTuning, this waits for the framework's measure pass and does not call
        // onMeasure directly.
        requestLayout();
	}
	
	public void setTuningWithFilling(boolean b) {
		this.tuningWithFilling = b;
	}
	

	/**
	 * Change le mode d'affichage du diagramme.
	 * @param mode
	 */
	public void setViewDiagramMode(DiagramMode mode) {

		viewDiagramMode = mode;

		// INPUT_CAPO resets the fingering. TUNING sets 12 frets when filling, or 1 otherwise, so
		// setTuningWithFilling must run first.
		switch (mode) {	
		case INPUT_CAPO:
			fingering = CapoCalculator.a(stringCount, -1);
			break;
		case TUNING:
			if (tuningWithFilling) {
				setFretParams(12);
			}else{
				setFretParams(1);
			}
			
			break;
		default:
			break;
		}

		requestLayout();
	}

	public void setViewDiagramNoteMode(NoteViewMode noteMode) {
		noteViewMode = noteMode;
	}

	/**
	 * @param b
	 */
	public void setWithColors(boolean b){
		// Like withRootColorOnly, this is only stored and reaches the layers through the bundle on
		// the next layoutDiagram.
		this.withColors = b;
	}
	
	/**
	 * @param b
	 */
	public void setWithRootColorOnly(boolean b){
		this.withRootColorOnly = b;
	}

}
