/*
 * Launches the app as a launcher would and dumps the result. It resolves the package's launch
 * intent to its activity class and builds that through Robolectric. It then runs rounds of real
 * sleeps, looper time and drawing so that background work and animations settle, prints the view
 * tree and saves the last frame. print() walks the hierarchy depth-first, one line per view, and
 * draw() renders the decor view into a fresh bitmap.
 */
package com.veltalin.chordcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"): launches the app as a launcher does, lets it settle, prints its
 * view tree and writes a PNG of its screen. Not one of the tests: its name keeps it out of the
 * normal test run (a native-graphics sandbox and the MIDI stand-in cannot share one JVM); run it
 * with -Dtest=StartScreen. The PNG goes to -Dstart.png (default target/start/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen
{
  @Test
  public void start() throws Exception
    {
    Context context = RuntimeEnvironment.getApplication();
    // The manifest's MAIN/LAUNCHER activity, started with the launcher's intent.
    Intent launch = context.getPackageManager()
        .getLaunchIntentForPackage(context.getPackageName());
    // Throws if the launch target is not an Activity. If the package has no launcher entry, launch
    // is null and the line above throws.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
        .asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

    // Settle: background work finishes, the main looper runs, frames are drawn (some views,
    // e.g. the drawer, move only while drawn).
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = null;
    // 40 rounds: each sleeps 25 ms of real time for background threads, advances the looper 50 ms,
    // then draws. That is about 1 s real and 2 s of looper time in all, and only the last round's
    // bitmap is kept.
    for (int i = 0; i < 40; i++)
      {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      bitmap = draw(decor);
      }

    System.out.println("Started " + launcher.getName() + " (" + launch + ")");
    print(decor, "");

    // A relative path resolves against the working directory, and missing parent directories are
    // created.
    File png = new File(System.getProperty("start.png", "target/start/home.png"));
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png))
      {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    System.out.println("Screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x"
        + bitmap.getHeight() + ")");
    }

  static Bitmap draw( View decor )
    {
    // Needs a laid-out decor view, because a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
        Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    return bitmap;
    }

  static void print( View view, String indent )
    {
    // One line per view, for example `  TextView #title [16,8 200x24] "Home"`. The line holds
    // depth indentation, class name, id, position within the parent and size, then the visibility
    // if not visible and any text.
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID)
      {
      try
        {
        // An id with no resource entry makes the lookup throw, so the raw number is printed
        // instead.
        line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
      catch (RuntimeException e)
        {
        line.append(" #").append(view.getId());
        }
      }
    line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
        .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
    if (view.getVisibility() != View.VISIBLE)
      {
      line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
      }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      {
      line.append(" \"").append(((TextView) view).getText()).append('"');
      }
    System.out.println(line);
    if (view instanceof ViewGroup)
      {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
        {
        // Children are printed two spaces deeper.
        print(group.getChildAt(i), indent + "  ");
        }
      }
    }
}
