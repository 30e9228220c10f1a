/*
 * Serves as the home screen. In onCreate it applies the dark or light theme from Settings before
 * inflating the layout, binds its views with ButterKnife, and installs a drawer toggle that fills
 * a header from the current tuning. It receives callbacks from the home card and collection
 * fragments and from the navigation menu, and turns each one into an Intent with extras for
 * another activity; on tablets some targets switch to the select or list activity. It also starts
 * the legacy tuning migration until that has been flagged, shows the promo dialog when the
 * application asks for it, recreates itself when the theme setting changes, and stops MIDI
 * playback on pause.
 */
package com.veltalin.chordcore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.activities.ChordFingeringsActivity;
import com.veltalin.chordcore.activities.ChordSelectActivity;
import com.veltalin.chordcore.activities.CollectionActivity;
import com.veltalin.chordcore.activities.HarmonizerActivity;
import com.veltalin.chordcore.activities.PromoActivity;
import com.veltalin.chordcore.activities.ScaleDetailActivity;
import com.veltalin.chordcore.activities.ScaleFingeringsActivity;
import com.veltalin.chordcore.activities.ScaleSelectActivity;
import com.veltalin.chordcore.activities.TuningDetailActivity;
import com.veltalin.chordcore.activities.TuningListActivity;
import com.veltalin.chordcore.activities.settings.SettingsActivity;
import com.veltalin.chordcore.fragments.ChordFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.HomeCardFragment;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardSubtype;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardType;
import com.veltalin.chordcore.fragments.HomeCollectionFragment;
import com.veltalin.chordcore.fragments.PromoActivityFragment;
import com.veltalin.chordcore.fragments.TuningDetailFragment;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.scales.CMTonicScaleFingering;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.util.ButtonStyler;
import com.veltalin.chordcore.util.DeviceInfo;
import com.veltalin.chordfree.R;

