/*
 * Shared test support. reset() points the app's long-lived singletons at the current test's
 * application by reflection. waitFor() and settle() pump the main looper between short real
 * sleeps, so that results posted from background threads are delivered.
 */
package com.veltalin.chordcore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.database.Store;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper. The app's singletons (Settings, Store, the snackbar queue) outlive a Robolectric
 * test, so each test points them at its own application first; and background work (AsyncTasks)
 * runs on real threads, so a test lets it finish before it looks.
 */
public class TestState
{
  public static void reset()
    {
    Context context = RuntimeEnvironment.getApplication();
    set(Settings.SharedInstance, "sharedPreferences",
        PreferenceManager.getDefaultSharedPreferences(context));
    set(Settings.SharedInstance, "currentTuning", null);
    set(Settings.SharedInstance, "noteNameDirection", null);
    set(Settings.SharedInstance, "noteNameVariant", null);
    set(null, Store.class, "sInstance", null);
    // the snackbar queue too: an earlier test's snackbar would hold back this test's
    try
      {
      set(null, Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
      }
    catch (ClassNotFoundException e)
      {
      throw new RuntimeException(e);
      }
    }

  /** Runs the main looper until the condition holds (background work included), or fails. */
  public static void waitFor( Callable<Boolean> condition )
    {
    // A hard limit of 20 s of wall-clock time.
    long end = System.currentTimeMillis() + 20000;
    try
      {
      while (true)
        {
        shadowOf(Looper.getMainLooper()).idle();
        // The condition is checked after each idle, so it can succeed on the first pass without
        // any sleep.
        if (condition.call())
          return;
        if (System.currentTimeMillis() > end)
          throw new AssertionError("condition not reached in 20 s");
        Thread.sleep(5);
        }
      }
    catch (AssertionError e)
      {
      throw e;
      }
    catch (Exception e)
      {
      // Checked exceptions from the condition become unchecked, so callers need no throws clause.
      throw new RuntimeException(e);
      }
    }

  /** Runs the main looper while background work goes on, for the given time. */
  public static void settle( long millis )
    {
    // Unlike waitFor, it always runs for the full time. An interrupt ends it at once and skips the
    // final idle.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end)
      {
      shadowOf(Looper.getMainLooper()).idle();
      try
        {
        Thread.sleep(5);
        }
      catch (InterruptedException e)
        {
        return;
        }
      }
    // A last idle after the deadline delivers anything posted during the final sleep.
    shadowOf(Looper.getMainLooper()).idle();
    }

  /**
   * Looks the field up on the object's runtime class, so it must be declared there and not in a
   * superclass.
   */
  private static void set( Object target, String name, Object value )
    {
    set(target, target.getClass(), name, value);
    }

  private static void set( Object target, Class<?> type, String name, Object value )
    {
    try
      {
      // getDeclaredField searches only the given class, and setAccessible allows private fields to
      // be written.
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(target, value);
      }
    catch (ReflectiveOperationException e)
      {
      throw new RuntimeException(e);
      }
    }
}
