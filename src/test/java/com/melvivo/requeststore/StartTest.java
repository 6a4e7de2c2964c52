/*
 * Robolectric tests of how the app starts. The splash screen routes on a pause flag in the
 * database and on a role saved in preferences. The role screen switches language and opens the
 * login screens. The terms screen keeps its agree button locked for sixty seconds. Each test
 * starts from setUp's emptied database with the pause flag set to "No", and splashRoutesTo runs a
 * new splash through the main looper and returns the activity it started.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher, the role screen, and the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Clears the database and the listeners that earlier tests' screens left on it. The put
        // after it is needed because with no SystemHold node the splash starts nothing and shows
        // an error toast, as the missing-node test shows.
        TestSupport.reset();
        TestSupport.put("SystemHold/System_Pause", "No");
    }

    /**
     * Builds a fresh splash on each call, so one test can call it again after changing prefs.
     * TestSupport.idle() lets three seconds of timers and database reads run first. The result is
     * null when the splash started no activity.
     */
    private Intent splashRoutesTo() {
        Robolectric.buildActivity(SplashStore.class).setup();
        TestSupport.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newUserLandsOnRoleSelection() {
        // With no saved role and the pause flag at "No", the splash goes to role selection.
        assertEquals(RoleSelectionActivity.class.getName(), splashRoutesTo().getComponent().getClassName());
    }

    @Test
    public void pausedServiceOpensSystemHold() {
        // Overrides setUp's "No" before the splash is built.
        TestSupport.put("SystemHold/System_Pause", "Yes");
        Intent next = splashRoutesTo();
        assertEquals(SystemHold.class.getName(), next.getComponent().getClassName());
        // Starts SystemHold with the intent the splash sent, as the system would.
        Activity hold = Robolectric.buildActivity(SystemHold.class, next).setup().get();
        // Only the start of the message is checked.
        assertTrue(((TextView) hold.findViewById(R.id.systemholdtxv)).getText().toString().startsWith("الخدمه متوقفه"));
    }

    @Test
    public void savedRoleOpensItsHome() {
        // "loginas" in "typeasdefaults" holds the saved role: "aramex" leads to AramexHome and
        // "superadmin" to AdminAfterLogin.
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "aramex").commit();
        assertEquals(AramexHome.class.getName(), splashRoutesTo().getComponent().getClassName());
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "superadmin").commit();
        assertEquals(AdminAfterLogin.class.getName(), splashRoutesTo().getComponent().getClassName());
        // A block flag left on the device, with no block on the server.
        TestSupport.prefs("blockvalue").edit().putString("isblock", "yes").commit();
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "aramex").commit();
        // Only the device flag is set, so the route stays AramexHome.
        assertEquals(AramexHome.class.getName(), splashRoutesTo().getComponent().getClassName());
    }

    @Test
    public void missingSystemHoldNodeShowsTheErrorToast() throws Exception {
        // A second reset removes the node that setUp wrote, so the pause path is absent.
        TestSupport.reset();
        assertNull(splashRoutesTo());
        assertEquals("هناك خطأ ما", TestSupport.toastText());
    }

    @Test
    public void roleSelectionStoresTheLanguageAndOpensTheLogins() {
        Activity roles = Robolectric.buildActivity(RoleSelectionActivity.class).setup().get();
        Button manager = roles.findViewById(R.id.managerbtn);
        // A language click stores "english" or "arabic" under "mylanguage" and relabels the
        // manager button; idle(0) runs the posted work without moving the clock.
        roles.findViewById(R.id.englang).performClick();
        TestSupport.idle(0);
        assertEquals("english", TestSupport.prefs("languageprefbox").getString("mylanguage", null));
        assertEquals(roles.getString(R.string.login_en), manager.getText().toString());
        roles.findViewById(R.id.arabiclang).performClick();
        TestSupport.idle(0);
        assertEquals("arabic", TestSupport.prefs("languageprefbox").getString("mylanguage", null));
        assertEquals(roles.getString(R.string.login_ar), manager.getText().toString());

        manager.performClick();
        // The next started activity is taken from the role activity's own shadow.
        assertEquals(LoginAsManager.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
        roles.findViewById(R.id.aramexlgnbtn).performClick();
        assertEquals(AramexLogin.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreedTermsUnlocksAfterSixtySeconds() {
        // The terms text that the screen reads from the database.
        TestSupport.put("TermsAndConditions/Store_Value", "terms text");
        final List<String> accepted = new ArrayList<>();
        // Records the "termsvalue" extra of each "Terms_Accepted" broadcast, so the test can check
        // both whether one was sent and what it carried.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                accepted.add(intent.getStringExtra("termsvalue"));
            }
        }, new IntentFilter("Terms_Accepted"));
        Activity terms = Robolectric.buildActivity(AgreedTerms.class).setup().get();
        TestSupport.idle(1);
        assertEquals("terms text", ((TextView) terms.findViewById(R.id.termstxv)).getText().toString());

        // A click within the first sixty seconds neither closes the screen nor broadcasts.
        terms.findViewById(R.id.agree).performClick();
        assertFalse(terms.isFinishing());
        assertTrue(accepted.isEmpty());

        // Sixty-one one-second steps pass the sixty-second lock; idle(0) after the second click
        // delivers the broadcast.
        TestSupport.idle(61);
        terms.findViewById(R.id.agree).performClick();
        TestSupport.idle(0);
        assertTrue(terms.isFinishing());
        assertEquals("accepted", accepted.get(0));
    }

    @Test
    public void notAgreeClosesTheTerms() {
        Activity terms = Robolectric.buildActivity(AgreedTerms.class).setup().get();
        // Not agreeing closes the screen at once, with no wait.
        terms.findViewById(R.id.notagree).performClick();
        assertTrue(terms.isFinishing());
    }
}
