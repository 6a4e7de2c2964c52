/*
 * Covers the manager's remaining screens under Robolectric, with every test signed in as branch b1
 * of head h1 and using the fake store in TestSupport. The list tests reach their lists from
 * MainActivity's buttons, open AcceptOrder from a row, and refilter by a date picked from a report
 * title. Other tests cover the account figures and language switch, timed and permanent blocks and
 * how SplashStore returns to them, and the forced update. The rest cover the call permission, the
 * offline screen and how FMessaging turns pushes into notifications.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branch manager's other screens: order lists and reports, settings, block, update, permission, offline, push. */
@RunWith(RobolectricTestRunner.class)
public class ManagerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private long today;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        MainActivity.newpushkeyarray.clear();
        ForceUpdate.forceUpdateinstance = null;
        ManagerOrdersTest.asManager();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // One hour past today's local midnight, so orders dated today fall on the current date
        // without sitting on the day boundary.
        today = midnight.getTimeInMillis() + 3600000L;
    }

    /**
     * Unlike ManagerOrdersTest's helper, the price is an Object so it can be null or a decimal.
     * onmb is the key without its first two characters, so -K101 shows as 101.
     */
    private static void order(String key, String process, long date, Object price) {
        Map<String, Object> o = new HashMap<>();
        o.put("process", process);
        o.put("date", date);
        o.put("items", "Burger_2_30");
        o.put("price", price);
        o.put("id", "0551234567");
        o.put("onmb", key.substring(2));
        TestSupport.put("ResturantOrders/h1/b1/" + key, o);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // A list whose adapter was never set counts as empty.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private Activity open(Intent intent) {
        try {
            // The activity class is looked up from the intent's component name, so any started
            // screen can be built; a missing class fails the test.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestSupport.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a list from MainActivity's button, as the manager does. */
    private Activity fromMain(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(button).performClick();
        // Robolectric only records the start, so the started screen is built from the recorded
        // intent.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Taps a row's details button and opens the AcceptOrder it starts. */
    private Activity openRow(Activity list, int listId, int position, int button) {
        ManagerOrdersTest.row((RecyclerView) list.findViewById(listId), position).findViewById(button).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    private void report(Activity list, int title, long day) {
        list.findViewById(title).performClick();
        // Tapping a report title is expected to show a date picker as the latest dialog; the
        // chosen day is set on it and confirmed.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(day);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void preparingOrdersListAndOpenInTheirState() {
        order("-K101", "prepare", today, 35);
        order("-K102", "ordernew", today, 35);
        // Only -K101 is listed: -K102 is still new, and -K103 has no price.
        order("-K103", "prepare", today, null);
        Activity list = fromMain(R.id.preparingorder);
        assertEquals(1, count(list, R.id.preparereview));
        Activity accept = openRow(list, R.id.preparereview, 0, R.id.lytpreparedetails);
        assertEquals("رقم الطلب : 101", text(accept, R.id.lytacceptonmb));
        // An order in prepare opens with its button showing that state and disabled.
        assertEquals("قيد التجهيز", text(accept, R.id.acceptorderbtn));
        assertFalse(accept.findViewById(R.id.acceptorderbtn).isEnabled());
    }

    @Test
    public void outForDeliveryListAndDateReport() {
        order("-K101", "ofd", today, 35);
        order("-K102", "ofd-dlvrd", today - 86400000L, 20);
        order("-K103", "prepare", today, 35);
        order("-K104", "ofd-dlvrd", today, 12);
        order("-K105", "ofd-dlvrd", today, null);
        order("-K106", null, today, 8);
        Activity list = fromMain(R.id.outfordeliveryorder);
        // The list holds -K101, which is out for delivery, and both delivered orders, including
        // yesterday's -K102. The priceless -K105, the process-less -K106 and -K103 in prepare are
        // left out.
        assertEquals(3, count(list, R.id.outfordeliveryreview));
        Activity accept = openRow(list, R.id.outfordeliveryreview, 0, R.id.lytofddetails);
        // The first row is -K104, and its key reaches AcceptOrder as topkey.
        assertEquals("رقم الطلب : 104", text(accept, R.id.lytacceptonmb));
        assertEquals("تم التوصيل", text(accept, R.id.acceptorderbtn));
        assertEquals("-K104", accept.getIntent().getStringExtra("topkey"));

        report(list, R.id.ofdreporttitle, today);
        // Today's report keeps -K101 and -K104 and drops yesterday's -K102.
        assertEquals(2, count(list, R.id.outfordeliveryreview));
        report(list, R.id.ofdreporttitle, today - 86400000L * 3);
        // A date with no orders shows a toast and leaves the last list on screen.
        assertEquals("لا توجد طلبات للتاريخ المحدد", TestSupport.toastText());
        assertEquals(2, count(list, R.id.outfordeliveryreview));
    }

    @Test
    public void cancelledOrdersListAndDateReport() {
        order("-K101", "cancelorder", today, 35);
        order("-K102", "cancelorder", today - 86400000L, 20);
        order("-K103", "ordernew", today, 35);
        order("-K104", null, today, 35);
        Activity list = fromMain(R.id.cancelledorder);
        // Both cancelled orders are listed whatever their date; the new order and the one with no
        // process are not.
        assertEquals(2, count(list, R.id.cancelreview));
        Activity accept = openRow(list, R.id.cancelreview, 0, R.id.lytcanceldetails);
        assertEquals("ملغي", text(accept, R.id.acceptorderbtn));

        report(list, R.id.cancelreporttitle, today);
        // Today's report drops yesterday's -K102.
        assertEquals(1, count(list, R.id.cancelreview));
        report(list, R.id.cancelreporttitle, today - 86400000L * 3);
        assertEquals("لا توجد طلبات للتاريخ المحدد", TestSupport.toastText());
    }

    @Test
    public void emptyListsShowTheFace() {
        order("-K101", "ordernew", today, 35);
        // A new order alone leaves all three other lists empty, each showing its face.
        assertEquals(View.VISIBLE, fromMain(R.id.preparingorder).findViewById(R.id.prepface).getVisibility());
        assertEquals(View.VISIBLE, fromMain(R.id.outfordeliveryorder).findViewById(R.id.ofdhappyfac).getVisibility());
        assertEquals(View.VISIBLE, fromMain(R.id.cancelledorder).findViewById(R.id.cancelface).getVisibility());
    }

    @Test
    public void accountSettingsShowTodayAndSwitchTheLanguage() {
        TestSupport.put("ResturantHeadBranch/h1/Company_Name", "مطعم الريان");
        TestSupport.put("BranchesWithHead/h1/b1/Branch_Address", "Olaya St");
        TestSupport.put("BranchesWithHead/h1/b1/lcvbr", "الرياض");
        // A decimal price, to check that the sales sum keeps its fraction.
        order("-K101", "ofd-dlvrd", today, 10.5);
        order("-K102", "ofd-dlvrd", today, 20);
        order("-K103", "ofd", today, 7);
        order("-K104", "ofd-dlvrd", today - 86400000L, 9);
        TestSupport.prefs("storeqaboolorderbox").edit().putLong("myqaboolday", System.currentTimeMillis()).putInt("qaboolvalue", 3).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.settingsbtn).performClick();
        Activity settings = open(shadowOf(main).getNextStartedActivity());

        assertEquals("معرف الفرع : h1-b1", text(settings, R.id.branchidtxv));
        assertEquals("مطعم الريان - Olaya St - الرياض", text(settings, R.id.barnchadrtxv));
        // Only delivered orders dated today count: 10.5 plus 20 gives two orders and 30.5 in
        // sales. -K103 is still out and -K104 is from yesterday.
        assertEquals("طلبات\n2", text(settings, R.id.nmorderstxv));
        assertEquals("المبيعات\n30.5 ريال", text(settings, R.id.nmsalestxv));
        // A count of 3 for today shows as 21%.
        assertEquals("قبول طلبات\n21%", text(settings, R.id.nmaccepttxv));

        settings.findViewById(R.id.changelangbtn).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        // Picking English saves the choice, closes the dialog, and relabels both the settings
        // screen and the MainActivity still open behind it.
        languages.findViewById(R.id.buttonenglish).performClick();
        TestSupport.idle();
        assertEquals("english", TestSupport.prefs("languageprefbox").getString("mylanguage", null));
        assertFalse(languages.isShowing());
        assertEquals("Sales\n30.5 SAR", text(settings, R.id.nmsalestxv));
        assertEquals(main.getString(R.string.underprep_en), text(main, R.id.preparingorder));
    }

    @Test
    public void acceptanceFigureCountsOnlyTodayAndStopsAtHundred() {
        TestSupport.prefs("storeqaboolorderbox").edit().putLong("myqaboolday", System.currentTimeMillis()).putInt("qaboolvalue", 20).commit();
        Activity settings = open(new Intent(app, AccountSettingsManager.class));
        // A count of 20 gives a figure capped at 100%.
        assertEquals("قبول طلبات\n100%", text(settings, R.id.nmaccepttxv));
        TestSupport.prefs("storeqaboolorderbox").edit().putLong("myqaboolday", System.currentTimeMillis() - 86400000L * 2).commit();
        settings = open(new Intent(app, AccountSettingsManager.class));
        // Once the stored day is not today, no percentage number is shown and today's order count
        // reads 0.
        assertEquals("قبول طلبات\n%", text(settings, R.id.nmaccepttxv));
        assertEquals("طلبات\n0", text(settings, R.id.nmorderstxv));
    }

    private Intent block(long time, String reason) {
        return new Intent(app, Block.class).putExtra("blocktime", time).putExtra("blockrzn", reason);
    }

    @Test
    public void timedBlockCountsDownAndLiftsItself() {
        // Three minutes ahead, so the countdown must show one or two whole minutes depending on
        // the seconds already gone.
        long end = System.currentTimeMillis() + 3 * 60000L;
        TestSupport.put("BranchesStatus/h1/b1/block", end + "_Late orders");
        Activity blocked = open(block(end, "Late orders"));
        assertEquals("Late orders", text(blocked, R.id.reasonar));
        String shown = text(blocked, R.id.blocktimear);
        assertTrue(shown, shown.matches("0 Day\\(s\\) 0 Hour\\(s\\) [12] Minute\\(s\\) \\d+ Sec\\(s\\) "));
        // Opening the block records it on the device.
        assertEquals("yes", TestSupport.prefs("blockvalue").getString("isblock", null));
        // Back is ignored while the block lasts.
        blocked.onBackPressed();
        TestSupport.idle(60);
        // The countdown text changes as time passes.
        assertFalse(shown.equals(text(blocked, R.id.blocktimear)));
        assertFalse(blocked.isFinishing());
        TestSupport.idle(130);
        // Once the end time passes, the screen removes the branch's block node and closes.
        assertNull(TestSupport.get("BranchesStatus/h1/b1/block"));
        assertTrue(blocked.isFinishing());

        // An end time already past lifts the block as soon as Block opens.
        end = System.currentTimeMillis() - 60000L;
        TestSupport.put("BranchesStatus/h1/b1/block", end + "_Late orders");
        blocked = open(block(end, "Late orders"));
        assertNull(TestSupport.get("BranchesStatus/h1/b1/block"));
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void permanentBlockStaysAndSplashReturnsToIt() {
        TestSupport.put("SystemHold/System_Pause", "No");
        TestSupport.put("BranchesStatus/h1/b1/block", "0_Violation");
        Activity blocked = open(block(0, "Violation"));
        // Time 0 shows a fixed permanent-block text in both languages and hides the countdown.
        assertEquals("مغلق بشكل نهائي\nPermanent Blocked", text(blocked, R.id.reasonar));
        assertEquals(View.INVISIBLE, blocked.findViewById(R.id.blocktimear).getVisibility());
        TestSupport.idle(30);
        assertFalse(blocked.isFinishing());
        // A permanent block never ends by itself, and the server value is left as is.
        assertEquals("0_Violation", TestSupport.get("BranchesStatus/h1/b1/block"));

        // The device still holds an earlier timed block; start shows the server's permanent one.
        TestSupport.prefs("blockvalue").edit().putLong("blocktime", System.currentTimeMillis() + 60000L).putString("blockrzn", "Late orders").commit();
        Robolectric.buildActivity(SplashStore.class).setup();
        TestSupport.idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(Block.class.getName(), again.getComponent().getClassName());
        assertEquals(0L, again.getLongExtra("blocktime", -1));
        assertEquals("Violation", again.getStringExtra("blockrzn"));

        // A value starting with 1 is long past, so SplashStore opens MainActivity and records the
        // device as no longer blocked.
        TestSupport.put("BranchesStatus/h1/b1/block", "1_Lifted");
        Robolectric.buildActivity(SplashStore.class).setup();
        TestSupport.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", TestSupport.prefs("blockvalue").getString("isblock", null));
    }

    @Test
    public void forceUpdateOpensTheStoreAndCannotBeSkipped() {
        Activity update = open(new Intent(app, ForceUpdate.class));
        // Back does not close ForceUpdate.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        TestSupport.put("AppVersionStore/Version_Code", 2);
        TestSupport.put("AppVersionStore/Force_Update", "Yes");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // While a ForceUpdate screen is already open, MainActivity opens no second one even though
        // the server demands the update.
        assertNull(shadowOf(app).getNextStartedActivity());

        update.findViewById(R.id.updatenow).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button opens this app's store page through a market URI and closes the screen.
        assertEquals("market://details?id=com.melvivo.requeststore", store.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void callingTheDriverWithoutPermissionOpensNoLocation() {
        order("-K101", "ordernew", today, 35);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        View row = ManagerOrdersTest.row((RecyclerView) main.findViewById(R.id.newreview), 0);
        row.findViewById(R.id.drvtxvcallid).performClick();
        TestSupport.idle();
        // Without CALL_PHONE, no Ask_Call broadcast goes out; the permission is requested instead.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("Ask_Call".equals(sent.getAction()));
        }
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 15 answered with a denial sends the manager to NoLocation with the
        // call-permission message.
        main.onRequestPermissionsResult(15, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoLocation.class.getName(), next.getComponent().getClassName());
        Activity noLocation = open(next);
        assertEquals("Call Permission must be granted", text(noLocation, R.id.permissiontxv));
        noLocation.findViewById(R.id.nolocation).performClick();
        Intent settings = shadowOf(noLocation).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The NoLocation button opens this app's settings page and closes the screen.
        assertEquals("package:com.melvivo.requeststore", settings.getDataString());
        assertTrue(noLocation.isFinishing());

        // With the permission held, the call icon dials the customer number kept in the order's id
        // field.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.drvimgcallid).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551234567", call.getDataString());
    }

    @Test
    public void noInternetShowsAndItsButtonCloses() {
        TestSupport.put("SystemHold/System_Pause", "No");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, SplashStore is expected to start NoInternet among the screens it
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashStore.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips any other screens SplashStore started before NoInternet.
        while (next != null && !next.getComponent().getClassName().equals(NoInternet.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity offline = open(next);
        offline.findViewById(R.id.nointernetbtn).performClick();
        assertTrue(offline.isFinishing());
    }

    private void push(Intent message) {
        // Delivers the intent as a messaging event to a fresh FMessaging service, the way an
        // incoming push arrives.
        Robolectric.buildService(FMessaging.class, message.setAction("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1);
    }

    @Test
    public void pushShowsOneNotificationThatOpensMain() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(new Intent().putExtra("order", "101"));
        // A data-only push, with no gcm.notification title or body, shows no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        push(new Intent().putExtra("gcm.notification.title", "Request").putExtra("gcm.notification.body", "لديك طلب جديد"));
        push(new Intent().putExtra("gcm.notification.title", "Request").putExtra("gcm.notification.body", "طلب آخر"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Two notification pushes leave a single notification carrying the latest body, and
        // tapping it opens MainActivity.
        assertEquals(1, shown.size());
        assertEquals("طلب آخر", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
