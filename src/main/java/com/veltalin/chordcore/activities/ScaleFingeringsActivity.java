/*
 * Screen where a scale is played on a fretboard. It links a controller fragment
 * (R.id.scaleFingeringsFragment) with a fretboard fragment (R.id.fingeringFragment). The
 * controller reports parameter changes, the selected fingering and the dot-type changes through
 * the listener methods, and the activity passes each one to the fretboard. The shared state is
 * tonicScale, fingering, fingerings, dotContent and arpeggios. onCreate sets it from intent extras
 * first and then from saved state, and the provider getters read it back. The controls can slide
 * out of view. Two floating buttons then appear: one brings the controls back and one locks the
 * neck's scroll and zoom.
 */
package com.veltalin.chordcore.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.MidiPlayer;
import com.veltalin.chordcore.fragments.ScaleFingeringFragment;
import com.veltalin.chordcore.fragments.ScaleFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.ScaleFingeringsOptionsDialogFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.musical.scales.CMTonicScale;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingererParameters;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ScaleFingeringsActivity extends AppCompatActivity implements ScaleFingeringsControllerFragment.FingeringsListener, ScaleFingeringsControllerFragment.FingeringsProvider, ScaleFingeringsOptionsDialogFragment.OnScaleFingeringsOptionListener {

    /**
     * Returns whatever onCreate last picked, which is the major scale default when no extra or
     * saved state overrides it.
     */
    @Override
    public CMTonicScale getTonicScale() {
        return tonicScale;
    }
    /**
     * Set from the "Arpeggios" extra and reported to the controller through isTonicOnly.
     */
    public boolean arpeggios = false;
    public CMTonicScale tonicScale = CMTonicScale.makeStandardMajorScale();
    /**
     * The fingering now shown. It is null until an extra, saved state or onFingeringSelected sets
     * it, and it is the only value saved in onSaveInstanceState.
     */
    CMTonicScaleFingering fingering;

    /**
     * Only the "Fingerings" extra fills this, so getFingerings returns null when the extra is
     * absent.
     */
    ArrayList<CMTonicScaleFingering> fingerings;

    /**
     * Starts from the stored preference code when the activity is constructed. After that,
     * onDotTypeChanged replaces it.
     */
    FastDiagramView.DotContentMode dotContent = FastDiagramView.DotContentMode.fromCode(Settings.SharedInstance.integerValueForPreference(Settings.Preference.DisplayScaleDotContent));

    /**
     * Holds the state last requested through setControlsVisible.
     */
    boolean controlsVisible = true;

    /**
     * The ButterKnife fields are null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.appbar) AppBarLayout appbar;

    @Bind(R.id.fullscreenFAB) FloatingActionButton fullscreenFAB;
    @Bind(R.id.lockFAB) FloatingActionButton lockFAB;

    /**
     * Alternates between two modes. NOTE gives INTERVAL, and any other value, INTERVAL included,
     * gives NOTE.
     */
    @Override
    public FastDiagramView.DotContentMode cycleDotType(FastDiagramView.DotContentMode currentType) {
        FastDiagramView.DotContentMode newType = currentType == FastDiagramView.DotContentMode.NOTE ? FastDiagramView.DotContentMode.INTERVAL : FastDiagramView.DotContentMode.NOTE;
        return newType;
    }

    /**
     * Passes the new parameters to the controller fragment. Nothing happens if that fragment is
     * not in the layout.
     */
    @Override
    public void onScaleFingeringsChanged(CMTonicScaleFingererParameters parameters) {
        ScaleFingeringsControllerFragment controllerFragment = (ScaleFingeringsControllerFragment) getSupportFragmentManager().findFragmentById(R.id.scaleFingeringsFragment);
        if (controllerFragment != null) {
            controllerFragment.setParameters(parameters);
        }
    }

    /**
     * The fingering is stored even when the fretboard fragment is missing, so it is still saved
     * and returned by getCurrentFingering.
     */
    @Override
    public void onFingeringSelected(CMTonicScaleFingering lFingering) {
        fingering = lFingering;
        ScaleFingeringFragment fretboard = (ScaleFingeringFragment) getSupportFragmentManager().findFragmentById(R.id.fingeringFragment);
        if (fretboard != null) {
            fretboard.showFingering(lFingering);
        }

    }

    /**
     * Moves a view vertically by changing its top margin on every frame, not by translating its
     * drawing. The view's layout params must be RelativeLayout.LayoutParams, or the casts throw.
     */
    public class AppBarSlideAnimation extends Animation {
        View view;

        boolean slideUp = true;

        int startTopMargin = 0;

        public AppBarSlideAnimation(View view, boolean slideUp) {
            this.view = view;
            this.slideUp = slideUp;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The starting margin is recorded once here. Each frame offsets from this value, not
            // from the margin changed by the previous frame.
            startTopMargin = params.topMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            // With startTopMargin 0 and a height of 56 px, interpolatedTime 0.5 gives 28 when
            // slideUp is true and -28 when it is false. At the end the values are 56 or -56.
            int newTopMargin = (int)(startTopMargin + (slideUp ? 1 : -1 ) * interpolatedTime * view.getHeight());

            params.setMargins(params.leftMargin, newTopMargin, params.rightMargin, params.bottomMargin);

            // Applying the params on each frame forces a relayout. willChangeBounds returning true
            // tells the framework the bounds change during the run.
            view.setLayoutParams(params);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Slides the controller view down by its own height to hide it, or back up to show it. At the
     * same time it animates the app bar's margin, and it shows or hides the floating buttons the
     * opposite way. Nothing happens when the controller fragment is missing.
     */
    public void setControlsVisible(final boolean visible) {
        ScaleFingeringsControllerFragment controllerFragment = (ScaleFingeringsControllerFragment) getSupportFragmentManager().findFragmentById(R.id.scaleFingeringsFragment);
        if (controllerFragment != null) {
            final View controllerView = controllerFragment.getView();
            controlsVisible = visible;

            // Y goes from the view's height to 0 when showing, and from 0 to its height when
            // hiding. Both runs take 250 ms.
            TranslateAnimation slide = new TranslateAnimation(
                    0,
                    0,
                    visible ? controllerView.getHeight() : 0,
                    visible ? 0 : controllerView.getHeight());
            slide.setDuration(250);
            slide.setInterpolator(new AccelerateDecelerateInterpolator(this, null));

            getWindow().getDecorView();

            // The buttons appear only while the controls are hidden. fullscreenFAB is the way
            // back, because its click calls setControlsVisible(true).
            if (!visible) {
                fullscreenFAB.show();
                lockFAB.show();
            } else {
                fullscreenFAB.hide();
                lockFAB.hide();
            }

            slide.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is made visible at the start of a slide-in so the slide can be
                    // seen. It is set INVISIBLE only after a slide-out ends, and INVISIBLE still
                    // keeps its space in the layout.
                    if (visible && controllerView != null) {
                        controllerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!visible && controllerView != null) {
                        controllerView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            controllerView.startAnimation(slide);

            // Passing visible as slideUp means showing adds the app bar's height to its top margin
            // and hiding subtracts it.
            Animation bannerSlide = new AppBarSlideAnimation(appbar, visible);
            bannerSlide.setDuration(250);
            bannerSlide.setFillAfter(true);
            bannerSlide.setInterpolator(new AccelerateDecelerateInterpolator(this, null));
            appbar.startAnimation(bannerSlide);
        }
    }

    /**
     * Stores the mode so getDotType returns it later, then passes it to the fretboard if one is
     * present.
     */
    @Override
    public void onDotTypeChanged(FastDiagramView.DotContentMode dotType) {
        dotContent = dotType;

        ScaleFingeringFragment fretboard = (ScaleFingeringFragment) getSupportFragmentManager().findFragmentById(R.id.fingeringFragment);
        if (fretboard != null) {
            fretboard.updateDotContentMode(dotType);
        }
    }

    /**
     * Hides the controls whatever value fullScreen has. Bringing them back goes through
     * fullscreenFAB.
     */
    @Override
    public void onFullScreenRequested(boolean fullScreen) {
        setControlsVisible(false);
    }

    @Override
    public boolean isTonicOnly() {
        return arpeggios;
    }

    @Override
    public CMTonicScaleFingering getCurrentFingering() {
        return fingering;
    }

    @Override
    public FastDiagramView.DotContentMode getDotType() {
        return dotContent;
    }

    @Override
    public ArrayList<CMTonicScaleFingering> getFingerings() {
        return fingerings;
    }

    /**
     * First dismisses any dialog already shown under the "FingererOptions" tag, so only one is
     * open at a time. The new dialog gets the controller's current parameters and whether the
     * scale has a tonic chord.
     */
    @Override
    public void onParametersRequested() {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("FingererOptions");
        if (dialog != null) {
            dialog.dismiss();
        }

        ScaleFingeringsControllerFragment controllerFragment = (ScaleFingeringsControllerFragment) getSupportFragmentManager().findFragmentById(R.id.scaleFingeringsFragment);
        if (controllerFragment != null) {
            CMTonicScaleFingererParameters params = controllerFragment.getParameters();
            ScaleFingeringsOptionsDialogFragment.newInstance(params, tonicScale.tonicChord != null).show(getSupportFragmentManager(), "FingererOptions");
        }
    }

    /**
     * Builds new layout params on every call, so rules from an earlier orientation do not carry
     * over. -1 is the value RelativeLayout treats as true for these verb rules. In landscape, the
     * full-screen button sits at the bottom right with the lock button to its left, or mirrored
     * when left-handed. In portrait, both sit at the left with the lock button above, or at the
     * right when left-handed.
     */
    void updateFabLayout() {
        // Skips the work if the buttons are not bound yet.
        if (fullscreenFAB != null && lockFAB != null) {
            boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
            boolean leftHanded = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.LeftHanded);
            int margin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
            RelativeLayout.LayoutParams fullscreenFABParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fullscreenFABParams.setMargins(margin, margin, margin, margin);
            fullscreenFABParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            RelativeLayout.LayoutParams lockFABParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lockFABParams.setMargins(margin, margin, margin, margin);
            if (isLandscape) {
                if (leftHanded) {
                    fullscreenFABParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    lockFABParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    lockFABParams.addRule(RelativeLayout.RIGHT_OF, fullscreenFAB.getId());
                } else {
                    fullscreenFABParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    lockFABParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    lockFABParams.addRule(RelativeLayout.LEFT_OF, fullscreenFAB.getId());
                }
            } else {
                if (leftHanded) {
                    fullscreenFABParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    lockFABParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    lockFABParams.addRule(RelativeLayout.ABOVE, fullscreenFAB.getId());
                } else {
                    fullscreenFABParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    lockFABParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    lockFABParams.addRule(RelativeLayout.ABOVE, fullscreenFAB.getId());
                }
            }
            fullscreenFAB.setLayoutParams(fullscreenFABParams);
            lockFAB.setLayoutParams(lockFABParams);
        }
    }

    /**
     * Places the buttons again, because the is_landscape resource can differ under the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFabLayout();
    }

    /**
     * Scale priority from lowest to highest: the default major scale, then the "TonicScale" extra,
     * then the "Fingering" extra's scale, then saved state. For example, extras holding a scale
     * plus a list of fingerings, but no single fingering, end up with the scale of the list's
     * first entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent().getExtras() != null) {
            CMTonicScale scale = (CMTonicScale) getIntent().getExtras().getSerializable("TonicScale");
            if (scale != null)
                tonicScale = scale;

            if (getIntent().getExtras().getBoolean("Arpeggios")) {
                arpeggios = true;
            }

            CMTonicScaleFingering lFingering = (CMTonicScaleFingering) getIntent().getExtras().getSerializable("Fingering");
            if (lFingering != null) {
                tonicScale = lFingering.getTonicScale();
                fingering = lFingering;
            }
            ArrayList<CMTonicScaleFingering> lFingerings = (ArrayList<CMTonicScaleFingering>) getIntent().getExtras().getSerializable("Fingerings");
            if (lFingerings != null) {
                fingerings = lFingerings;
                // The list's first scale is used only when no single fingering was passed, because
                // a passed fingering decides the scale. An empty list leaves the scale unchanged.
                if (lFingering == null && lFingerings.size() > 0) {
                    tonicScale = fingerings.get(0).getTonicScale();
                }
            }
        }

        // The saved fingering wins over the extras, so a recreated activity shows what was on
        // screen before.
        if (savedInstanceState != null) {
            CMTonicScaleFingering lFingering = (CMTonicScaleFingering) savedInstanceState.getSerializable("Fingering");
            if (lFingering != null) {
                fingering = lFingering;
                tonicScale = fingering.getTonicScale();
            }
        }

        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setTheme(R.style.DarkChord);
        } else {
            setTheme(R.style.LightChord);
        }

        setContentView(R.layout.activity_scale_fingerings);
        // Binding must come after setContentView so the views exist. toolbar and the buttons are
        // used right after it.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // A scale with a tonic chord gets the arpeggio title format. Otherwise the plain scale
            // name is the title.
            if (getTonicScale().tonicChord != null) {
                String format = String.format(getString(R.string.arpeggios_for_XX), getTonicScale().getName());
                getSupportActionBar().setTitle(format);
            } else {
                getSupportActionBar().setTitle(getTonicScale().getName());
            }
        }

        fullscreenFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlsVisible(true);
            }
        });
        // Each click flips the fretboard's neck interactions. The icon and the snackbar show the
        // new state: a closed lock when scrolling and zoom are now disabled, an open lock when
        // enabled.
        lockFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScaleFingeringFragment fretboard = (ScaleFingeringFragment) getSupportFragmentManager().findFragmentById(R.id.fingeringFragment);
                if (fretboard != null) {
                    if (fretboard.isScrollingAllowed()) {
                        fretboard.setNeckInteractionsEnabled(false);
                        lockFAB.setImageDrawable(ContextCompat.getDrawable(ScaleFingeringsActivity.this, R.drawable.ic_lock_black_24dp));
                        Snackbar.make(fretboard.getView(), R.string.scroll_and_zoom_locked, Snackbar.LENGTH_SHORT).show();
                    } else {
                        fretboard.setNeckInteractionsEnabled(true);
                        lockFAB.setImageDrawable(ContextCompat.getDrawable(ScaleFingeringsActivity.this, R.drawable.ic_lock_open_black_24dp));
                        Snackbar.make(fretboard.getView(), R.string.scroll_and_zoom_unlocked, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Sets the first placement of the buttons for the current orientation and handedness.
        updateFabLayout();
    }

    /**
     * Only the fingering is kept. onCreate gets the scale back from it, so the two stay
     * consistent.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fingering != null) {
            outState.putSerializable("Fingering", fingering);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scale_fingerings, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // The MIDI player runs only while the activity is resumed.
        MidiPlayer.SharedInstance.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidiPlayer.SharedInstance.start();
    }
}
