/*
 * Tests for PromoActivity check that its list holds eight feature cells in a fixed order, that the
 * store button has an image, and that the background colour follows the DarkTheme preference. The
 * colour is read from the list's parent view. That background must be a ColorDrawable, otherwise
 * the cast in background() fails.
 */
package com.veltalin.chordcore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltalin.chordcore.TestState;
import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordfree.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @Before
    public void setUp() {
        // The reset keeps the DarkTheme value set by one test from reaching another.
        TestState.reset();
    }

    /** The colour of the promo fragment's view, the list's parent. */
    static int background(View list) {
        // Casting to ColorDrawable throws ClassCastException if the parent's background is any
        // other kind of drawable.
        return ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor();
    }

    @Test
    public void showsTheEightFeaturesAndTheStoreBadge() {
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        // TestState.settle runs before the list is read, so the cells exist as child views.
        TestState.settle(50);

        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The adapter count covers all eight features, even those that are not on screen.
        assertEquals(8, recyclerView.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            titles.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.promo_reverse, R.string.promo_scale_fingerings, R.string.arpeggios,
                R.string.promo_harmonizer, R.string.promo_voicings, R.string.promo_custom_tunings,
                R.string.promo_scales, R.string.promo_tunings}) {
            expected.add(activity.getString(id));
        }
        // the cells on screen, in the promo's order
        assertTrue(titles.size() >= 4);
        // Only the cells that were laid out are compared, against the same-length start of the
        // expected order. For example, five visible cells are checked against the first five
        // titles.
        assertEquals(expected.subList(0, titles.size()), titles);
        assertEquals(ContextCompat.getColor(activity, R.color.cream), background(recyclerView));

        ImageButton storeButton = (ImageButton) activity.findViewById(R.id.storeButton);
        assertNotNull(storeButton.getDrawable());
    }

    @Test
    public void darkThemeGivesTheDarkBackground() {
        // The preference is set before the activity is built, so the activity sees it while it is
        // being created.
        Settings.SharedInstance.setBooleanValueForPreference(Settings.Preference.DarkTheme, true);
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(activity, R.color.darkBronze),
                background(activity.findViewById(R.id.recyclerView)));
    }
}
