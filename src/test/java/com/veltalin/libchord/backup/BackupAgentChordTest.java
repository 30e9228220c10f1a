/*
 * Builds the backup agent named by the application's manifest and reads, by reflection, the
 * private helper map of its dispatcher and each helper's list of preference files. The test passes
 * only when there are exactly seven helpers and each helper backs up one preferences file named
 * the same as its key.
 */
package com.veltalin.libchord.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;

import com.veltalin.chordcore.TestState;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupAgentChordTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    /** The manifest's agent routes each preferences file to a helper under the file's own name. */
    @Test
    public void oneHelperPerPreferencesFileUnderItsName() throws Exception {
        String agentName = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
        BackupAgentHelper agent = Robolectric.buildBackupAgent(
                Class.forName(agentName).asSubclass(BackupAgentHelper.class)).create().get();

        // These are private fields of the Android backup classes, so the test depends on those
        // field names as Robolectric provides them.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        // Set equality compares contents only, so the TreeSet matches the key set in any order.
        assertEquals(new TreeSet<>(Arrays.asList("chord_preferences", "fav_chords", "fav_fingerings",
                "fav_scales", "fav_tunings", "cust_scales", "cust_tunings")), helpers.keySet());
        for (Map.Entry<String, BackupHelper> e : helpers.entrySet()) {
            String[] files = ReflectionHelpers.getField(e.getValue(), "mPrefGroups");
            // The key doubles as the failure message, which names the helper that does not match.
            assertArrayEquals(e.getKey(), new String[] {e.getKey()}, files);
        }
    }
}