public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener, HomeCardFragment.HomeFragmentListener,
HomeCollectionFragment.CollectionSelectionListener
{
  /**
   * Built in onCreate. onConfigurationChanged and onPostCreate call it without a null check, so
   * they depend on onCreate having run first.
   */
  ActionBarDrawerToggle drawerToggle;
  /**
   * ButterKnife.bind in onCreate fills these fields through MainActivity$$ViewBinder, which
   * assigns them directly, so they cannot be private.
   */
  @Bind(R.id.drawer_layout)
  DrawerLayout drawerLayout;
  @Bind(R.id.nav_view)
  NavigationView navigationView;
  @Bind(R.id.toolbar)
  Toolbar toolbar;
  /**
   * The theme chosen in onCreate; onResume compares it with the current preference to decide
   * whether the activity must be recreated.
   */
  boolean darkThemeActive = false;
  /**
   * Any fragment already tagged "Promo" is removed in the same transaction, so at most one promo
   * dialog is showing. The transaction is added to the back stack, and DialogFragment.show commits
   * it with the new fragment under the same tag.
   */
  void showPromoDialog()
    {
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("Promo");
    if (currentFragment != null)
      {
      ft.remove(currentFragment);
      }
    ft.addToBackStack(null);
    final DialogFragment newFragment = new PromoActivityFragment();
    newFragment.show(ft, "Promo");
    }
  /**
   * Fills the drawer header from the current tuning in Settings. Each view is looked up inside
   * drawerView and set only if it is found, so a layout without one of them still works. The
   * tuning itself is used without a null check.
   */
  void populateTuningHeader( View drawerView )
    {
    final CMTuning t = Settings.SharedInstance.getCurrentTuning();
    final TextView tuningNameTextView = (TextView) drawerView.findViewById(R.id.tuningNameTextView);
    if (tuningNameTextView != null)
      {
      tuningNameTextView.setText(t.getName());
      }
    final TextView tuningDetailTextView = (TextView) drawerView
        .findViewById(R.id.tuningDetailTextView);
    if (tuningDetailTextView != null)
      {
      tuningDetailTextView.setText(ChordUtils.toSpanned(t.getDetailWithOctaves()));
      }
    final TextView capoDescriptionTextView = (TextView) drawerView
        .findViewById(R.id.capoDescriptionTextView);
    if (capoDescriptionTextView != null)
      {
      capoDescriptionTextView.setText(t.getLocalizedCapoDescription());
      }
    final ImageView instrumentImageView = (ImageView) drawerView
        .findViewById(R.id.instrumentImageView);
    if (instrumentImageView != null)
      {
      // The instrument supplies a drawable resource id, and ContextCompat loads it with this
      // activity's theme.
      final Drawable instrumentIcon = ContextCompat.getDrawable(this,
          t.getInstrument().getRessourceIconBis());
      instrumentImageView.setImageDrawable(instrumentIcon);
      }
    }
  /**
   * Only the Chords, Scales and Tunings cards open an activity, with no extras; any other card
   * type does nothing.
   */
  @Override
  public void onCardTypeSelected( CardType cardType )
    {
    switch (cardType)
      {
      case Chords:
        final Intent chordSelectIntent = new Intent(this, ChordSelectActivity.class);
        startActivity(chordSelectIntent);
        break;

      case Scales:
        final Intent scaleSelectIntent = new Intent(this, ScaleSelectActivity.class);
        startActivity(scaleSelectIntent);
        break;

      case Tunings:
        final Intent tuningListIntent = new Intent(this, TuningListActivity.class);
        startActivity(tuningListIntent);
        break;

      default:
        break;
      }
    }
  /**
   * Both enums travel as Serializable extras under the keys "TYPE" and "SUBTYPE", which
   * CollectionActivity is expected to read back.
   */
  @Override
  public void onCardSubtypeSelected( CardType cardType, CardSubtype cardSubtype )
    {
    final Intent collectionIntent = new Intent(this, CollectionActivity.class);
    collectionIntent.putExtra("TYPE", cardType);
    collectionIntent.putExtra("SUBTYPE", cardSubtype);
    startActivity(collectionIntent);
    }
  /**
   * Finds the home card fragment placed in the layout for the given type and passes the loaded
   * count to it. If the type matches none of the three, or the fragment is not in the layout,
   * nothing happens.
   */
  @Override
  public void onCollectionLoaded( CardType cardType, CardSubtype cardSubtype, int count )
    {
    HomeCardFragment targetCardFragment = null;
    if (cardType == CardType.Chords)
      {
      targetCardFragment = (HomeCardFragment) getSupportFragmentManager()
          .findFragmentById(R.id.homeFragmentChords);
      }
    if (cardType == CardType.Scales)
      {
      targetCardFragment = (HomeCardFragment) getSupportFragmentManager()
          .findFragmentById(R.id.homeFragmentScales);
      }
    if (cardType == CardType.Tunings)
      {
      targetCardFragment = (HomeCardFragment) getSupportFragmentManager()
          .findFragmentById(R.id.homeFragmentTunings);
      }
    if (targetCardFragment != null)
      {
      targetCardFragment.checkSelection(cardType, cardSubtype, count);
      }
    }
  /**
   * The tablet flag comes from a boolean resource, so which target is used depends on the resource
   * qualifiers of the current configuration.
   */
  @Override
  public void onItemSelected( CardType cardType, CardSubtype cardSubtype, Object targetObject )
    {
    final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
    switch (cardType)
      {
      case Chords:
        // targetObject is cast to the class that matches cardType. If a caller passes a different
        // object, the cast throws ClassCastException.
        final CMTonicChordFingering chordFingering = (CMTonicChordFingering) targetObject;
        Intent chordFingeringIntent = new Intent(this, ChordFingeringsActivity.class);
        // On tablets, ChordSelectActivity receives the fingering instead of
        // ChordFingeringsActivity; both get the same FINGERING_TAG extra.
        if (isTablet)
          {
          chordFingeringIntent = new Intent(this, ChordSelectActivity.class);
          }
        chordFingeringIntent.putExtra(ChordFingeringsControllerFragment.FINGERING_TAG,
            chordFingering);
        startActivity(chordFingeringIntent);
        break;

      case Scales:
        final CMTonicScaleFingering scaleFingering = (CMTonicScaleFingering) targetObject;
        // History items, and fingerings with no run, open the scale detail screen with only the
        // tonic scale. Any other fingering opens ScaleFingeringsActivity with the full fingering
        // under "Fingering".
        if(cardSubtype == CardSubtype.History || scaleFingering.getRun() == null)
          {
          Intent scaleSelectIntent = new Intent(this, ScaleDetailActivity.class);
          if (isTablet)
            {
            scaleSelectIntent = new Intent(this, ScaleSelectActivity.class);
            }
          scaleSelectIntent.putExtra("tonicScale", scaleFingering.getTonicScale());
          startActivity(scaleSelectIntent);
          }
        else
          {
          final Intent scaleFingeringIntent = new Intent(this, ScaleFingeringsActivity.class);
          scaleFingeringIntent.putExtra("Fingering", scaleFingering);
          startActivity(scaleFingeringIntent);
          }
        break;

      case Tunings:
        // The tuning is passed under TuningDetailFragment.EXTRA_TUNING either to the detail
        // activity or, on tablets, to the list activity.
        final CMTuning tuning = (CMTuning) targetObject;
        if (cardSubtype == CardSubtype.Favorite)
          {
          Intent tuningIntent = new Intent(this, TuningDetailActivity.class);
          if (isTablet)
            {
            tuningIntent = new Intent(this, TuningListActivity.class);
            }
          tuningIntent.putExtra(TuningDetailFragment.EXTRA_TUNING, tuning);
          startActivity(tuningIntent);
          }
        else
          {
          Intent tuningIntent = new Intent(this, TuningDetailActivity.class);
          if (isTablet)
            {
            tuningIntent = new Intent(this, TuningListActivity.class);
            }
          tuningIntent.putExtra(TuningDetailFragment.EXTRA_TUNING, tuning);
          startActivity(tuningIntent);
          }

        break;


      default:
        break;
      }
    }
  @Override
  public void onConfigurationChanged( Configuration newConfig )
    {
    super.onConfigurationChanged(newConfig);
    // Forwarding the new configuration lets the toggle update its drawer indicator for the new
    // orientation or size.
    drawerToggle.onConfigurationChanged(newConfig);
    }
  @Override
  protected void onCreate( Bundle savedInstanceState )
    {
    super.onCreate(savedInstanceState);
    // The theme has to be set before setContentView so the inflated views pick it up. Remembering
    // the choice lets onResume spot a later change.
    darkThemeActive = Settings.SharedInstance
        .booleanValueForPreference(Settings.Preference.DarkTheme);
    if (darkThemeActive)
      {
      setTheme(R.style.DarkChord);
      }
    else
      {
      setTheme(R.style.LightChord);
      }
    setContentView(R.layout.activity_main);
    // Binding has to come after setContentView, because the bound views exist only once the layout
    // is inflated.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null)
      {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      }
    // app_name serves as both the open and the close description for the toggle.
    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
        R.string.app_name)
        {
      public void onDrawerClosed( View view )
        {
        super.onDrawerClosed(view);
        }

      // The header is refilled every time the drawer finishes opening, so it shows the tuning that
      // is current at that moment.
      public void onDrawerOpened( View drawerView )
        {
        super.onDrawerOpened(drawerView);
        populateTuningHeader(drawerView);
        }
      public void onDrawerSlide( View drawerView, float percentOpen )
        {
        super.onDrawerSlide(drawerView, percentOpen);
        // While the drawer is less than 20% open, the header is filled only if the tuning name is
        // still empty, and the promo button is styled only if it has no drawable yet. For example,
        // a slide at 0.1 with an empty name fills the header, while a slide at 0.5 changes nothing
        // here.
        if (percentOpen < 0.2f)
          {
          final TextView tuningNameTextView = (TextView) drawerView.findViewById(R.id.tuningNameTextView);
          if (tuningNameTextView != null)
            {
            if (tuningNameTextView.getText().length() == 0)
              {
              populateTuningHeader(drawerView);
              }
            }
          // The promo button is looked up in the whole drawer layout, not only inside the sliding
          // drawer view.
          final ImageButton promoImageButton = (ImageButton) drawerLayout
              .findViewById(R.id.promoImageButton);
          if (promoImageButton != null)
            {
            if (promoImageButton.getDrawable() == null)
              {
              ButtonStyler.bind(promoImageButton);
              }
            }
          }
        }
        };
    // The toggle is registered as a drawer listener, which is how the overridden open and slide
    // callbacks get called.
    drawerLayout.addDrawerListener(drawerToggle);

    // Navigation item taps are handled in onNavigationItemSelected below.
    navigationView.setNavigationItemSelectedListener(this);
    // Legacy custom tunings are imported once: the task sets LegacyTuningsImported as it starts.
    if (!Settings.SharedInstance
        .booleanValueForPreference(Settings.Preference.LegacyTuningsImported))
      {
      ((ChordApplication) getApplication()).migrateLegacyTunings();
      }
    }
  @Override
  public boolean onCreateOptionsMenu( Menu menu )
    {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
    }
  /**
   * Each menu id starts one activity. The int extra "Type" picks the mode: chords and the
   * harmonizer use 0, 1 and 2 for simple, normal and reverse, and scales use 0 and 1 for normal
   * and reverse. Whatever the id, even an unknown one, the drawers close and the method returns
   * true.
   */
  @Override
  public boolean onNavigationItemSelected( MenuItem item )
    {
    final int id = item.getItemId();
    if (id == R.id.nav_settings)
      {
      startActivity(new Intent(this, SettingsActivity.class));
      }
    else if (id == R.id.nav_help)
      {
      final Intent browserintent = new Intent("android.intent.action.VIEW", Uri.parse("http://help-desk.example/support/android"));
      // startActivity throws ActivityNotFoundException when no app can open the link; the catch
      // logs it, so the tap then does nothing.
      try
        {
        startActivity(browserintent);
        }
      catch (final Exception e)
        {
        e.printStackTrace();
        }
      }
    else if (id == R.id.nav_email)
      {
      // If the package lookup fails, "???" stays in the subject in place of the version name.
      String versionStr = "???";
      try
        {
        final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionStr = pInfo.versionName;  //version
        }
      catch (final PackageManager.NameNotFoundException e)
        {
        e.printStackTrace();
        }
      String flavorStr = getString(R.string.app_flavor);
      // A non-empty flavor is put in parentheses, so "pro" becomes "(pro)"; an empty flavor adds
      // nothing to the subject.
      if (flavorStr.length() >= 1)
        {
        flavorStr = "(" + flavorStr + ")";
        }
      // ACTION_SENDTO with a mailto URI is answered only by apps that handle mailto links. The
      // subject holds the app version and flavor, the device name, the Android release and the API
      // level.
      final Intent mailintent = new Intent(Intent.ACTION_SENDTO);
      mailintent.setData(Uri.parse("mailto: Chord! Android Support <android.support@help-desk.example>"));
      mailintent.putExtra(Intent.EXTRA_SUBJECT,
          "Message from Chord! v" + versionStr + flavorStr + " on " + DeviceInfo.getDeviceName()
          + " (Android " + android.os.Build.VERSION.RELEASE + " / API "
          + android.os.Build.VERSION.SDK_INT + ")");
      try
        {
        startActivity(Intent.createChooser(mailintent, "Send feedback"));
        }
      catch (final Exception e)
        {
        e.printStackTrace();
        }
      }
    else if (id == R.id.nav_chord_simple)
      {
      final Intent chordSelectIntent = new Intent(this, ChordSelectActivity.class);
      chordSelectIntent.putExtra("Type", 0);
      startActivity(chordSelectIntent);
      }
    else if (id == R.id.nav_chord_normal)
      {
      final Intent chordSelectIntent = new Intent(this, ChordSelectActivity.class);
      chordSelectIntent.putExtra("Type", 1);
      startActivity(chordSelectIntent);
      }
    else if (id == R.id.nav_chord_reverse)
      {
      final Intent chordSelectIntent = new Intent(this, ChordSelectActivity.class);
      chordSelectIntent.putExtra("Type", 2);
      startActivity(chordSelectIntent);
      }
    else if (id == R.id.nav_scale_normal)
      {
      final Intent scaleSelectIntent = new Intent(this, ScaleSelectActivity.class);
      scaleSelectIntent.putExtra("Type", 0);
      startActivity(scaleSelectIntent);
      }
    else if (id == R.id.nav_scale_reverse)
      {
      final Intent scaleSelectIntent = new Intent(this, ScaleSelectActivity.class);
      scaleSelectIntent.putExtra("Type", 1);
      startActivity(scaleSelectIntent);
      }
    else if (id == R.id.nav_tuning_list)
      {
      final Intent tuningListIntent = new Intent(this, TuningListActivity.class);
      startActivity(tuningListIntent);
      }
    else if (id == R.id.nav_harmo_simple)
      {
      final Intent harmoIntent = new Intent(this, HarmonizerActivity.class);
      harmoIntent.putExtra("Type", 0);
      startActivity(harmoIntent);
      }
    else if (id == R.id.nav_harmo_normal)
      {
      final Intent harmoIntent = new Intent(this, HarmonizerActivity.class);
      harmoIntent.putExtra("Type", 1);
      startActivity(harmoIntent);
      }
    else if (id == R.id.nav_harmo_reverse)
      {
      final Intent harmoIntent = new Intent(this, HarmonizerActivity.class);
      harmoIntent.putExtra("Type", 2);
      startActivity(harmoIntent);
      }
    drawerLayout.closeDrawers();
    return true;
    }
  @Override
  public boolean onOptionsItemSelected( MenuItem item )
    {
    // Only the promo item is handled here; every other item goes to the superclass, and its result
    // is returned.
    boolean result = false;
    final int id = item.getItemId();

    if (id == R.id.promo)
      {
      startActivity(new Intent(this, PromoActivity.class));
      result = true;
      }
    else
      {
      result = super.onOptionsItemSelected(item);
      }
    return result;
    }
  @Override
  protected void onPause()
    {
    // Stopping the MIDI driver before the activity leaves the foreground ends any sound still
    // playing.
    MidiPlayer.SharedInstance.stop();
    super.onPause();
    }
  @Override
  protected void onPostCreate( Bundle savedInstanceState )
    {
    super.onPostCreate(savedInstanceState);
    // syncState runs after the saved state is restored, so the toggle's indicator matches whether
    // the drawer is open.
    drawerToggle.syncState();
    }
  @Override
  protected void onResume()
    {
    super.onResume();
    // If the theme was changed in Settings while another screen was open, recreate runs onCreate
    // again so the new theme is applied.
    if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme) != darkThemeActive)
      {
      recreate();
      }
    }
  @Override
  protected void onStart()
    {
    super.onStart();
    // The flag is cleared before the dialog is shown, so returning to this activity does not open
    // it again.
    if (((ChordApplication) getApplication()).showPromoOnStart)
      {
      ((ChordApplication) getApplication()).showPromoOnStart = false;
      showPromoDialog();
      }
    }
}
