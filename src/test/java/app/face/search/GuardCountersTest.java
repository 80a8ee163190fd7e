package app.face.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.ai.face.core.db.DatabaseManger;
import com.ai.face.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import verify.VerifyGuard;

/** S5: the trial counters kept in the database by OAuthGuard (search) and VerifyGuard (liveness). */
@RunWith(RobolectricTestRunner.class)
public class GuardCountersTest {
    Activity activity;

    @Before
    public void noCounts() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseManger.Companion.getDatabase(activity).clearAllTables();
    }

    /** Runs the check until the tip shows, then until the expiry dialog does; returns both call numbers. */
    int[] usesUntilTipAndExpiry(Runnable check, String tip, String title) {
        int[] at = new int[2];
        for (int use = 1; at[1] == 0 && use < 5000; use++) {
            check.run();
            if (at[0] == 0 && tip.equals(ShadowToast.getTextOfLatestToast())) {
                at[0] = use;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                TextView message = dialog.findViewById(android.R.id.message);
                assertEquals(tip, message.getText().toString());
                assertEquals(title, shadowTitle(dialog));
                at[1] = use;
            }
        }
        return at;
    }

    static String shadowTitle(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void searchCounterTipsAfter2222AndExpiresAfter3333() {
        int[] at = usesUntilTipAndExpiry(() -> OAuthGuard.checkAuthorization(activity, true),
                activity.getString(R.string.action_oauth_search_tips), activity.getString(R.string.action_alive_oauth_expire));
        assertEquals(2224, at[0]);
        assertEquals(3335, at[1]);
    }

    @Test
    public void livenessCounterCountsOnlyWithLiveness() {
        VerifyGuard.checkVerifyAuthorization(activity, false);
        assertNull(DatabaseManger.Companion.getDatabase(activity).getFaceDao().findRecord("Verify"));
        int[] at = usesUntilTipAndExpiry(() -> VerifyGuard.checkVerifyAuthorization(activity, true),
                activity.getString(R.string.action_alive_per_tips), activity.getString(R.string.action_alive_oauth_expire));
        assertEquals(1236, at[0]);
        assertEquals(2347, at[1]);
        assertNotNull(DatabaseManger.Companion.getDatabase(activity).getFaceDao().findRecord("Verify"));
        assertTrue(at[1] > at[0]);
    }
}
