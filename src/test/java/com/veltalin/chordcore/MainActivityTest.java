/*
 * Robolectric tests of the home screen: its Chords, Scales and Tunings cards, the navigation
 * drawer and its header, the promo menu item, a one-time migration of legacy tunings, and theme
 * recreation. Each test resets the app's singletons and stores any data first, then starts
 * MainActivity through start(), so the activity reads that data as it builds its cards. Helpers
 * find a card's shown page, move the drawer by drawing frames, and fire drawer items while reading
 * back the intent each one started.
 */
package com.veltalin.chordcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.preference.Preference;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalin.chordcore.activities.ChordFingeringsActivity;
import com.veltalin.chordcore.activities.ChordSelectActivity;
import com.veltalin.chordcore.activities.CollectionActivity;
import com.veltalin.chordcore.activities.HarmonizerActivity;
import com.veltalin.chordcore.activities.PromoActivity;
import com.veltalin.chordcore.activities.ScaleSelectActivity;
import com.veltalin.chordcore.activities.TuningListActivity;
import com.veltalin.chordcore.activities.settings.SettingsActivity;
import com.veltalin.chordcore.fragments.ChordFingeringsControllerFragment;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardSubtype;
import com.veltalin.chordcore.fragments.HomeCardFragment.CardType;
import com.veltalin.chordcore.model.CollectionRecord;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingererParameters;
import com.veltalin.chordcore.model.musical.chords.CMTonicChordFingering;
import com.veltalin.chordcore.model.musical.chords.ChordFingererTest;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;
import com.veltalin.chordcore.model.musical.tunings.TuningPresets;
import com.veltalin.chordfree.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  /**
   * Kept so a test can drive further lifecycle steps, and so get() shows whether the activity was
   * recreated.
   */
  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before
  public void setUp()
    {
    // Must run before any data is stored, because it points the shared Settings and Store at this
    // test's application.
    TestState.reset();
    }

  void start()
    {
    // setup() takes the activity through create, start and resume; the short settle then lets
    // results posted by background work reach the cards.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    TestState.settle(50);
    }

  View card( int id )
    {
    // The id is that of a card fragment's container in the activity's layout, and the card's root
    // view is returned.
    return activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

  /** The page of a card that is on screen. */
  View page( int cardId )
    {
    View card = card(cardId);
    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) card
        .findViewById(R.id.cardViewPager);
    View current = null;
    // A pager also keeps neighbouring pages as children, so the shown page is the child whose left
    // edge matches the pager's scroll position. For example, with pages 360 wide and scrollX 360,
    // the page with left 360 is chosen. The result is null if no child matches.
    for (int i = 0; i < pager.getChildCount(); i++)
      {
      View child = pager.getChildAt(i);
      if (child.getLeft() - pager.getScrollX() == 0)
        current = child;
      }
    return current;
    }

  /** Draws the screen until the drawer has finished sliding (it moves only while drawn). */
  void slide( DrawerLayout drawer, boolean open )
    {
    View decor = activity.getWindow().getDecorView();
    // An offscreen bitmap sized to the window, used only as a drawing target.
    Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
        Bitmap.Config.ARGB_8888));
    // At most 100 steps of 16 ms, about 1.6 s of looper time, stopping as soon as the drawer
    // reaches the wanted state.
    for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START) != open; i++)
      {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      decor.draw(canvas);
      }
    // Fails if the drawer never got there within those steps.
    assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

  Intent navigate( int id )
    {
    NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
    // Runs the item's action as a tap would, through the navigation view's item listener.
    navigationView.getMenu().performIdentifierAction(id, 0);
    // Returns the intent the item started, or null if it started none. Each call takes one entry
    // from the queue of started intents.
    return shadowOf(activity).getNextStartedActivity();
    }

  @Test
  public void aChordInHistoryShowsOnTheChordsCardAndATapOpensItsFingerings()
    {
    // The first fingering produced for chord A10 on root C. It is stored in the history before the
    // activity starts, so the card lists it.
    CMTonicChordFingering fingering = ChordFingererTest.fingerings(CMChordList.A10, Note.C,
        new CMTonicChordFingererParameters()).get(0);
    Store.sharedInstance(RuntimeEnvironment.getApplication()).setTagWithIDForObject(
        CollectionRecord.historyKey(), fingering);
    start();

    // the Chords card opens on its History page (HomeFragmentChordsSubtype 1)
    View history = page(R.id.homeFragmentChords);
    RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
    assertEquals(View.VISIBLE, list.getVisibility());
    // One stored record gives one row.
    assertEquals(1, list.getAdapter().getItemCount());
    View cell = list.getChildAt(0);
    assertEquals("Cmaj7",
        ((TextView) cell.findViewById(R.id.tuningDetailTextView)).getText().toString());

    // Tapping the row must start the fingerings screen with this fingering under FINGERING_TAG;
    // identifiers are compared rather than the objects.
    cell.performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ChordFingeringsActivity.class.getName(), intent.getComponent().getClassName());
    CMTonicChordFingering sent = (CMTonicChordFingering) intent
        .getSerializableExtra(ChordFingeringsControllerFragment.FINGERING_TAG);
    assertEquals(fingering.getIdentifier(), sent.getIdentifier());

    // The started intent is fed to a real ChordFingeringsActivity to check that it opens on the
    // first of its fingerings.
    ChordFingeringsActivity fingerings = Robolectric
        .buildActivity(ChordFingeringsActivity.class, intent).setup().get();
    TextView index = (TextView) fingerings.findViewById(R.id.fingeringIndexTextView);
    // The index label reads "position / count" and is filled after the screen's own work, so the
    // looper is run until it matches.
    TestState.waitFor(() -> index.getText().toString().equals("1 / 34"));

    // the Favorites tab is remembered
    TabLayout tabs = (TabLayout) card(R.id.homeFragmentChords).findViewById(R.id.cardTabLayout);
    // Selecting a tab writes its index to HomeFragmentChordsSubtype, the same preference whose
    // value 1 made the card open on History above.
    tabs.getTabAt(0).select();
    assertEquals(0, Settings.SharedInstance
        .integerValueForPreference(Settings.Preference.HomeFragmentChordsSubtype));
    }

  @Test
  public void aLegacyTuningBecomesACustomTuningAtStartOnce()
    {
    SharedPreferences legacy = RuntimeEnvironment.getApplication()
        .getSharedPreferences("cust_tunings", Context.MODE_PRIVATE);
    String entry = "{\"name\":\"My DADGAD\",\"notes\":\"2 9 2 7 9 2\","
        + "\"octaves\":\"2 2 3 3 3 4\",\"nbreNote\":6,\"hasCapo\":false,\"inst\":0,\"type\":1}";
    // commit() writes synchronously, so the entry is stored before the activity starts.
    legacy.edit().putString("k", entry).commit();
    start();
    // The import reports by toast, so the first toast marks that it has finished.
    TestState.waitFor(() -> ShadowToast.shownToastCount() > 0);

    assertEquals("1 tunings migrated.", ShadowToast.getTextOfLatestToast());
    List<CMTuning> tunings = customTunings();
    assertEquals(1, tunings.size());
    CMTuning tuning = tunings.get(0);
    assertEquals("My DADGAD", tuning.getName());
    int[] pitches = new int[tuning.getNumberOfStrings()];
    for (int i = 0; i < pitches.length; i++)
      pitches[i] = tuning.getPitchAtString(i);
    // Each pitch is the note plus 12 times the octave from the JSON: 2 + 24 = 26, 9 + 24 = 33, 2 +
    // 36 = 38, 7 + 36 = 43, 9 + 36 = 45, 2 + 48 = 50.
    assertEquals("[26, 33, 38, 43, 45, 50]", Arrays.toString(pitches));
    assertTrue(tuning.isCustom);
    // A finished import empties the legacy file and sets LegacyTuningsImported.
    assertTrue(legacy.getAll().isEmpty());
    assertTrue(Settings.SharedInstance
        .booleanValueForPreference(Settings.Preference.LegacyTuningsImported));

    // the next start imports nothing again
    legacy.edit().putString("k", entry).commit();
    ShadowToast.reset();
    // A second activity on the same application, with no reset; 200 ms gives any import time to
    // show a toast.
    Robolectric.buildActivity(MainActivity.class).setup();
    TestState.settle(200);
    assertEquals(0, ShadowToast.shownToastCount());
    assertEquals(1, customTunings().size());
    }

  static List<CMTuning> customTunings()
    {
    // All custom tunings in the store, newest first.
    return Store.sharedInstance(RuntimeEnvironment.getApplication()).objectsForTagWithID(
        CollectionRecord.customKey(), CMTuning.class, Store.SortType.DATE_DESC, 0);
    }

  @Test
  public void emptyCardsShowTheirPlaceholders()
    {
    start();
    int[] cards = { R.id.homeFragmentChords, R.id.homeFragmentScales, R.id.homeFragmentTunings };
    int[] texts = { R.string.placeholder_history_chords, R.string.placeholder_history_scales,
        R.string.placeholder_favorite_tunings };
    for (int i = 0; i < cards.length; i++)
      {
      View page = page(cards[i]);
      // With no stored records each card's shown page has its placeholder up, and the list is
      // INVISIBLE rather than GONE.
      assertEquals(View.VISIBLE, page.findViewById(R.id.placeholder).getVisibility());
      assertEquals(View.INVISIBLE, page.findViewById(R.id.recyclerView).getVisibility());
      String text = ((TextView) page.findViewById(R.id.placeholderTextView)).getText().toString();
      // Only the first ten characters are compared, so whatever the app formats into the string
      // need not equal the argument used here. A text shorter than ten characters makes substring
      // throw.
      String expected = activity.getString(texts[i], "");
      assertEquals(expected.substring(0, 10), text.substring(0, 10));
      }
    }

  @Test
  public void theCardsButtonsOpenTheirScreens()
    {
    start();
    // Each button must start its own screen. The Chords card's fullscreen button passes the card
    // type and its current subtype, which is History on a fresh start.
    card(R.id.homeFragmentScales).findViewById(R.id.floatingActionButton).performClick();
    assertEquals(ScaleSelectActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    card(R.id.homeFragmentChords).findViewById(R.id.fullscreen).performClick();
    Intent collection = shadowOf(activity).getNextStartedActivity();
    assertEquals(CollectionActivity.class.getName(), collection.getComponent().getClassName());
    assertEquals(CardType.Chords, collection.getSerializableExtra("TYPE"));
    assertEquals(CardSubtype.History, collection.getSerializableExtra("SUBTYPE"));
    }

  @Test
  public void theDrawerHeaderShowsTheCurrentTuning()
    {
    start();
    DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    // The header views sit inside the drawer and are read only once it is fully open.
    drawer.openDrawer(GravityCompat.START);
    slide(drawer, true);
    assertEquals("Standard", text(R.id.tuningNameTextView));
    assertEquals("E2 - A2 - D3 - G3 - B3 - E4", text(R.id.tuningDetailTextView));
    assertEquals("No capo", text(R.id.capoDescriptionTextView));
    assertNotNull(((ImageButton) activity.findViewById(R.id.promoImageButton)).getDrawable());

    // The tuning is changed while the drawer is closed, and the header is checked after it opens
    // again; preset 2 is the one the header should then name.
    drawer.closeDrawers();
    slide(drawer, false);
    Settings.SharedInstance.setCurrentTuning(TuningPresets.getPresets().get(2));
    drawer.openDrawer(GravityCompat.START);
    slide(drawer, true);
    assertEquals("Open G", text(R.id.tuningNameTextView));
    assertEquals("D2 - G2 - D3 - G3 - B3 - D4", text(R.id.tuningDetailTextView));
    }

  String text( int id )
    {
    return ((TextView) activity.findViewById(id)).getText().toString();
    }

  @Test
  public void helpOpensTheSupportPageAndFeedbackTheMailChooser()
    {
    start();
    // Help opens a web page through ACTION_VIEW.
    Intent help = navigate(R.id.nav_help);
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals("http://help-desk.example/support/android", help.getDataString());

    // Feedback wraps a SENDTO mail intent in a chooser. The middle of its subject is not checked;
    // only its start and the Android release and API level at its end are.
    Intent chooser = navigate(R.id.nav_email);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Send feedback", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto: Chord! Android Support <android.support@help-desk.example>",
        mail.getDataString());
    String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
    assertTrue(subject, subject.startsWith("Message from Chord! v1.0 on "));
    assertTrue(subject, subject.endsWith(
        "(Android " + Build.VERSION.RELEASE + " / API " + Build.VERSION.SDK_INT + ")"));
    }

  @Test
  public void theDrawerItemsOpenTheirScreens()
    {
    start();
    assertEquals(SettingsActivity.class.getName(),
        navigate(R.id.nav_settings).getComponent().getClassName());
    assertEquals(TuningListActivity.class.getName(),
        navigate(R.id.nav_tuning_list).getComponent().getClassName());
    int[] ids = { R.id.nav_chord_simple, R.id.nav_chord_normal, R.id.nav_chord_reverse,
        R.id.nav_scale_normal, R.id.nav_scale_reverse, R.id.nav_harmo_simple,
        R.id.nav_harmo_normal, R.id.nav_harmo_reverse };
    Class<?>[] screens = { ChordSelectActivity.class, ChordSelectActivity.class,
        ChordSelectActivity.class, ScaleSelectActivity.class, ScaleSelectActivity.class,
        HarmonizerActivity.class, HarmonizerActivity.class, HarmonizerActivity.class };
    int[] types = { 0, 1, 2, 0, 1, 0, 1, 2 };
    for (int i = 0; i < ids.length; i++)
      {
      // navigate() is called once per item, and each call takes the intent that item started.
      Intent intent = navigate(ids[i]);
      assertEquals(screens[i].getName(), intent.getComponent().getClassName());
      // types gives the expected "Type" extra for each entry of ids, index by index. The default
      // of -1 makes a missing extra fail.
      assertEquals(types[i], intent.getIntExtra("Type", -1));
      }
    }

  @Test
  public void thePromoItemOpensThePromoAndTheStartFlagShowsItsDialogOnce()
    {
    start();
    // This is the options menu item, not a drawer entry.
    shadowOf(activity).clickMenuItem(R.id.promo);
    assertEquals(PromoActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    ((ChordApplication) activity.getApplication()).showPromoOnStart = true;
    // The application-wide flag asks for the promo dialog; stopping and starting the same activity
    // is enough for it to be shown.
    controller.pause().stop().start();
    TestState.settle(50);
    android.support.v4.app.DialogFragment promo = (android.support.v4.app.DialogFragment) activity
        .getSupportFragmentManager().findFragmentByTag("Promo");
    assertNotNull(promo);
    RecyclerView items = (RecyclerView) promo.getView().findViewById(R.id.recyclerView);
    assertEquals(8, items.getAdapter().getItemCount());
    // The flag is cleared once the dialog is shown, so a further start does not show it again.
    assertFalse(((ChordApplication) activity.getApplication()).showPromoOnStart);
    }

  @Test
  public void darkThemeSetInSettingsRecreatesTheHomeScreenDark()
    {
    start();
    controller.resume();
    TestState.settle(20);
    // Nothing has recreated the activity yet, so the controller still holds the first instance.
    assertSame(activity, controller.get());

    assertTrue(isLightTheme(activity));

    // Paused as if the settings screen covered it.
    controller.pause();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    ListView list = (ListView) settings.findViewById(android.R.id.list);
    // The dark theme entry is found by its key and clicked, toggling the preference through its
    // own click handling.
    for (int i = 0; i < list.getCount(); i++)
      {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof Preference
          && "ChordPreference_DarkTheme".equals(((Preference) item).getKey()))
        list.performItemClick(null, i, i);
      }
    assertTrue(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme));
    // On resume the activity is recreated with the new theme, and the controller then hands out
    // the new instance.
    controller.resume();
    TestState.settle(20);

    MainActivity recreated = controller.get();
    assertNotSame(activity, recreated);
    assertFalse(isLightTheme(recreated));
    }

  static boolean isLightTheme( android.app.Activity activity )
    {
    TypedValue value = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
    // The attribute resolves to a boolean, and data is non-zero when it is true.
    return value.data != 0;
    }
}
