/*
 * Robolectric tests for the branch counter screens: branch login, the four home circles, a day
 * chosen in the date picker, the share text, the language toggle and the buttons. Judging by the
 * share body, the circles are received shipments, delivered shipments, returned shipments and the
 * cash total. Each test seeds records with TestSupport.put, builds the screen, and idles before
 * asserting. The helpers build records dated in epoch milliseconds and pick a day through the same
 * dialog a user would.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The counter's sign-in and its home screen: today's live counts, a picked day, share, language, buttons. */
@RunWith(RobolectricTestRunner.class)
public class AramexHomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Start of the local day daysAgo days back. The date moves first, then hour through
     * millisecond are zeroed, so midnight(0) is today at 00:00 and midnight(1) is yesterday at
     * 00:00.
     */
    private static long midnight(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * When price is null the key is left out entirely, so the record has no price field rather
     * than a null one.
     */
    private static Map<String, Object> record(long date, Double price) {
        Map<String, Object> r = new HashMap<>();
        r.put("date", date);
        r.put("shipnumb", "123456789");
        if (price != null) {
            r.put("price", price);
        }
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the calendar date of dayStart matters: year, month and day are copied into the picker
     * and OK is pressed. One idle step lets the screen update for that day before assertions.
     */
    private static void pickDay(Activity a, long dayStart) {
        a.findViewById(R.id.oprtbtn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);
    }

    @Test
    public void eachBranchSignsInWithItsPasswordAndAWrongOneIsRefused() {
        // With Arabic as the default, a wrong password must show the Arabic error toast, start no
        // screen and leave loginas unset.
        Activity login = Robolectric.buildActivity(AramexLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.aramexbranchid)).setText("Nuzhah");
        ((EditText) login.findViewById(R.id.aramexpasswordid)).setText("wrong");
        login.findViewById(R.id.aramexloginbtn).performClick();
        assertEquals("معرف الفرع او كلمة المرور غير صحيحه", TestSupport.toastText());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(TestSupport.prefs("typeasdefaults").getString("loginas", null));

        // Each branch id is paired with the password the test expects it to accept. Success must
        // open AramexHome, finish the login screen, and store both the role and the branch id.
        String[][] branches = {{"Nuzhah", "NUZHAH_BRANCH_PASSWORD"}, {"Muhammadiyah", "MUHAMMADIYAH_BRANCH_PASSWORD"}};
        for (String[] branch : branches) {
            login = Robolectric.buildActivity(AramexLogin.class).setup().get();
            ((EditText) login.findViewById(R.id.aramexbranchid)).setText(branch[0]);
            ((EditText) login.findViewById(R.id.aramexpasswordid)).setText(branch[1]);
            login.findViewById(R.id.aramexloginbtn).performClick();
            assertEquals(AramexHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(login.isFinishing());
            assertEquals("aramex", TestSupport.prefs("typeasdefaults").getString("loginas", null));
            assertEquals(branch[0], TestSupport.prefs("aramexbranchbox").getString("aramexbranchid", null));
        }
    }

    @Test
    public void todaysCountsAndCashFollowTheRecords() {
        // The home screen is pointed at Muhammadiyah, so the Nuzhah record added below must not be
        // counted.
        TestSupport.prefs("aramexbranchbox").edit().putString("aramexbranchid", "Muhammadiyah").commit();
        long now = System.currentTimeMillis();
        TestSupport.put("Muhammadiyah/DriverReceiveShipments/a", record(now, null));
        // Yesterday's midnight falls outside today, so the received count is 1, not 2.
        TestSupport.put("Muhammadiyah/DriverReceiveShipments/old", record(midnight(1), null));
        // The cash circle sums 10.1 and 0.2 to 10.299999999999999 and is expected to show it to
        // two places as 10.30.
        TestSupport.put("Muhammadiyah/CustomerReceiveShipments/b", record(now, 10.1));
        TestSupport.put("Muhammadiyah/CustomerReceiveShipments/c", record(now, 0.2));
        TestSupport.put("Nuzhah/ReturnedShipments/d", record(now, null));
        Activity home = Robolectric.buildActivity(AramexHome.class).setup().get();
        TestSupport.idle(1);
        assertEquals("ارامكس المحمديه", text(home, R.id.armxbrtxv));
        assertEquals("1", text(home, R.id.firstcircletxv));
        assertEquals("2", text(home, R.id.scndcircletxv));
        assertEquals("0", text(home, R.id.thirdcircletxv));
        assertEquals("10.30", text(home, R.id.fourthcircletxv));

        // Adding a return and deleting record b, by putting null, must refresh the open screen.
        // Returned becomes 1, delivered drops to 1 and cash drops to 0.20.
        TestSupport.put("Muhammadiyah/ReturnedShipments/e", record(now, null));
        TestSupport.put("Muhammadiyah/CustomerReceiveShipments/b", null);
        TestSupport.idle(1);
        assertEquals("1", text(home, R.id.thirdcircletxv));
        assertEquals("1", text(home, R.id.scndcircletxv));
        assertEquals("0.20", text(home, R.id.fourthcircletxv));
    }

    @Test
    public void aPickedDayIsReportedAndShared() {
        long yesterday = midnight(1);
        // No branch is stored in this test, yet Nuzhah records are expected on screen, so the home
        // screen must fall back to Nuzhah. The three records fall a few seconds after yesterday's
        // midnight.
        TestSupport.put("Nuzhah/DriverReceiveShipments/a", record(yesterday + 1000, null));
        TestSupport.put("Nuzhah/DriverReceiveShipments/b", record(yesterday + 2000, null));
        TestSupport.put("Nuzhah/CustomerReceiveShipments/c", record(yesterday + 3000, 25.5));
        TestSupport.put("Nuzhah/CustomerReceiveShipments/today", record(System.currentTimeMillis(), 7.0));
        Activity home = Robolectric.buildActivity(AramexHome.class).setup().get();
        TestSupport.idle(1);
        // Before a day is picked, only today's 7.0 appears in the cash circle.
        assertEquals("7.00", text(home, R.id.fourthcircletxv));

        // Yesterday gives 2 received, 1 delivered, 0 returned and 25.50 in cash.
        pickDay(home, yesterday);
        assertEquals("2", text(home, R.id.firstcircletxv));
        assertEquals("1", text(home, R.id.scndcircletxv));
        assertEquals("0", text(home, R.id.thirdcircletxv));
        assertEquals("25.50", text(home, R.id.fourthcircletxv));

        // Today's records arriving meanwhile leave the picked day's circles as they are.
        long now = System.currentTimeMillis();
        TestSupport.put("Nuzhah/DriverReceiveShipments/now", record(now, null));
        TestSupport.put("Nuzhah/CustomerReceiveShipments/now", record(now, 3.0));
        TestSupport.put("Nuzhah/ReturnedShipments/now", record(now, null));
        TestSupport.idle(1);

        // The share goes through a chooser, so the real share intent is read from its
        // EXTRA_INTENT. The body must hold the fixed time 10:00:00 AM and the picked day's totals,
        // not the records added today.
        home.findViewById(R.id.shareimgv).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Aramex Al Nuzhah", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(body, body.contains("10:00:00 AM"));
        assertTrue(body, body.contains("Received Shipments :2\nDelivered Shipments :1\nReturned Shipments :0\nTotal Amount :25.50 SAR"));
    }

    @Test
    public void languageSwitchRelabelsTheHome() {
        // Arabic is the default label language. Switching must save english, restart AramexHome
        // and finish the current screen. The rebuilt screen shows English labels, and switching
        // again saves arabic.
        Activity home = Robolectric.buildActivity(AramexHome.class).setup().get();
        assertEquals("تقرير العمليات", text(home, R.id.oprtbtn));
        home.findViewById(R.id.switchlang).performClick();
        assertEquals("english", TestSupport.prefs("languageprefbox").getString("mylanguage", null));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(AramexHome.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The recorded restart intent is built into a fresh Activity here; Robolectric does not
        // launch it on its own.
        Activity english = Robolectric.buildActivity(AramexHome.class, restart).setup().get();
        assertEquals("Reports", text(english, R.id.oprtbtn));
        assertEquals("Aramex Al Nuzhah", text(english, R.id.armxbrtxv));
        english.findViewById(R.id.switchlang).performClick();
        assertEquals("arabic", TestSupport.prefs("languageprefbox").getString("mylanguage", null));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Activity home = Robolectric.buildActivity(AramexHome.class).setup().get();
        // buttons and screens are parallel arrays, so index i of one must match index i of the
        // other. Each check removes that click's started intent from the queue, so the next check
        // sees only the next click.
        int[] buttons = {R.id.toprightbtn, R.id.topleftbtn, R.id.bottomrightbtn, R.id.bottomcenterbtn, R.id.bottomleftbtn, R.id.armxstngimgv};
        Class<?>[] screens = {AramexScan.class, AramexCustomerRecv.class, AramexDrvRcv.class, AramexDrvDlvr.class, AramexReturnShip.class, AramexOptions.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
