/*
 * Drives the branch manager's order flow under Robolectric against the fake store in TestSupport.
 * It covers signing in with a head-branch id, MainActivity's live list of orders whose process is
 * ordernew, the OrderService sound loop, and AcceptOrder moving an order to prepare. The order
 * helper writes orders under ResturantOrders/h1/b1, and writes made while a screen is open are
 * expected to reach its list at once. asManager, order, row and text are static so
 * ManagerScreensTest can reuse them.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branch manager: sign in, the live list of new orders, the order sound, accepting an order. */
@RunWith(RobolectricTestRunner.class)
public class ManagerOrdersTest {

    /**
     * The application context, used to read activities and services started from anywhere in the
     * app rather than from one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Static fields can keep their values from one test to the next, so the pushed-key list,
        // the open ForceUpdate instance and the shared player are cleared first.
        MainActivity.newpushkeyarray.clear();
        ForceUpdate.forceUpdateinstance = null;
        OrderService.mediaPlayer = null;
        // Robolectric's media player only plays sources it has been told about; this registers the
        // order sound as 5000 ms long with no preparation delay so MediaPlayer.create works on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.continuoussound),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Fills the preferences a signed-in manager has: the full id h1-b1, its branch part b1, its
     * head part h1 and the manager login role.
     */
    static void asManager() {
        TestSupport.prefs("branchdefaults").edit().putString("branchid", "h1-b1")
                .putString("branchiddefault", "b1").putString("managerheadid", "h1").commit();
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "manager").commit();
    }

    /**
     * Writes one order under head h1 and branch b1. Items are name_quantity_price entries joined
     * by an asterisk, so this one holds two Burgers at 30 and one Tea at 5; onmb is the order
     * number shown on rows.
     */
    static void order(String key, String process, long date, String onmb) {
        Map<String, Object> o = new HashMap<>();
        o.put("process", process);
        o.put("date", date);
        o.put("items", "Burger_2_30*Tea_1_5");
        o.put("price", 35);
        o.put("id", "0551234567");
        o.put("onmb", onmb);
        o.put("note", "no onions");
        TestSupport.put("ResturantOrders/h1/b1/" + key, o);
    }

    /**
     * A RecyclerView makes no view holders until it is measured and laid out, so it is given a
     * fixed 480 by 2000 size first; the position must then be on screen, or
     * findViewHolderForAdapterPosition returns null.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call takes one intent off the queue, so this returns null when nothing was started
        // since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    private Activity signIn(String id, String password) {
        Activity login = Robolectric.buildActivity(LoginAsManager.class).setup().get();
        ((EditText) login.findViewById(R.id.managerbranchid)).setText(id);
        ((EditText) login.findViewById(R.id.managerpasswordid)).setText(password);
        login.findViewById(R.id.managerlogin).performClick();
        TestSupport.idle();
        return login;
    }

    @Test
    public void signInSavesTheBranchAndOpensMain() {
        // The stored password of branch b1 under head h1, which sign-in compares with the typed
        // one.
        TestSupport.put("BranchesWithHead/h1/b1/Branch_Password", "secret");
        // Built first so the test can check that a successful sign-in also closes the role screen.
        Activity roles = Robolectric.buildActivity(RoleSelectionActivity.class).setup().get();
        Activity login = signIn("h1-b1", "secret");

        assertEquals("h1-b1", TestSupport.prefs("branchdefaults").getString("branchid", null));
        assertEquals("b1", TestSupport.prefs("branchdefaults").getString("branchiddefault", null));
        assertEquals("h1", TestSupport.prefs("branchdefaults").getString("managerheadid", null));
        assertEquals("manager", TestSupport.prefs("typeasdefaults").getString("loginas", null));
        // Sign-in marks the branch active in its status node.
        assertEquals("yes", TestSupport.get("BranchesStatus/h1/b1/active"));
        assertEquals(MainActivity.class.getName(), nextActivity());
        // Robolectric only records the start, so MainActivity is opened by hand; the two earlier
        // screens are then expected to be finishing.
        main();
        assertTrue(login.isFinishing());
        assertTrue(roles.isFinishing());
    }

    @Test
    public void signInRefusesBadInput() {
        TestSupport.put("BranchesWithHead/h1/b1/Branch_Password", "secret");
        // The ids cover each refusal in turn: an empty field, no dash between head and branch, a
        // wrong password, and a branch with no stored password.
        signIn("", "secret");
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        signIn("h1b1", "secret");
        assertEquals("معرف الفرع غير صحيح", TestSupport.toastText());
        signIn("h1-b1", "wrong");
        assertEquals("فشل تسجيل الدخول ، الرجاء ادخل كلمة المرور صحيح", TestSupport.toastText());
        signIn("h1-b9", "secret");
        assertEquals("معرف الفرع غير صحيح", TestSupport.toastText());
        // With the language preference set to english, the same refusal comes back in English.
        TestSupport.prefs("languageprefbox").edit().putString("mylanguage", "english").commit();
        signIn("h1b1", "secret");
        assertEquals("Branch id is incorrect", TestSupport.toastText());
        // A missing branch part, both parts missing and a dotted head part are all refused.
        for (String id : new String[]{"h1-", "-", "h1.5-b1"}) {
            // Cleared so that a toast left from an earlier try cannot satisfy the assertion.
            ShadowToast.reset();
            signIn(id, "secret");
            assertEquals(id, "Branch id is incorrect", TestSupport.toastText());
        }
        // No refused try opens a screen, saves the role or writes a branch status.
        assertNull(nextActivity());
        assertNull(TestSupport.prefs("typeasdefaults").getString("loginas", null));
        assertNull(TestSupport.get("BranchesStatus"));
    }

    @Test
    public void mainListsNewOrdersLiveNewestFirst() {
        asManager();
        long now = System.currentTimeMillis();
        // Two hours and one minute old; only this order counts, because -K2 is already in prepare.
        order("-K1", "ordernew", now - 2 * 3600000L - 60000, "101");
        order("-K2", "prepare", now, "102");
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.newreview);
        View face = main.findViewById(R.id.happyfaceimgv);
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty-list face stays hidden while any new order is shown.
        assertEquals(View.INVISIBLE, face.getVisibility());

        // Added after MainActivity is open and dated five minutes ten seconds before the screen's
        // own current time, so the row must read five minutes.
        order("-K3", "ordernew", main.mynowtime - 5 * 60000L - 10000, "103");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("رقم الطلب : 103", text(row(list, 1), R.id.lytnewonmb));
        assertEquals("منذ 5 د ", text(row(list, 1), R.id.lytnewmanzu));
        // The order that is two hours and one minute old reads two hours.
        assertEquals("منذ 2 س", text(row(list, 0), R.id.lytnewmanzu));
        // The row tells the driver to collect the order's price of 35.
        assertEquals("استلم من المندوب 35 ريال", text(row(list, 0), R.id.lytnewtake));
        // Position 1, the later order, is drawn above position 0, so the list shows the newest
        // order at the top.
        assertTrue(row(list, 1).getTop() < row(list, 0).getTop());

        // Moving one order out of ordernew and deleting the other both remove rows, and both keys
        // leave the static pushed-key list.
        TestSupport.put("ResturantOrders/h1/b1/-K1/process", "cancelorder");
        TestSupport.put("ResturantOrders/h1/b1/-K3", null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, face.getVisibility());
        assertTrue(MainActivity.newpushkeyarray.isEmpty());
    }

    @Test
    public void mainOpenedAgainKeepsItsListInStep() {
        asManager();
        order("-K1", "ordernew", System.currentTimeMillis(), "101");
        // A first MainActivity is opened and destroyed so the test can catch a listener it left
        // behind adding rows or keys twice.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        MainActivity main = main();
        order("-K2", "ordernew", System.currentTimeMillis(), "102");
        TestSupport.put("ResturantOrders/h1/b1/-K2/process", "prepare");
        RecyclerView list = main.findViewById(R.id.newreview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("رقم الطلب : 101", text(row(list, 0), R.id.lytnewonmb));
        // Only the one key remains: -K2 left when it moved to prepare, and nothing was counted
        // twice.
        assertEquals("[-K1]", MainActivity.newpushkeyarray.toString());
    }

    @Test
    public void mainCopiesTheBranchDetailsAndStartsTheService() throws Exception {
        asManager();
        // Registers Picasso's provider so Picasso has a context when MainActivity loads the store
        // logo.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        TestSupport.put("ResturantHeadBranch/h1/Company_Name", "مطعم الريان");
        TestSupport.put("StoreFetchGeoEn/h1/name", "Rayan");
        TestSupport.put("BranchesWithHead/h1/b1/Branch_Address", "Olaya St");
        TestSupport.put("BranchesWithHead/h1/b1/lcvbr", "الرياض");
        // A file URL that does not exist; only the copied string is checked, not the image.
        TestSupport.put("StoreFetchGeo/h1/photo", "file:///nowhere/logo.png");
        TestSupport.put("TranslateStrings/h1/برجر", "Burger");
        main();

        assertEquals("مطعم الريان", TestSupport.prefs("branchdefaults").getString("branchname", null));
        assertEquals("Rayan", TestSupport.prefs("branchdefaults").getString("branchnameen", null));
        assertEquals("Olaya St", TestSupport.prefs("branchdefaults").getString("branchaddress", null));
        // The Arabic city name kept in lcvbr is stored under branchcityen as its English name.
        assertEquals("Riyadh", TestSupport.prefs("branchdefaults").getString("branchcityen", null));
        assertEquals("file:///nowhere/logo.png", TestSupport.prefs("storelogoboxdefault").getString("storelogourl", null));
        // Each TranslateStrings entry becomes a preference mapping the Arabic word to its English
        // one, and translation is flagged as available.
        assertEquals("Burger", TestSupport.prefs("mystoredtrbox").getString("برجر", null));
        assertEquals("yes", TestSupport.prefs("menutranslationbox").getString("istranslationavb", null));
        // The device's messaging token is written to the branch's status node.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TestSupport.get("BranchesStatus/h1/b1/FCM_TOKEN"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(MainActivity.continuousmanager_channelid));
        // MainActivity starts OrderService and opens no other screen.
        assertEquals(OrderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(nextActivity());
    }

    @Test
    public void mainWatchesTheBlockAndTheForcedUpdate() {
        asManager();
        main();
        // A block value is a time in milliseconds and a reason joined by an underscore; a time of
        // 1 is long past, so no Block screen opens.
        TestSupport.put("BranchesStatus/h1/b1/block", "1_none");
        assertNull(nextActivity());
        // Time 0 stands for a permanent block; Block receives 0 and the reason split off after the
        // underscore.
        TestSupport.put("BranchesStatus/h1/b1/block", "0_Violation");
        Intent block = shadowOf(app).getNextStartedActivity();
        assertEquals(Block.class.getName(), block.getComponent().getClassName());
        assertEquals(0L, block.getLongExtra("blocktime", -1));
        assertEquals("Violation", block.getStringExtra("blockrzn"));

        TestSupport.put("BranchesStatus/h1/b1/block", "1_none");
        // With version code 2 and Force_Update set to No, a fresh MainActivity opens nothing;
        // after switching it to Yes, the next MainActivity opens ForceUpdate.
        TestSupport.put("AppVersionStore/Version_Code", 2);
        TestSupport.put("AppVersionStore/Force_Update", "No");
        main();
        assertNull(nextActivity());
        TestSupport.put("AppVersionStore/Force_Update", "Yes");
        main();
        assertEquals(ForceUpdate.class.getName(), nextActivity());
    }

    @Test
    public void orderServiceRingsWhileAnOrderIsNew() {
        asManager();
        OrderService service = Robolectric.buildService(OrderService.class).create().startCommand(0, 1).get();
        // The service runs in the foreground on the app's foreground channel.
        assertEquals(App.Foreground_Channel, shadowOf(service).getLastForegroundNotification().getChannelId());
        TestSupport.idle();
        // With no new orders there is no player at all.
        assertNull(OrderService.mediaPlayer);

        // A new order makes the service create a looping player on the order sound and start it.
        order("-K1", "ordernew", System.currentTimeMillis(), "101");
        MediaPlayer player = OrderService.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.raw.continuoussound, shadowOf(player).getSourceResId());

        TestSupport.put("ResturantOrders/h1/b1/-K1/process", "prepare");
        // Once no order is new, the same player is stopped.
        assertFalse(player.isPlaying());
    }

    @Test
    public void startPreparationFromARow() {
        asManager();
        Map<String, Object> track = new HashMap<>();
        track.put("Order_Number", "101");
        track.put("Driver", "d7");
        // A tracking document for order 101 with a driver already set, so the test can check that
        // accepting adds Start_Prep without dropping Driver.
        FirebaseFirestore.getInstance().collection("CompanyTrackOrders").document("doc1").set(track, com.google.firebase.firestore.SetOptions.merge());
        // A player already sounding, as OrderService would leave it, so the test can see accepting
        // stop it.
        OrderService.mediaPlayer = MediaPlayer.create(app, R.raw.continuoussound);
        OrderService.mediaPlayer.start();
        MainActivity main = main();
        // Ten minutes and one second before the screen's time, so AcceptOrder should read ten
        // minutes.
        long date = main.mynowtime - 10 * 60000L - 1000;
        order("-K1", "ordernew", date, "101");
        RecyclerView list = main.findViewById(R.id.newreview);
        row(list, 0).findViewById(R.id.lytnewdetails).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The details tap passes the order's status to AcceptOrder.
        assertEquals("ordernew", open.getStringExtra("status"));

        AcceptOrder accept = Robolectric.buildActivity(AcceptOrder.class, open).setup().get();
        TestSupport.idle();
        assertEquals("رقم الطلب : 101", text(accept.getWindow().getDecorView(), R.id.lytacceptonmb));
        assertEquals("ملاحظه من العميل : no onions", text(accept.getWindow().getDecorView(), R.id.txvcstnote));
        assertEquals("35 ريال", text(accept.getWindow().getDecorView(), R.id.txvtotlacp));
        assertEquals("منذ 10 د ", text(accept.getWindow().getDecorView(), R.id.lytacptmanzu));
        // The full date uses this English pattern in the device's time zone.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", java.util.Locale.ENGLISH).format(new java.util.Date(date)),
                text(accept.getWindow().getDecorView(), R.id.lytacceptdate));
        RecyclerView items = accept.findViewById(R.id.startpreprview);
        // The items string splits into two rows; row 1 is Tea with quantity 1 and price 5.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Tea", text(row(items, 1), R.id.itemnameid));
        assertEquals("1", text(row(items, 1), R.id.itemqtyid));
        assertEquals("5", text(row(items, 1), R.id.itemprcid));

        accept.findViewById(R.id.acceptorderbtn).performClick();
        TestSupport.idle();
        // Accepting writes prepare both to the branch's order and to the head's copy under the
        // same key.
        assertEquals("prepare", TestSupport.get("ResturantOrders/h1/b1/-K1/process"));
        assertEquals("prepare", TestSupport.get("ResturantHeadOrders/h1/-K1/process"));
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("CompanyTrackOrders").whereEqualTo("Order_Number", "101")
                .get().getResult().getDocuments().get(0);
        assertEquals("yes", doc.getString("Start_Prep"));
        assertEquals("d7", doc.getString("Driver"));
        // The day's acceptance count goes from 0 to 1.
        assertEquals(1, TestSupport.prefs("storeqaboolorderbox").getInt("qaboolvalue", 0));
        assertFalse(accept.findViewById(R.id.acceptorderbtn).isEnabled());
        assertFalse(OrderService.mediaPlayer.isPlaying());
        // The order leaves MainActivity's new list because it is no longer ordernew, and
        // AcceptOrder opens no further screen.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(shadowOf(accept).getNextStartedActivity());
    }

    @Test
    public void startPreparationShowsEnglishExtras() {
        TestSupport.prefs("languageprefbox").edit().putString("mylanguage", "english").commit();
        TestSupport.prefs("mystoredtrbox").edit().putString("برجر", "Burger").putString("حجم", "Size").commit();
        // A fourth item field holds extras. In English, the word before a colon is looked up in
        // mystoredtrbox, its value and the rest stay as given, and two spaces are added at the
        // end.
        Intent open = new Intent(app, AcceptOrder.class).putExtra("myitems", "برجر_1_30_  حجم:كبير  Spicy")
                .putExtra("acptdate", "" + System.currentTimeMillis());
        AcceptOrder accept = Robolectric.buildActivity(AcceptOrder.class, open).setup().get();
        View item = row((RecyclerView) accept.findViewById(R.id.startpreprview), 0);
        assertEquals("Burger", text(item, R.id.itemnameid));
        assertEquals("  Size:كبير  Spicy  ", text(item, R.id.itemnameidextra));
    }

    @Test
    public void acceptanceCountRestartsEachDay() {
        asManager();
        order("-K1", "ordernew", System.currentTimeMillis(), "101");
        order("-K2", "ordernew", System.currentTimeMillis(), "102");
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.newreview);
        // Both AcceptOrder intents are taken before either screen is opened, so both accepts run
        // against the same stored day.
        row(list, 0).findViewById(R.id.lytnewordid).performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        row(list, 1).findViewById(R.id.lytnewordid).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();

        // A count of 9 dated two days back must not carry into today.
        TestSupport.prefs("storeqaboolorderbox").edit().putLong("myqaboolday", System.currentTimeMillis() - 86400000L * 2)
                .putInt("qaboolvalue", 9).commit();
        Robolectric.buildActivity(AcceptOrder.class, first).setup().get().findViewById(R.id.acceptorderbtn).performClick();
        // The first accept of a new day restarts the count at 1, and the next raises it to 2.
        assertEquals(1, TestSupport.prefs("storeqaboolorderbox").getInt("qaboolvalue", 0));
        Robolectric.buildActivity(AcceptOrder.class, second).setup().get().findViewById(R.id.acceptorderbtn).performClick();
        assertEquals(2, TestSupport.prefs("storeqaboolorderbox").getInt("qaboolvalue", 0));
    }

    @Test
    public void cancelledBeforeAcceptOpensTheNewOrdersPopup() {
        asManager();
        order("-K1", "ordernew", System.currentTimeMillis(), "101");
        OrderService.mediaPlayer = MediaPlayer.create(app, R.raw.continuoussound);
        OrderService.mediaPlayer.start();
        MainActivity main = main();
        row((RecyclerView) main.findViewById(R.id.newreview), 0).findViewById(R.id.lytnewdetails).performClick();
        AcceptOrder accept = Robolectric.buildActivity(AcceptOrder.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The customer cancels after AcceptOrder has opened.
        TestSupport.put("ResturantOrders/h1/b1/-K1/process", "cancelorder");

        accept.findViewById(R.id.acceptorderbtn).performClick();
        // Accept leaves the cancellation in place and writes nothing to the head's orders.
        assertEquals("cancelorder", TestSupport.get("ResturantOrders/h1/b1/-K1/process"));
        assertNull(TestSupport.get("ResturantHeadOrders"));
        Intent popup = shadowOf(accept).getNextStartedActivity();
        assertEquals(NewOrders.class.getName(), popup.getComponent().getClassName());
        NewOrders newOrders = Robolectric.buildActivity(NewOrders.class, popup).setup().get();
        assertEquals("المعذره : قام العميل بالغاء الطلب", text(newOrders.getWindow().getDecorView(), R.id.cncltcvid));
        // The popup is still open after the first wait and closes itself after the second, taking
        // AcceptOrder with it and silencing the sound.
        TestSupport.idle(2);
        assertFalse(newOrders.isFinishing());
        TestSupport.idle(4);
        assertTrue(newOrders.isFinishing());
        assertTrue(accept.isFinishing());
        assertFalse(OrderService.mediaPlayer.isPlaying());
    }
}
