/*
 * Robolectric tests of SendOrdersHome in the shop role. They cover searching stores and areas
 * around the device, the delivery price, attaching a photo, placing an order and choosing drivers,
 * the unanswered-order timeout, tracking, and the options button. setUp seeds the rates under
 * SensitiveData, grants location and storage permissions, logs in as shop1, builds the home screen
 * and sends it a GPS location at 24.7636,46.6877. The database cell used in every
 * SearchedLocations, SavedAreas and SortedGuys path is the whole degrees of latitude and longitude
 * joined: 2446 here, and 2546 for the later location at 25.02,46.61. Helpers type into fields, lay
 * a list out, and read or click its rows by name.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.melvivo.stubs.places.PlacesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop role, part 1: pick the store and the area, photo, order now, track, options on SendOrdersHome. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    /**
     * A fresh screen built in setUp for each test; every helper reads and clicks through it.
     */
    private SendOrdersHome home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Map<String, Object> rates = new HashMap<>();
        rates.put("Store_Minrate", 13L);
        rates.put("Store_Deliveryrate", 0.9);
        rates.put("Delivery_Range", 15L);
        // Rates read by the screen for pricing; the far store and far driver in these tests lie
        // well beyond the 15 km Delivery_Range.
        TestSupport.put("SensitiveData", rates);
        // Granted before the screen is built, so it can register for location updates without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "onlysendorders").commit();
        TestSupport.prefs("onlysendordersprefbox").edit().putString("Shop_Id", "shop1").putString("Shop_Name", "Rose Shop").commit();
        home = Robolectric.buildActivity(SendOrdersHome.class).setup().get();
        TestSupport.idle(0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7636);
        here.setLongitude(46.6877);
        // The simulated location reaches every registered listener, and the home screen is one of
        // them.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestSupport.idle(0);
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private RecyclerView list(int id) {
        RecyclerView list = home.findViewById(id);
        // getChildCount counts only laid-out children, so without this measure and layout the rows
        // helpers would see nothing; rows past 3000 px stay uncounted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /** The shown rows' name and distance, "name distance" each. */
    private String rows(int id) {
        RecyclerView list = list(id);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are read in child order, top to bottom; newlines inside the distance text are
            // dropped, and every row ends with ";".
            rows.append(((TextView) row.findViewById(R.id.areanametxv)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.areadistancetxv)).getText().toString().replace("\n", "")).append(';');
        }
        return rows.toString();
    }

    /**
     * Stores and areas share the row layout, so one helper serves both lists; it clicks the first
     * row whose name matches exactly.
     */
    private void pick(int id, String name) {
        RecyclerView list = list(id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.areanametxv)).getText().toString().equals(name)) {
                row.findViewById(R.id.arealyt).performClick();
                TestSupport.idle(0);
                return;
            }
        }
        // The message lists what was shown, so a failed pick says why.
        throw new AssertionError(name + " not listed: " + rows(id));
    }

    /**
     * Stores use the keys sname/saddress/scoords and areas use Area_Name/Area_Address/Area_Loc;
     * coordinates are one "lat,lng" string and every address is "Riyadh".
     */
    private static void putPlace(String path, String nameKey, String name, String addressKey, String coordsKey, String coords) {
        Map<String, Object> place = new HashMap<>();
        place.put(nameKey, name);
        place.put(addressKey, "Riyadh");
        place.put(coordsKey, coords);
        TestSupport.put(path, place);
    }

    /** Five stores near the shop, one too far, one of another name. */
    private static void putStores() {
        String[] near = {"24.7650,46.6890", "24.7700,46.6950", "24.7500,46.6800", "24.7800,46.7000", "24.7400,46.6600"};
        for (int i = 0; i < near.length; i++) {
            putPlace("SearchedLocations/2446/s" + i, "sname", "مطعم " + i, "saddress", "scoords", near[i]);
        }
        putPlace("SearchedLocations/2446/far", "sname", "مطعم بعيد", "saddress", "scoords", "24.9500,46.9000");
        // The café sits right next to the shop but its name does not contain the search term
        // "مطعم".
        putPlace("SearchedLocations/2446/cafe", "sname", "مقهى", "saddress", "scoords", "24.7640,46.6880");
    }

    private void pickStore() {
        // Only the store is picked here; the area list is searched but left unpicked.
        putStores();
        putPlace("SavedAreas/2446/a1", "Area_Name", "حي الورود", "Area_Address", "Area_Loc", "24.7200,46.6600");
        putPlace("SavedAreas/2446/a2", "Area_Name", "حي النخيل", "Area_Address", "Area_Loc", "24.7700,46.6400");
        type(R.id.searchstoreedt, "مطعم");
        TestSupport.idle(3);
        pick(R.id.hotelrecycler, "مطعم 0");
        type(R.id.searchareaedt, "حي");
        TestSupport.idle(3);
    }

    private void pickStoreAndArea() {
        pickStore();
        pick(R.id.arearecycler, "حي الورود");
    }

    /**
     * Each field is one rule for drivers; the order test below sets one field wrong per driver to
     * show each rule leaves that driver out.
     */
    private static void putDriver(String key, String cell, String coords, String status, String block, String carry,
                                  String active, double balance, String token) {
        Map<String, Object> driver = new HashMap<>();
        driver.put("lcv", cell);
        driver.put("coords", coords);
        driver.put("dstatus", status);
        driver.put("block", block);
        driver.put("carry", carry);
        driver.put("active", active);
        driver.put("balance", balance);
        driver.put("FCM_TOKEN", token);
        TestSupport.put("SortedGuys/" + key, driver);
    }

    private void orderNow() {
        // The item price is 50, yet the stored Amount is 21, the delivery price shown on the
        // screen, so the item price does not feed Amount.
        type(R.id.writeorderdetail, "Two boxes of sweets");
        type(R.id.itemprcedt, "50");
        type(R.id.writereceivernumber, "0555555555");
        home.findViewById(R.id.shopordernow).performClick();
        TestSupport.idle(0);
    }

    /**
     * Database keys such as order ids are generated, so tests fetch them through this helper,
     * which also asserts exactly one child.
     */
    private static String onlyKey(String path) {
        Map<?, ?> children = (Map<?, ?>) TestSupport.get(path);
        assertNotNull(path, children);
        assertEquals(path, 1, children.size());
        return (String) children.keySet().iterator().next();
    }

    private static String className(Intent intent) {
        // Null-safe, so an assertion on a screen that started nothing fails on the value rather
        // than with an exception.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void typingAStoreListsTheNearOnesAndPickingOneKeepsItAmongRecents() {
        putStores();
        // A second store at the same coordinates as s0 shows that equal distances both stay
        // listed.
        putPlace("SearchedLocations/2446/twin", "sname", "مطعم 5", "saddress", "scoords", "24.7650,46.6890");
        type(R.id.searchstoreedt, "مطعم");
        TestSupport.idle(3);
        // Shown farthest first; the far store and the café are left out, and s0 and its twin both
        // measure 0.2 km.
        assertEquals("مطعم 4 3.8km;مطعم 3 2.2km;مطعم 2 1.7km;مطعم 1 1.0km;مطعم 5 0.2km;مطعم 0 0.2km;", rows(R.id.hotelrecycler));

        pick(R.id.hotelrecycler, "مطعم 1");
        assertEquals("مطعم 1", ((EditText) home.findViewById(R.id.searchstoreedt)).getText().toString());
        // Picking fills the field with the name and hides the list.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.hotelrecycler).getVisibility());

        type(R.id.searchstoreedt, "");
        TestSupport.idle(3);
        // A touch on the empty field shows the recent picks, which hold only "مطعم 1".
        home.findViewById(R.id.searchstoreedt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.hotelrecycler).getVisibility());
        assertEquals("مطعم 1 1.0km;", rows(R.id.hotelrecycler));
    }

    @Test
    public void aNewHomeSearchesBeforeItsFirstLocationAndStopsItsUpdatesWhenDestroyed() {
        putStores();
        // A second screen that receives no simulated location still finds the five near stores.
        ActivityController<SendOrdersHome> second = Robolectric.buildActivity(SendOrdersHome.class).setup();
        TestSupport.idle(0);
        ((EditText) second.get().findViewById(R.id.searchstoreedt)).setText("مطعم");
        TestSupport.idle(3);
        assertEquals(5, ((RecyclerView) second.get().findViewById(R.id.hotelrecycler)).getAdapter().getItemCount());

        // An interrupted permission request answers with no results.
        second.get().onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[0]);
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(second.get()));
        second.pause().stop().destroy();
        // Destroying the screen removes it from the location listeners.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(second.get()));
    }

    @Test
    public void fewerThanFiveNearStoresFallsBackToTheWebSearchAndCachesIt() throws IOException {
        // The build points places.url at this machine; the places stand-in answers there.
        PlacesServer.start(URI.create(App.PLACES_URL).getPort());
        try {
            searchTheWeb();
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port taken for later
            // tests.
            PlacesServer.stop();
        }
    }

    @Test
    public void aWebPlaceWithoutAnAddressIsLeftOut() throws IOException {
        File places = new File("target/shop-places.json");
        // The first place has no "vicinity" field; only the second, which has one, may be listed.
        Files.write(places.toPath(), ("[{\"name\": \"مطعم الفجر\", \"geometry\": {\"location\": {\"lat\": 24.7610, \"lng\": 46.6850}}},"
                + " {\"name\": \"مطعم النخيل\", \"vicinity\": \"شارع العليا\", \"geometry\": {\"location\": {\"lat\": 24.7605, \"lng\": 46.6841}}}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("places.json", places.getPath());
        PlacesServer.start(URI.create(App.PLACES_URL).getPort());
        try {
            type(R.id.searchstoreedt, "مطعم");
            TestSupport.idle(3);
            TestSupport.awaitWebAnswer((RecyclerView) home.findViewById(R.id.hotelrecycler), null);
            assertEquals("مطعم النخيل 0.5km;", rows(R.id.hotelrecycler));
        } finally {
            PlacesServer.stop();
            // The property is shared by the whole JVM, so it is cleared for later tests.
            System.clearProperty("places.json");
        }
    }

    private void searchTheWeb() {
        // One near store is fewer than five, which sends the search to the web.
        putPlace("SearchedLocations/2446/s0", "sname", "مطعم 0", "saddress", "scoords", "24.7650,46.6890");
        type(R.id.searchstoreedt, "مطعم");
        TestSupport.idle(3);
        TestSupport.awaitWebAnswer((RecyclerView) home.findViewById(R.id.hotelrecycler), null);
        assertEquals("مطعم البحر الأحمر للمأكولات البحرية 3.7km;مطعم النخيل 0.5km;", rows(R.id.hotelrecycler));
        // A web result is cached in the cell with a key made from its coordinates, with "."
        // becoming "d" and "," becoming "y": 24.7605,46.6841 gives 24d7605y46d6841.
        assertEquals("مطعم النخيل", TestSupport.get("SearchedLocations/2446/24d7605y46d6841/sname"));
        assertEquals("24.7605,46.6841", TestSupport.get("SearchedLocations/2446/24d7605y46d6841/scoords"));

        pick(R.id.hotelrecycler, "مطعم النخيل");
        assertEquals("مطعم النخيل", ((EditText) home.findViewById(R.id.searchstoreedt)).getText().toString());

        // A second web search lists only its own places.
        type(R.id.searchstoreedt, "مخبز");
        TestSupport.idle(3);
        RecyclerView stores = home.findViewById(R.id.hotelrecycler);
        // Given the adapter of the previous search, where the first web search passed null.
        TestSupport.awaitWebAnswer(stores, stores.getAdapter());
        assertEquals("مخبز السنابل 6.5km;", rows(R.id.hotelrecycler));
    }

    @Test
    public void pickingTheAreaShowsItsDistanceAndTheDeliveryPrice() {
        // Tapping the area field before a store is chosen only shows a toast.
        home.findViewById(R.id.searchareaedt).performClick();
        assertEquals("من فضلك اكتب اسم المتجر آولاً", TestSupport.toastText());

        putPlace("SavedAreas/2446/a3", "Area_Name", "حي الياسمين", "Area_Address", "Area_Loc", "24.7200,46.6600");
        pickStore();
        // Distances are measured from the device location: 24.7200,46.6600 is about 4.85 km
        // north-south and 2.8 km east-west away, 5.6 km in all. a3 and a1 share those coordinates.
        assertEquals("حي الياسمين 5.6km;حي الورود 5.6km;حي النخيل 4.9km;", rows(R.id.arearecycler));
        pick(R.id.arearecycler, "حي الورود");
        assertEquals("حي الورود", ((EditText) home.findViewById(R.id.searchareaedt)).getText().toString());
        TextView price = home.findViewById(R.id.pricelabel);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The price shows as the number and the currency word on two lines; 21 is also the Amount
        // saved with the order.
        assertEquals("21\nريال", price.getText().toString());

        // The areas come from the shop's own cell: in cell 2546, that cell's areas.
        putPlace("SavedAreas/2546/a3", "Area_Name", "حي الشاطئ", "Area_Address", "Area_Loc", "25.0100,46.6000");
        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(25.0200);
        there.setLongitude(46.6100);
        // Stamped with the current elapsed-realtime clock, like a live reading.
        there.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(there);
        type(R.id.searchareaedt, "حي");
        TestSupport.idle(3);
        // Only the 2546 area is listed: from 25.02,46.61 to 25.01,46.60 is about 1.1 km by 1.0 km,
        // 1.5 km in all.
        assertEquals("حي الشاطئ 1.5km;", rows(R.id.arearecycler));
    }

    @Test
    public void photoGoesToStorageAndRidesWithTheOrder() throws Exception {
        TestSupport.fileProvider();
        // One eligible driver, so the order is stored instead of being marked not covered.
        putDriver("d1", "2446", "24.7650,46.6900", "avb", "no", "no", "yes", 20, "tok1");
        pickStoreAndArea();
        home.findViewById(R.id.shopcambtn).performClick();
        TestSupport.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncm).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "reqcmphoto.jpg"));
        shadowOf(home).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        TestSupport.idle(0);

        // A gallery picture that cannot be uploaded closes the wait and says so.
        home.findViewById(R.id.shopcambtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttongl).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File("target/no-such-picture.jpg"))));
        TestSupport.idle(0);
        // A failed upload closes the wait dialog and shows the retry toast, yet the earlier camera
        // photo stays attached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لم يتم تحميل الصوره، الرجاء المحاوله مره اخرى", TestSupport.toastText());

        orderNow();
        String picture = (String) TestSupport.get("OrderDetails/" + onlyKey("OrderDetails") + "/Order_Picture");
        // The order carries the uploaded camera photo's file URL under Messages_Images.
        assertTrue(picture, picture.startsWith("file:") && picture.contains("/Messages_Images/"));
        assertTrue(new File(android.net.Uri.parse(picture).getPath()).length() > 0);
    }

    @Test
    public void orderNowReachesOnlyEligibleDriversAndAcceptanceOpensTheOrder() {
        // d1 is the only driver with every rule met; its balance of 10 passes, while "poor" at 9.5
        // does not.
        putDriver("d1", "2446", "24.7650,46.6900", "avb", "no", "no", "yes", 10, "tok1");
        putDriver("busy", "2446", "24.7650,46.6900", "busy", "no", "no", "yes", 20, "tok2");
        putDriver("blocked", "2446", "24.7650,46.6900", "avb", "yes", "no", "yes", 20, "tok3");
        putDriver("carrying", "2446", "24.7650,46.6900", "avb", "no", "yes", "yes", 20, "tok4");
        putDriver("inactive", "2446", "24.7650,46.6900", "avb", "no", "no", "no", 20, "tok5");
        putDriver("poor", "2446", "24.7650,46.6900", "avb", "no", "no", "yes", 9.5, "tok6");
        putDriver("far", "2446", "24.9000,46.9000", "avb", "no", "no", "yes", 20, "tok7");
        putDriver("othercell", "2546", "24.7650,46.6900", "avb", "no", "no", "yes", 20, "tok8");
        pickStoreAndArea();
        orderNow();

        String id = onlyKey("OrderDetails");
        assertTrue(id.startsWith("shop1_myorder"));
        Map<?, ?> order = (Map<?, ?>) TestSupport.get("OrderDetails/" + id);
        // A new order stores Status as the text "null", and Order_Picture "No Picture" when no
        // photo was attached.
        assertEquals("null", order.get("Status"));
        assertEquals(21L, order.get("Amount"));
        assertEquals("مطعم 0", order.get("Hotel_Name"));
        assertEquals("0555555555", order.get("Cst_Mob"));
        assertEquals("No Picture", order.get("Order_Picture"));
        Map<?, ?> track = (Map<?, ?>) TestSupport.get("TrackOrder/" + onlyKey("TrackOrder"));
        assertEquals(id, track.get("Customer_Orderid"));
        String push = onlyKey("OrdersNotificationsIos/shop1");
        // The single notification entry means only tok1 was addressed.
        assertEquals("tok1", TestSupport.get("OrdersNotificationsIos/shop1/" + push + "/Send_To"));
        assertNull(TestSupport.get("AreaNotCovered"));

        Map<String, Object> accept = new HashMap<>();
        accept.put("Status", "Accepted");
        accept.put("Driver_Id", "d1");
        // Acceptance is written straight to the database, as a driver's app would write it, to
        // trigger the screen's listener.
        FirebaseDatabase.getInstance().getReference("OrderDetails/" + id).updateChildren(accept);
        TestSupport.idle(0);
        Intent accepted = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopOrderAccepted.class.getName(), className(accepted));
        assertEquals(id, accepted.getStringExtra("myidtotrack"));
        assertEquals("d1", accepted.getStringExtra("acptdrvid"));
        // Opening the accepted order also clears the store field.
        assertEquals("", ((EditText) home.findViewById(R.id.searchstoreedt)).getText().toString());
    }

    @Test
    public void noEligibleDriverMarksTheAreaNotCovered() {
        // No driver at all in the shop's cell: the wait ends as not covered.
        pickStoreAndArea();
        orderNow();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("عذراً، منطقه غير مغطاه", TestSupport.toastText());
        // The uncovered order is recorded under AreaNotCovered with the shop's id; the record is
        // cleared so the next check starts empty.
        assertEquals("shop1", TestSupport.get("AreaNotCovered/" + onlyKey("AreaNotCovered") + "/Customer_Id"));
        TestSupport.put("AreaNotCovered", null);

        // A driver that exists but is busy counts the same as none.
        putDriver("busy", "2446", "24.7650,46.6900", "busy", "no", "no", "yes", 20, "tok2");
        orderNow();
        Map<?, ?> uncovered = (Map<?, ?>) TestSupport.get("AreaNotCovered/" + onlyKey("AreaNotCovered"));
        assertEquals("shop1", uncovered.get("Customer_Id"));
        assertEquals("مطعم 0", uncovered.get("Hotel_Name"));
        // A not-covered order writes neither an order nor a notification.
        assertNull(TestSupport.get("OrderDetails"));
        assertNull(TestSupport.get("OrdersNotificationsIos"));
    }

    @Test
    public void unansweredOrderShowsTheBusyDialogWhichRemovesIt() {
        putDriver("d1", "2446", "24.7650,46.6900", "avb", "no", "no", "yes", 20, "tok1");
        pickStoreAndArea();
        orderNow();
        String id = onlyKey("OrderDetails");
        String track = onlyKey("TrackOrder");

        // Lets enough time pass for the unanswered-order timeout to show the busy dialog.
        TestSupport.idle(201);
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        assertTrue(((TextView) busy.findViewById(R.id.busytxv)).getText().toString().startsWith("جميع اخصائيون التوصيل مشغولون"));
        busy.findViewById(R.id.busyokb).performClick();
        TestSupport.idle(0);
        assertFalse(busy.isShowing());
        // Confirming the dialog deletes the order and its notifications, marks the track entry
        // DriversBusy and opens no screen.
        assertNull(TestSupport.get("OrderDetails/" + id));
        assertNull(TestSupport.get("OrdersNotificationsIos/shop1"));
        assertEquals("DriversBusy", TestSupport.get("TrackOrder/" + track + "/Order_Status"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void orderWithAMissingOrUnpickedFieldIsRefused() {
        putDriver("d1", "2446", "24.7650,46.6900", "avb", "no", "no", "yes", 20, "tok1");
        pickStoreAndArea();
        type(R.id.writeorderdetail, "Two boxes of sweets");
        type(R.id.itemprcedt, "50");
        // The receiver number is missing.
        home.findViewById(R.id.shopordernow).performClick();
        TestSupport.idle(0);
        assertEquals("Enter Complete info", TestSupport.toastText());

        // Retyping the area drops the earlier pick, even with the same name, so a full form is
        // still refused.
        type(R.id.searchareaedt, "حي الورود");
        TestSupport.idle(3);
        orderNow();
        assertEquals("Enter Complete info", TestSupport.toastText());
        assertNull(TestSupport.get("OrderDetails"));
        assertNull(TestSupport.get("AreaNotCovered"));
    }

    /**
     * A minimal order owned by shop1; Status and Driver_Id decide what tracking opens.
     */
    private void putOrder(String id, String driver, String status) {
        Map<String, Object> order = new HashMap<>();
        order.put("Customer_Id", "shop1");
        order.put("Customer_Orderid", id);
        order.put("Driver_Id", driver);
        order.put("Status", status);
        TestSupport.put("OrderDetails/" + id, order);
    }

    @Test
    public void trackOrderOpensTheAcceptedOrderWaitsForANewOneAndListsSeveral() {
        putOrder("o1", "d1", "Accepted");
        home.findViewById(R.id.shoptrackorder).performClick();
        TestSupport.idle(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopOrderAccepted.class.getName(), className(next));
        assertEquals("o1", next.getStringExtra("myidtotrack"));
        assertEquals("d1", next.getStringExtra("acptdrvid"));

        // The same order is now not yet accepted, so tracking shows the wait dialog instead of
        // opening a screen.
        putOrder("o1", "null", "null");
        home.findViewById(R.id.shoptrackorder).performClick();
        TestSupport.idle(0);
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNotNull(((TextView) wait.findViewById(R.id.generaltxv)).getText());
        wait.findViewById(R.id.hasnan).performClick();
        assertFalse(wait.isShowing());

        // o1 is still stored, so shop1 now has two orders, and tracking opens the OrdersToTrack
        // list whatever their status.
        putOrder("o2", "d2", "Accepted");
        home.findViewById(R.id.shoptrackorder).performClick();
        TestSupport.idle(0);
        assertEquals(OrdersToTrack.class.getName(), className(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void optionsOpenTheShopSettings() {
        // The options button opens the account settings that ShopAccountTest starts from.
        home.findViewById(R.id.optionbtn).performClick();
        assertEquals(AccountSettingsShops.class.getName(), className(shadowOf(home).getNextStartedActivity()));
    }
}
