/*
 * Runs the shop's order-tracking screens against the in-memory database and Firestore that
 * TestSupport exposes. A fixture order 1001 of shop1, taken by driver d1, is written together with
 * the driver's profile and live coordinates. ShopOrderAccepted is then opened the way
 * OrdersToTrack opens it, with the extras myidtotrack and acptdrvid. Writing further database
 * paths while the screen is open stands in for the driver's side, and each test checks how the
 * screen reacts: markers and stage text, the minute counter, calls, chat, invoices, changing the
 * driver, cancelling and the customer rating. TestSupport.idle lets listeners and timers run
 * between steps.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop role: the open orders list and the tracking screen of an accepted order. */
@RunWith(RobolectricTestRunner.class)
public class ShopTrackTest {

    /**
     * Kept from openTracking so a test can pause, stop and destroy the very instance it tracked,
     * then check what that teardown saved to preferences.
     */
    private ActivityController<ShopOrderAccepted> tracking;

    @Before
    public void setUp() throws Exception {
        // Each test begins with a reset store, then registers Picasso's content provider under the
        // application's authority so screens that load driver or invoice pictures have a context
        // to load with.
        TestSupport.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
        // These two preferences make the screens see a signed-in shop whose Shop_Id is shop1; the
        // fixture orders use that same id in Customer_Id.
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "onlysendorders").commit();
        TestSupport.prefs("onlysendordersprefbox").edit().putString("Shop_Id", "shop1").commit();
    }

    /** An order as SendOrdersHome writes it, taken by driver d1 (or by none when driver is "null"). */
    private static Map<String, Object> order(String number, String driver) {
        // Status follows the driver: "null" for no driver, otherwise Accepted. OrdersToTrack lists
        // only the shop's orders that have a driver.
        Map<String, Object> o = new HashMap<>();
        o.put("Customer_Id", "shop1");
        o.put("Customer_Orderid", "shop1_myorder" + number);
        o.put("Order_Number", number);
        o.put("Driver_Id", driver);
        o.put("Status", driver.equals("null") ? "null" : "Accepted");
        o.put("Source_Latitude", 24.71);
        o.put("Source_Longitude", 46.67);
        o.put("Destination_Latitude", 24.75);
        o.put("Destination_Longitude", 46.70);
        o.put("Pickup_Address", "Olaya St");
        o.put("Delivery_Address", "Malaz");
        o.put("Hotel_Name", "Corner Shop");
        o.put("To_Customer", "false");
        o.put("Is_Giftorder", "No");
        o.put("Is_Transfer", "no");
        o.put("Item_Description", "2 boxes");
        o.put("Item_Price", "40");
        o.put("Amount", 15L);
        o.put("Date", "Mon, 1 Jan 2024, 10:00 AM");
        // Placed five minutes in the past so the list row's elapsed-time text is expected to read
        // 5 minutes.
        o.put("Current_Millis", System.currentTimeMillis() - 5 * 60000);
        return o;
    }

    /** A driver's record as the drivers' program keeps it, standing near the store. */
    private static void putDriver(String id, String name) {
        // Car_Type keeps its trailing space because the screen appends Car_Color with no
        // separator, giving "Camry White".
        Map<String, Object> d = new HashMap<>();
        d.put("Driver_Name", name);
        d.put("Car_Type", "Camry ");
        d.put("Car_Color", "White");
        d.put("Car_Model", "2019");
        // Points at a file that does not exist, so the picture load fails without the test
        // depending on any image.
        d.put("Driver_Pricture", "file:///nonexistent/" + id + ".png");
        d.put("Latitude", 24.70);
        d.put("Longitude", 46.66);
        d.put("Driver_Mobile", "501234567");
        TestSupport.put("Drivers/" + id, d);
    }

    /** Order 1001 of shop1 taken by driver d1, who stands near the store. */
    private ShopOrderAccepted openTracking() {
        // The order key shop1_myorder1001 joins the shop id and order number, matching
        // Customer_Orderid in the fixture.
        TestSupport.put("OrderDetails/shop1_myorder1001", order("1001", "d1"));
        putDriver("d1", "Sami");
        // The live position under SortedGuys matches the driver record's Latitude and Longitude;
        // the test later moves it to check the delivery marker follows.
        TestSupport.put("SortedGuys/d1/coords", "24.70,46.66");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopOrderAccepted.class)
                .putExtra("myidtotrack", "shop1_myorder1001").putExtra("acptdrvid", "d1");
        tracking = Robolectric.buildActivity(ShopOrderAccepted.class, i).setup();
        TestSupport.idle();
        return tracking.get();
    }

    /** Lays the list out, so each shown position has its bound row. */
    private static View row(RecyclerView rv, int position) {
        // Measures and lays the list out at a fixed 720 by 2000 so the adapter binds its rows;
        // without a layout pass findViewHolderForAdapterPosition returns null and .itemView would
        // throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.idle();
    }

    private static boolean yellow(ImageView star) {
        // Compares constant states, so two drawables loaded from the same resource count as equal
        // even though they are different objects.
        return star.getDrawable().getConstantState().equals(
                star.getContext().getDrawable(R.mipmap.yellowstar).getConstantState());
    }

    /**
     * Push-keyed children have generated keys, so this asserts there is exactly one child and
     * returns its value without knowing the key.
     */
    private static Map<?, ?> only(Object children) {
        Map<?, ?> map = (Map<?, ?>) children;
        assertEquals(1, map.size());
        return (Map<?, ?>) map.values().iterator().next();
    }

    @Test
    public void ordersToTrackListsTheShopsOrdersWithADriverAndOpensTracking() {
        // Three orders: shop1 with a driver, shop1 with none, and shop2 with a driver. Only the
        // first belongs to shop1 and has a driver, so the list must hold exactly one row.
        TestSupport.put("OrderDetails/shop1_myorder1001", order("1001", "d1"));
        TestSupport.put("OrderDetails/shop1_myorder1002", order("1002", "null"));
        Map<String, Object> other = order("2001", "d2");
        other.put("Customer_Id", "shop2");
        TestSupport.put("OrderDetails/shop2_myorder2001", other);

        OrdersToTrack list = Robolectric.buildActivity(OrdersToTrack.class).setup().get();
        TestSupport.idle();
        RecyclerView rv = list.findViewById(R.id.rvorderstotrack);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("رقم الطلب : 1001", ((TextView) row.findViewById(R.id.otkordernumber)).getText().toString());
        assertEquals("من : Olaya St", ((TextView) row.findViewById(R.id.fromaddress)).getText().toString());
        assertEquals("الى : Malaz", ((TextView) row.findViewById(R.id.toaddress)).getText().toString());
        assertEquals(" منذ 5 د ", ((TextView) row.findViewById(R.id.otktimeago)).getText().toString());
        assertEquals("بالطريق الى المتجر", ((TextView) row.findViewById(R.id.otkistocst)).getText().toString());

        row.findViewById(R.id.mylinlayout).performClick();
        // The row's click starts the tracking screen through the application context, so the
        // intent is read from the application's shadow rather than the list activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopOrderAccepted.class.getName(), next.getComponent().getClassName());
        assertEquals("shop1_myorder1001", next.getStringExtra("myidtotrack"));
        assertEquals("d1", next.getStringExtra("acptdrvid"));
    }

    @Test
    public void trackingShowsOrderDriverStageAndMinutesAndFollowsTheDriver() {
        for (int r : new int[]{5, 4, 4}) {
            // Three ratings, 5, 4 and 4, average about 4.33; the stars below expect four lit and
            // the fifth unlit.
            FirebaseDatabase.getInstance().getReference("CustomerSubmittedFeedback/d1").push().child("Rating").setValue((long) r);
        }
        ShopOrderAccepted shop = openTracking();

        assertEquals("Sami", text(shop, R.id.drivername));
        assertEquals("Camry White", text(shop, R.id.carname));
        assertEquals("2019", text(shop, R.id.carmodel));
        assertEquals("رقم الطلب 1001", text(shop, R.id.ordnmbr));
        assertEquals("قيمة التوصيل 15 ريال ", text(shop, R.id.delvrprc));
        assertTrue(yellow((ImageView) shop.findViewById(R.id.star4)));
        assertFalse(yellow((ImageView) shop.findViewById(R.id.star5)));
        assertEquals("بالطريق الى المتجر", text(shop, R.id.tohotel));
        assertEquals(new LatLng(24.71, 46.67), shop.sourcemarker.getPosition());
        assertEquals(new LatLng(24.75, 46.70), shop.destinationmarker.getPosition());
        assertEquals(new LatLng(24.70, 46.66), shop.deliverymarker.getPosition());

        // Writing a new live position must move the delivery marker and recenter the camera on it
        // with no further idle.
        TestSupport.put("SortedGuys/d1/coords", "24.73,46.69");
        assertEquals(new LatLng(24.73, 46.69), shop.deliverymarker.getPosition());
        assertEquals(new LatLng(24.73, 46.69), shop.ogmp.getCameraPosition().target);

        // The minute counter starts at 0 and reads 1 after idling 60.
        assertEquals("0\n MIN", text(shop, R.id.mintime));
        TestSupport.idle(60);
        assertEquals("1\n MIN", text(shop, R.id.mintime));

        // Flipping To_Customer to "true" switches the stage text from heading to the store to
        // heading to the customer.
        TestSupport.put("OrderDetails/shop1_myorder1001/To_Customer", "true");
        assertEquals("بالطريق اليك", text(shop, R.id.tohotel));
    }

    @Test
    public void callTheDriverWithAndWithoutThePermission() {
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.phone).performClick();
        // The phone button asks for the call permission with request code 15; the denied answer is
        // fed back by hand with that same code.
        assertEquals(15, shadowOf(shop).getLastRequestedPermission().requestCode);
        shop.onRequestPermissionsResult(15, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("الرجاء السماح بتفعيل خاصيه الاتصال كي تستطيع الاتصال بالسائق", dialogText(R.id.mhptxv));
        clickInDialog(R.id.mhpbtn);
        // The dialog's button opens this app's details page in system settings, where the
        // permission can be turned on.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(shop).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shop.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once granted, the call is placed straight away, and the stored mobile 501234567 is
        // dialled with a leading 0.
        assertEquals("tel:0501234567", call.getDataString());
    }

    @Test
    public void chatWithTheDriver() {
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.chat).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(AdminManagerChat.class.getName(), next.getComponent().getClassName());
        AdminManagerChat chat = Robolectric.buildActivity(AdminManagerChat.class, next).setup().get();

        // An empty message shows a toast and writes nothing under DriverChatting/shop1/d1.
        chat.findViewById(R.id.adminchatsend).performClick();
        assertEquals("الرجاء اكتب رساله", TestSupport.toastText());
        assertNull(TestSupport.get("DriverChatting/shop1/d1"));

        ((EditText) chat.findViewById(R.id.adminchatwrite)).setText("at the door?");
        chat.findViewById(R.id.adminchatsend).performClick();
        TestSupport.idle();
        Map<?, ?> sent = only(TestSupport.get("DriverChatting/shop1/d1"));
        // Sent text is stored padded with a space on each side and tagged with the shop's role.
        assertEquals(" at the door? ", sent.get("message"));
        assertEquals("onlysendorders", sent.get("from"));
        Map<String, Object> reply = new HashMap<>();
        reply.put("message", " 2 minutes ");
        reply.put("from", "driver");
        reply.put("time", System.currentTimeMillis());
        // The driver's reply is pushed through a separately named database instance under the same
        // path; the chat list must still show it, as its second row.
        FirebaseDatabase.getInstance("https://store-chat.example").getReference("DriverChatting/shop1/d1").push().setValue(reply);
        TestSupport.idle();
        RecyclerView rows = chat.findViewById(R.id.adminchatrecycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView mine = row(rows, 0).findViewById(R.id.quicktechtext);
        TextView theirs = row(rows, 1).findViewById(R.id.quicktechtext);
        assertTrue(mine.getText().toString().contains("at the door?"));
        // Rows are aligned by sender: the shop's own messages to the right, the driver's to the
        // left, compared on the horizontal gravity bits only.
        assertEquals(Gravity.RIGHT, mine.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(theirs.getText().toString().contains("2 minutes"));
        assertEquals(Gravity.LEFT, theirs.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void invoiceNotYetIssuedWaitsThenShowsTheIssuedPicture() {
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.invoice).performClick();
        Intent ongoing = shadowOf(shop).getNextStartedActivity();
        assertEquals(ViewOngoingOrder.class.getName(), ongoing.getComponent().getClassName());
        Activity order = Robolectric.buildActivity(ViewOngoingOrder.class, ongoing).setup().get();
        TestSupport.idle();
        assertEquals("رقم الطلب 1001", text(order, R.id.ongoingordnmbr));
        assertEquals("Mon, 1 Jan 2024, 10:00 AM", text(order, R.id.ongoingdate));
        assertEquals("المتجر : Corner Shop", text(order, R.id.ongoinghotel));
        assertEquals("من : Olaya St", text(order, R.id.ongoingpickup));
        assertEquals("الى : Malaz", text(order, R.id.ongoingdelivery));
        assertEquals("تفاصيل الطلب : 2 boxes", text(order, R.id.ongoingitemdesc));
        assertEquals("قيمة المشتريات 40 ريال ", text(order, R.id.ongoingitemprice));
        assertEquals("قيمة التوصيل 15 ريال ", text(order, R.id.ongoingamount));

        shop.findViewById(R.id.orderinvoice).performClick();
        TestSupport.idle();
        // Without an Invoices entry for the order, tapping the invoice button only shows a wait
        // dialog and starts nothing.
        assertEquals("من فضلك الانتظار حتى يقوم اخصائي التوصيل باصدار الفاتوره", dialogText(R.id.generaltxv));
        assertNull(shadowOf(shop).getNextStartedActivity());

        // The invoice counts as issued once Invoices names the current driver d1; the picture is
        // then found in CompanyTrackOrders by the matching Order_Number.
        TestSupport.put("Invoices/shop1/shop1_myorder1001/Driver_Id", "d1");
        Map<String, Object> doc = new HashMap<>();
        doc.put("Order_Number", "1001");
        doc.put("Invoice_Picture", "file:///nonexistent/invoice1001.jpg");
        FirebaseFirestore.getInstance().collection("CompanyTrackOrders").document("c1").set(doc, SetOptions.merge());
        shop.findViewById(R.id.orderinvoice).performClick();
        TestSupport.idle();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ViewInvoice.class.getName(), next.getComponent().getClassName());
        ViewInvoice invoice = Robolectric.buildActivity(ViewInvoice.class, next).setup().get();
        TestSupport.idle();
        assertEquals("الفاتوره", text(invoice, R.id.phtitle));
        // The invoice screen caches the picture URL in invoiceprbx under "invc" followed by the
        // order number.
        assertEquals("file:///nonexistent/invoice1001.jpg",
                TestSupport.prefs("invoiceprbx").getString("invc1001", null));
    }

    @Test
    public void changeAndCancelAreRefusedOnceInvoicedOrOnTheWay() {
        ShopOrderAccepted shop = openTracking();
        // An invoice issued by the tracked driver blocks both changing the driver and cancelling,
        // each with its own dialog.
        TestSupport.put("Invoices/shop1/shop1_myorder1001/Driver_Id", "d1");
        shop.findViewById(R.id.changedriverbtn).performClick();
        TestSupport.idle();
        assertEquals("عذرا لايمكنك تغيير المندوب نظرا لان اخصائي التوصيل دفع مبلغ الطلب للمتجر وقام باصدار الفاتوره", dialogText(R.id.mhptxv));
        shop.findViewById(R.id.cancelorder).performClick();
        TestSupport.idle();
        assertEquals("عذرا لايمكنك الغاء الطلب نظرا لان اخصائي التوصيل دفع مبلغ الطلب للمتجر وقام باصدار الفاتوره", dialogText(R.id.mhptxv));

        // The order being on its way to the customer blocks both actions too; after these refusals
        // the driver is still d1 and the screen stays open.
        TestSupport.put("OrderDetails/shop1_myorder1001/To_Customer", "true");
        shop.findViewById(R.id.changedriverbtn).performClick();
        TestSupport.idle();
        assertTrue(dialogText(R.id.mhptxv).contains("لا يمكنك تغيير المندوب الآن"));
        shop.findViewById(R.id.cancelorder).performClick();
        TestSupport.idle();
        assertTrue(dialogText(R.id.mhptxv).contains("لا يمكنك إلغاء الطلب الآن"));
        assertEquals("d1", TestSupport.get("OrderDetails/shop1_myorder1001/Driver_Id"));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void changeDriverReleasesTheDriverAndAsksNearbyDriversAgain() {
        // Delivery_Range and d2's entry form a driver the reassignment can find: near the store,
        // available, not carrying, active, with balance and a push token.
        TestSupport.put("SensitiveData/Delivery_Range", 15L);
        Map<String, Object> d2 = new HashMap<>();
        d2.put("lcv", "2446");
        d2.put("coords", "24.72,46.68");
        d2.put("dstatus", "avb");
        d2.put("carry", "no");
        d2.put("active", "yes");
        d2.put("balance", 50L);
        d2.put("FCM_TOKEN", "tok2");
        TestSupport.put("SortedGuys/d2", d2);
        putDriver("d2", "Nader");
        ShopOrderAccepted shop = openTracking();
        // An invoice from an earlier driver does not block the change.
        TestSupport.put("Invoices/shop1/shop1_myorder1001/Driver_Id", "d0");

        shop.findViewById(R.id.changedriverbtn).performClick();
        TestSupport.idle();
        assertEquals("هل انت متاكد بانك تغيير المندوب؟", dialogText(R.id.twobtnstxv));
        clickInDialog(R.id.buttonyes);
        // Confirming releases d1 on both records, clears the order's driver to "null", sends a
        // request to d2's token and counts one change in canchangedriverbox.
        assertEquals("NotCarrying", TestSupport.get("Drivers/d1/Is_Carrying"));
        assertEquals("no", TestSupport.get("SortedGuys/d1/carry"));
        assertEquals("null", TestSupport.get("OrderDetails/shop1_myorder1001/Driver_Id"));
        assertEquals("tok2", only(TestSupport.get("OrdersNotificationsIos/shop1")).get("Send_To"));
        assertEquals(1, TestSupport.prefs("canchangedriverbox").getInt("canchangedriverval", 0));

        // When a new driver accepts, the open screen finishes and restarts itself on the same
        // order with d2's id.
        TestSupport.put("OrderDetails/shop1_myorder1001/Driver_Id", "d2");
        TestSupport.put("OrderDetails/shop1_myorder1001/Status", "Accepted");
        assertTrue(shop.isFinishing());
        Intent again = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopOrderAccepted.class.getName(), again.getComponent().getClassName());
        assertEquals("shop1_myorder1001", again.getStringExtra("myidtotrack"));
        assertEquals("d2", again.getStringExtra("acptdrvid"));
        ShopOrderAccepted reopened = Robolectric.buildActivity(ShopOrderAccepted.class, again).setup().get();
        TestSupport.idle();
        assertEquals("Nader", text(reopened, R.id.drivername));
    }

    @Test
    public void retryAfterAnUnansweredChangeClosesItsDialog() {
        TestSupport.put("SensitiveData/Delivery_Range", 15L);
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.changedriverbtn).performClick();
        TestSupport.idle();
        clickInDialog(R.id.buttonyes);
        // No driver answers the request; after idling 300 a retry dialog appears, and its yes
        // button must dismiss that same dialog.
        TestSupport.idle(300);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(R.id.twobtnstxv).startsWith("جميع اخصائيون التوصيل مشغولون"));
        clickInDialog(R.id.buttonyes);
        assertFalse(retry.isShowing());
    }

    /**
     * Pushes a TrackOrder entry for order 1001 so a cancellation has an entry to rewrite; the idle
     * lets the push settle first.
     */
    private static void trackOrderEntry() {
        Map<String, Object> t = new HashMap<>();
        t.put("Order_Number", "1001");
        t.put("Order_Status", "جديد");
        FirebaseDatabase.getInstance().getReference("TrackOrder").push().setValue(t);
        TestSupport.idle(0);
    }

    @Test
    public void afterFiveChangesOnlyCancelIsOffered() {
        trackOrderEntry();
        // Five earlier changes are already counted, so confirming a change only offers cancelling,
        // and the order's status stays Accepted.
        TestSupport.prefs("canchangedriverbox").edit().putInt("canchangedriverval", 5).commit();
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.changedriverbtn).performClick();
        TestSupport.idle();
        clickInDialog(R.id.buttonyes);
        assertTrue(dialogText(R.id.generaltxv).startsWith("جميع اخصائيون التوصيل مشغولون"));
        assertEquals("Accepted", TestSupport.get("OrderDetails/shop1_myorder1001/Status"));
        // Choosing cancel in that dialog deletes the order and closes the tracking screen.
        clickInDialog(R.id.hasnan);
        assertNull(TestSupport.get("OrderDetails/shop1_myorder1001"));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void cancelTheOrderWritesTheCancellationAndCloses() {
        trackOrderEntry();
        ShopOrderAccepted shop = openTracking();
        shop.findViewById(R.id.cancelorder).performClick();
        TestSupport.idle();
        assertEquals("هل انت متاكد بانك الغاء الطلب؟", dialogText(R.id.twobtnstxv));
        clickInDialog(R.id.buttonyes);

        // Cancelling deletes the order, notifies and releases d1, writes a Cancelled entry to both
        // order histories and rewrites the TrackOrder entry with Amount 0.
        assertNull(TestSupport.get("OrderDetails/shop1_myorder1001"));
        assertEquals("shop1", TestSupport.get("CancelOrderNotification/d1/shop1/Customer_Id"));
        assertEquals("NotCarrying", TestSupport.get("Drivers/d1/Is_Carrying"));
        Map<?, ?> history = only(TestSupport.get("CustomerOrderHistory/shop1"));
        assertEquals("Cancelled", history.get("Order_Status"));
        assertEquals("1001", history.get("Order_Number"));
        assertEquals("2 boxes", history.get("Item_Description"));
        assertEquals("shop1", only(TestSupport.get("OrderHistory/d1")).get("Customer_Id"));
        Map<?, ?> track = only(TestSupport.get("TrackOrder"));
        assertEquals("ملغي", track.get("Order_Status"));
        assertEquals(0L, track.get("Amount"));
        assertTrue(shop.isFinishing());
        // Destroying the screen must store 0 in timepieceval; the default of -1 shows whether the
        // key was written at all.
        tracking.pause().stop().destroy();
        assertEquals(0, TestSupport.prefs("tracktimebox").getInt("timepieceval", -1));
    }

    @Test
    public void customerFeedbackOpensCustomerComments() {
        ShopOrderAccepted shop = openTracking();
        TestSupport.idle(60);
        // A CustomerFeedback entry for this order and driver, written after a minute, makes the
        // tracking screen open CustomerComments and finish.
        TestSupport.put("CustomerFeedback/shop1/shop1_myorder1001/Driver_Id", "d1");
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(CustomerComments.class.getName(), next.getComponent().getClassName());
        CustomerComments comments = Robolectric.buildActivity(CustomerComments.class, next).setup().get();
        TestSupport.idle();
        assertTrue(shop.isFinishing());
        tracking.pause().stop().destroy();
        assertEquals(0, TestSupport.prefs("tracktimebox").getInt("timepieceval", -1));

        // Sending without a rating is refused with a toast, and no feedback is written.
        comments.findViewById(R.id.commentsend).performClick();
        assertEquals("الرجاء اختيار التقييم", TestSupport.toastText());
        assertNull(TestSupport.get("CustomerSubmittedFeedback"));
        ((RatingBar) comments.findViewById(R.id.commentrating)).setRating(4);
        ((EditText) comments.findViewById(R.id.commentwrite)).setText("quick and kind");
        comments.findViewById(R.id.commentsend).performClick();
        TestSupport.idle();
        // The rating is stored as a long under d1 with the comment, and the pending
        // CustomerFeedback request for shop1 is removed.
        Map<?, ?> rating = only(TestSupport.get("CustomerSubmittedFeedback/d1"));
        assertEquals(4L, rating.get("Rating"));
        assertEquals("quick and kind", rating.get("Comment"));
        assertNull(TestSupport.get("CustomerFeedback/shop1"));
        assertTrue(comments.isFinishing());
        // Reopening tracking reads back that single rating of 4, so the fourth star is lit.
        assertTrue(yellow((ImageView) openTracking().findViewById(R.id.star4)));
    }
}
