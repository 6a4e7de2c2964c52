/*
 * Robolectric tests for the shop's account settings screen and the screens it opens: order history
 * with its item view, the terms, and the customer service chat with text and pictures. setUp calls
 * TestSupport.reset, registers Picasso's provider and stores a shop login under SHOP, so every
 * test starts signed in as that shop. fromSettings clicks a settings button and returns the intent
 * it started. The tests build the target activity from that intent, call TestSupport.idle so
 * database callbacks run, and then read the rendered rows through row and text. newest finds the
 * latest chat message by its "time" field, so the checks do not depend on key order.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop role, from its account settings: order history, customer service and the terms. */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountTest {

    /** A shop's id is a push key, which can hold "-"; CustomerService keys the shop's chat by it whole. */
    private static final String SHOP = "-Nq7-shop1";
    /**
     * Where the chat screen stores this shop's messages; each child is a message map with
     * "message", "from", "time" and, for pictures, "type".
     */
    private static final String CHAT = "ResturantChatting/OnlySendOrderShops/" + SHOP;
    /**
     * The shop's single chat request record, which carries Request_Status together with the shop's
     * id, name and city.
     */
    private static final String REQUEST = "ResturantChatRequest/OnlySendOrderShops/" + SHOP;

    @Before
    public void setUp() throws Exception {
        // Clears whatever an earlier test left through TestSupport before this test's preferences
        // are written.
        TestSupport.reset();
        // Picasso initialises itself through this content provider, so it must be registered under
        // the app's authority before any chat row loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
        // "loginas" selects the shop role; Shop_Id, Shop_Name and Shop_City below are what the
        // chat request copies into its id, name and city fields.
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "onlysendorders").commit();
        TestSupport.prefs("onlysendordersprefbox").edit().putString("Shop_Id", SHOP)
                .putString("Shop_Name", "Rose Shop").putString("Shop_City", "Riyadh").commit();
    }

    /**
     * setup() runs the create, start and resume steps, so the button is laid out and clickable;
     * the return value is null if the click starts nothing.
     */
    private static Intent fromSettings(int button) {
        Activity settings = Robolectric.buildActivity(AccountSettingsShops.class).setup().get();
        settings.findViewById(button).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Lays every row of the list out, so each position has its bound view. */
    private static View row(RecyclerView rv, int position) {
        // A 20000 px tall exact height leaves room for all twenty history rows; without it,
        // findViewHolderForAdapterPosition returns null for rows past the screen and itemView
        // throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        // The cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The chat message with the latest time. */
    private static Map<?, ?> newest(String path) {
        Map<?, ?> last = null;
        for (Object message : ((Map<?, ?>) TestSupport.get(path)).values()) {
            // Keeps the message with the larger Long time; on equal times the first one iterated
            // wins, and a "time" of another type makes the cast throw.
            if (last == null || (Long) ((Map<?, ?>) message).get("time") > (Long) last.get("time")) {
                last = (Map<?, ?>) message;
            }
        }
        return last;
    }

    @Test
    public void myHistoryShowsTheLastTwentyOrdersAndTheirItems() {
        // Also checks that the settings button starts MyHistory before that intent is reused for
        // both history screens.
        Intent open = fromSettings(R.id.shopmyorders);
        assertEquals(MyHistory.class.getName(), open.getComponent().getClassName());
        MyHistory empty = Robolectric.buildActivity(MyHistory.class, open).setup().get();
        TestSupport.idle();
        // With no history stored, the screen sets no adapter at all, so the check is for null
        // rather than for an empty list.
        assertNull(((RecyclerView) empty.findViewById(R.id.myhistrview)).getAdapter());

        // 22 entries keyed h10 to h31 with order numbers 510 to 531; even i is Cancelled and odd i
        // is Completed, so h12 (i=2) is cancelled and h31 (i=21) is completed.
        for (int i = 0; i < 22; i++) {
            Map<String, Object> h = new HashMap<>();
            h.put("Date_Time", "Mon, 1 Jan 2024, 10:" + (10 + i) + " AM");
            h.put("Order_Status", i % 2 == 0 ? "Cancelled" : "Completed");
            h.put("Item_Description", "items of 5" + (10 + i));
            h.put("Amount", "15");
            h.put("Order_Number", "5" + (10 + i));
            h.put("Hotel_Name", "Corner Shop");
            TestSupport.put("CustomerOrderHistory/" + SHOP + "/h" + (10 + i), h);
        }
        // A fresh screen built after the data exists, since the first one already showed the empty
        // state.
        MyHistory history = Robolectric.buildActivity(MyHistory.class, open).setup().get();
        TestSupport.idle();
        RecyclerView rv = history.findViewById(R.id.myhistrview);
        // Only 20 of the 22 show: positions 0 to 19 hold orders 512 to 531, so the two oldest, 510
        // and 511, are dropped.
        assertEquals(20, rv.getAdapter().getItemCount());
        View newest = row(rv, 19);
        View oldest = row(rv, 0);
        // Position 19 is drawn above position 0, so the newest order, 531, is on top.
        assertTrue(newest.getTop() < oldest.getTop());
        assertEquals("رقم الطلب : 531", text(newest, R.id.ordernumber));
        // The raw status is mapped to an Arabic label: Completed shows one label, Cancelled (order
        // 512) shows the other.
        assertEquals("تم التوصيل", text(newest, R.id.orderstatus));
        assertEquals("رقم الطلب : 512", text(oldest, R.id.ordernumber));
        assertEquals("ملغي", text(oldest, R.id.orderstatus));

        newest.findViewById(R.id.myhist).performClick();
        // The started intent is read from the application's shadow, not from the history
        // activity's.
        Intent items = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewOrderItems.class.getName(), items.getComponent().getClassName());
        Activity view = Robolectric.buildActivity(ViewOrderItems.class, items).setup().get();
        // Item_Description reaches the items screen unchanged.
        assertEquals("items of 531", text(view.getWindow().getDecorView(), R.id.showitems));
        view.findViewById(R.id.okitems).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void termsOpenFromTheSettings() {
        assertEquals(AgreedTerms.class.getName(), fromSettings(R.id.shopterms).getComponent().getClassName());
    }

    @Test
    public void customerServiceShowsEarlierMessagesSendsTextAndShowsTyping() {
        Map<String, Object> m = new HashMap<>();
        m.put("message", " how can we help? ");
        m.put("from", "customerservice");
        m.put("time", 1700000000000L);
        TestSupport.put(CHAT + "/m1", m);
        // The message is stored before the screen opens, so it must come from the database's
        // initial read.
        Intent open = fromSettings(R.id.shopcservice);
        assertEquals(CustomerService.class.getName(), open.getComponent().getClassName());
        ActivityController<CustomerService> controller = Robolectric.buildActivity(CustomerService.class, open).setup();
        CustomerService cs = controller.get();
        TestSupport.idle();
        RecyclerView rv = cs.findViewById(R.id.quicktechrecycler);
        // Leading and trailing spaces of the stored message survive into the row.
        assertEquals(" how can we help? ", text(row(rv, 0), R.id.quicktechtext));

        // Sending with the input empty only shows the Arabic prompt toast.
        cs.findViewById(R.id.quicktechsend).performClick();
        assertEquals("الرجاء اكتب رساله", TestSupport.toastText());
        EditText write = cs.findViewById(R.id.quicktechwrite);
        write.setText("my order is late");
        cs.findViewById(R.id.quicktechsend).performClick();
        TestSupport.idle();
        // A successful send clears the input.
        assertEquals("", write.getText().toString());
        Map<?, ?> request = (Map<?, ?>) TestSupport.get(REQUEST);
        assertEquals("New", request.get("Request_Status"));
        assertEquals(SHOP, request.get("id"));
        assertEquals("Rose Shop", request.get("name"));
        assertEquals("Riyadh", request.get("city"));
        // The sent text is stored with one space added on each side and sender "resturant"; row 1
        // shows it below the earlier message.
        assertEquals(" my order is late ", newest(CHAT).get("message"));
        assertEquals("resturant", newest(CHAT).get("from"));
        assertEquals(" my order is late ", text(row(rv, 1), R.id.quicktechtext));

        // Only the first message asks for a chat.
        TestSupport.put(REQUEST + "/Request_Status", "Open");
        // Request_Status was changed to Open, so a second send that left New in place would prove
        // the request is only written once; the chat then holds m1 plus two sent messages.
        write.setText("thanks");
        cs.findViewById(R.id.quicktechsend).performClick();
        TestSupport.idle();
        assertEquals("Open", TestSupport.get(REQUEST + "/Request_Status"));
        assertEquals(3, ((Map<?, ?>) TestSupport.get(CHAT)).size());

        TextView reply = cs.findViewById(R.id.quicktechreplytime);
        // The typing label follows BranchesWithHead/OnlySendOrderShops/<shop>/istyping: "yes"
        // shows the typing text, and "no" brings back the greeting.
        TestSupport.put("BranchesWithHead/OnlySendOrderShops/" + SHOP + "/istyping", "yes");
        assertEquals("جاري الكتابه...", reply.getText().toString());
        TestSupport.put("BranchesWithHead/OnlySendOrderShops/" + SHOP + "/istyping", "no");
        assertTrue(reply.getText().toString().startsWith("مرحبا بك ضيفنا العزيز"));

        // Reopened within the day: the saved messages and the database's are not shown twice.
        controller.pause().stop().destroy();
        CustomerService again = Robolectric.buildActivity(CustomerService.class, open).setup().get();
        TestSupport.idle();
        // Three rows means the locally kept messages and the database's copies of the same three
        // are merged, not shown as six.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.quicktechrecycler)).getAdapter().getItemCount());
    }

    @Test
    public void customerServiceSendsPicturesThatShowAsPicturesAndZoom() throws Exception {
        // Storage uploads go under this local directory, so the "message" URL of a picture is a
        // file path that can be checked with File.
        System.setProperty("firebase.storage.dir", new File("target/shop2-storage").getAbsolutePath());
        TestSupport.fileProvider();
        // Built without an intent; the chat path still comes from Shop_Id in the preferences.
        CustomerService cs = Robolectric.buildActivity(CustomerService.class).setup().get();
        TestSupport.idle();
        // Results passed back below line up with this array by index.
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Refused for good: the reason is shown on NoLocation.
        cs.findViewById(R.id.quicktechpic).performClick();
        // The picture button asks for permissions with request code 12, which the calls below must
        // repeat.
        assertEquals(12, shadowOf(cs).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // With all three denied, NoLocation opens with the camera-and-storage message.
        cs.onRequestPermissionsResult(12, needed, new int[]{denied, denied, denied});
        Intent info = shadowOf(cs).getNextStartedActivity();
        assertEquals(NoLocation.class.getName(), info.getComponent().getClassName());
        Activity noLocation = Robolectric.buildActivity(NoLocation.class, info).setup().get();
        assertEquals("يجب السماح بالوصول للكاميرا والتخزين", text(noLocation.getWindow().getDecorView(), R.id.permissiontxv));
        // Reading storage refused alone is refused too; an interrupted request (no results) asks nothing.
        cs.onRequestPermissionsResult(12, needed, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, denied});
        assertEquals(NoLocation.class.getName(), shadowOf(cs).getNextStartedActivity().getComponent().getClassName());
        // Clearing the queue ensures the null check below is not satisfied or spoiled by an intent
        // left from before.
        shadowOf(cs).clearNextStartedActivities();
        // An empty results array starts nothing.
        cs.onRequestPermissionsResult(12, needed, new int[0]);
        assertNull(shadowOf(cs).getNextStartedActivity());

        // With all permissions already granted, the click goes straight to the camera or gallery
        // chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        cs.findViewById(R.id.quicktechpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncm).performClick();
        Intent camera = shadowOf(cs).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen reads the captured photo from this fixed file, so a real 40 by 30 JPEG is
        // written there before RESULT_OK is delivered with no data.
        File photo = new File(Environment.getExternalStorageDirectory(), "reqcmphotos.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cs).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idle();
        Map<?, ?> sent = newest(CHAT);
        assertEquals("image", sent.get("type"));
        // A picture counts as a first message as well, so it opens the chat request with status
        // New.
        assertEquals("New", TestSupport.get(REQUEST + "/Request_Status"));
        String url = sent.get("message").toString();
        assertTrue(new File(Uri.parse(url).getPath()).length() > 0);

        RecyclerView rv = cs.findViewById(R.id.quicktechrecycler);
        View picture = row(rv, 0);
        // A picture row collapses its text view to height 0 and sets the image to 400 px wide; the
        // chat was empty, so the picture is row 0.
        assertEquals(0, picture.findViewById(R.id.quicktechtext).getLayoutParams().height);
        assertEquals(400, picture.findViewById(R.id.quicktechchatpic).getLayoutParams().width);
        picture.findViewById(R.id.myqtclyt).performClick();
        Intent zoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
        // The tapped picture's URL is passed to ZoomImage unchanged in the "zoom" extra.
        assertEquals(url, zoom.getStringExtra("zoom"));
        Activity zoomed = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        assertEquals("صوره", text(zoomed.getWindow().getDecorView(), R.id.phtitle));

        // From the gallery: the picked file is stored as it is.
        cs.findViewById(R.id.quicktechpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttongl).performClick();
        Intent gallery = shadowOf(cs).getNextStartedActivity();
        shadowOf(cs).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idle();
        assertEquals(2, ((Map<?, ?>) TestSupport.get(CHAT)).size());
        // The gallery file is uploaded byte for byte, so the stored copy has the same length as
        // the picked file.
        assertEquals(photo.length(), new File(Uri.parse(newest(CHAT).get("message").toString()).getPath()).length());

        // Uploads that fail close the wait, say so and send nothing.
        cs.findViewById(R.id.quicktechpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttongl).performClick();
        // A file that does not exist makes the upload fail.
        shadowOf(cs).receiveResult(shadowOf(cs).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("target/no-such-picture.jpg"))));
        TestSupport.idle();
        // On failure the wait dialog is dismissed and the retry toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى", TestSupport.toastText());
        // A storage directory under a regular file can never be created, so this camera upload
        // fails too.
        System.setProperty("firebase.storage.dir", new File(photo, "storage").getAbsolutePath());
        cs.findViewById(R.id.quicktechpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncm).performClick();
        // Resetting toasts makes the check below see only this failure's toast, not the earlier
        // one.
        ShadowToast.reset();
        shadowOf(cs).receiveResult(shadowOf(cs).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى", TestSupport.toastText());
        // Neither failed upload added a message.
        assertEquals(2, ((Map<?, ?>) TestSupport.get(CHAT)).size());
        // System properties are shared by the whole JVM, so the storage directory is set back for
        // later tests.
        System.setProperty("firebase.storage.dir", new File("target/shop2-storage").getAbsolutePath());
    }
}
