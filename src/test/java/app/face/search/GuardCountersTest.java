/*
 * Tests the trial counters that OAuthGuard and VerifyGuard keep in the key-value table. Every
 * check adds one to an encoded count stored under a fixed key, shows a tip toast once the count
 * passes one limit, and shows an expiry dialog once it passes a higher one. The tests rewrite the
 * stored count through the DAO to jump close to each limit rather than running thousands of
 * checks.
 */
package app.face.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.ai.face.core.db.DatabaseManger;
import com.ai.face.lib.R;

import codec.ValueCodec;
import dao.FaceDao;
import storage.KeyValueRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import verify.VerifyGuard;

/** The trial counters that OAuthGuard (search) and VerifyGuard (liveness) keep in the database. */
@RunWith(RobolectricTestRunner.class)
public class GuardCountersTest {
    Activity activity;
    FaceDao dao;

    @Before
    public void noCounts() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing first means the first check finds no record, so its count starts from nothing.
        DatabaseManger.Companion.getDatabase(activity).clearAllTables();
        dao = DatabaseManger.Companion.getDatabase(activity).getFaceDao();
    }

    /** The database outlives the test: later ones start uncounted too. */
    @After
    public void clearCounts() {
        DatabaseManger.Companion.getDatabase(activity).clearAllTables();
    }

    /** Uses so far, as the guard stores them under key, coded with codeKey. */
    int uses(String key, String codeKey) {
        // Decodes the stored string with the same code key the guard used, then parses it as a
        // decimal count.
        return Integer.parseInt(ValueCodec.decode(dao.findRecord(key).getValue(), codeKey));
    }

    /**
     * Checks with the stored count at tipAfter (no tip yet), tipAfter + 1 (tip), expireAfter (no
     * dialog yet) and expireAfter + 1 (the expiry dialog).
     */
    void tipThenExpiry(Runnable check, String key, String codeKey, int tipAfter, int expireAfter, int tip) {
        check.run();
        // A single check on a fresh table leaves 1, so every call adds to the count.
        assertEquals(1, uses(key, codeKey));
        // Overwrites the count, encoded as the guard would encode it, so the next check starts
        // from tipAfter.
        dao.saveRecord(new KeyValueRecord(key, ValueCodec.encode(String.valueOf(tipAfter), codeKey)));
        check.run();
        assertNull(ShadowToast.getTextOfLatestToast());
        check.run();
        assertEquals(activity.getString(tip), ShadowToast.getTextOfLatestToast());
        // For search: 2222 is stored, the first check shows no toast and the second shows the tip,
        // leaving 2224.
        assertEquals(tipAfter + 2, uses(key, codeKey));

        dao.saveRecord(new KeyValueRecord(key, ValueCodec.encode(String.valueOf(expireAfter), codeKey)));
        check.run();
        // Expiry steps the same way: a stored 3333 gives no dialog, 3334 gives the expiry dialog,
        // and the count still rises to 3335.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        check.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.action_alive_oauth_expire), shadowOf(dialog).getTitle().toString());
        assertEquals(expireAfter + 2, uses(key, codeKey));
    }

    @Test
    public void searchCounterTipsAfter2222AndExpiresAfter3333() {
        tipThenExpiry(() -> OAuthGuard.checkAuthorization(activity, true), "Search", "U2VhcmNo",
                2222, 3333, R.string.action_oauth_search_tips);
    }

    @Test
    public void livenessCounterOnlyCountsWithLivenessOn() {
        // With liveness off, the verify guard neither counts nor creates its record.
        VerifyGuard.checkVerifyAuthorization(activity, false);
        assertNull(dao.findRecord("Verify"));
        tipThenExpiry(() -> VerifyGuard.checkVerifyAuthorization(activity, true), "Verify", "VmVyaWZ5",
                1234, 2345, R.string.action_alive_per_tips);
    }
}
