/*
 * Drives the head's branch screens under Robolectric on a tall h1200dp screen, so list rows that
 * tests read by position have been laid out. setUp signs the head in through preferences alone (id
 * h7, role superadmin). The main flow goes from AddStoreLocations to ResturantMaps and back with a
 * chosen place, stores the branch under BranchesWithHead/h7, then signs its manager in with the
 * composed id h7- plus the branch key. Map searches read cached places from SearchedLocations/2446
 * and, when too few are nearby, ask a local places server whose answers are cached back there.
 * Further tests cover the branch list, the chat rows and each branch's order report.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivo.stubs.places.PlacesServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head's branches: adding one on the map, the list of branches, the chat with a branch and its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HeadBranchesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.prefs("restdefaults").edit().putString("headiddefault", "h7").commit();
        TestSupport.prefs("typeasdefaults").edit().putString("loginas", "superadmin").commit();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * activity in turn.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the map screen at a device position in Riyadh and types a name into its search field. */
    private ResturantMaps searchOnMap(Intent intent, String name) {
        // Location permission and a last known GPS fix at 24.7605,46.6841 are set before the
        // screen is built, so its nearby search is measured from that point; the name is typed
        // only after setup, then idle lets the search finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7605);
        here.setLongitude(46.6841);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ResturantMaps maps = Robolectric.buildActivity(ResturantMaps.class, intent).setup().get();
        TestSupport.idle(1);
        ((EditText) maps.findViewById(R.id.searchbranchname)).setText(name);
        TestSupport.idle();
        return maps;
    }

    /**
     * findViewHolderForAdapterPosition returns only holders already laid out, which is why the
     * class asks for a tall screen.
     */
    private static TextView rowName(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.areanametxv);
    }

    @Test
    public void headAddsABranchPickedOnTheMapAndItsManagerSignsIn() {
        // Entry i is stored as key k plus i with name Cafe plus i: k1 lies exactly on the device
        // fix, k2 and k6 share 24.73,46.68, and k5 at latitude 25.5 is the far one; Bakery, near
        // the fix, must be left out because its name does not match the search text.
        double[][] at = {{24.70, 46.68}, {24.7605, 46.6841}, {24.73, 46.68}, {24.75, 46.68}, {24.72, 46.68}, {25.5, 46.68}, {24.73, 46.68}};
        for (int i = 0; i < at.length; i++) {
            TestSupport.put("SearchedLocations/2446/k" + i, place("Cafe " + i, at[i][0] + "," + at[i][1]));
        }
        TestSupport.put("SearchedLocations/2446/other", place("Bakery", "24.76,46.68"));

        // The first press, before any place is chosen, is refused with a toast and writes no
        // branch.
        Activity add = Robolectric.buildActivity(AddStoreLocations.class).setup().get();
        add.findViewById(R.id.addnewbranch).performClick();
        TestSupport.idle();
        assertEquals("choose the branch on the map first", TestSupport.toastText());
        assertNull(TestSupport.get("BranchesWithHead"));
        add.findViewById(R.id.chooseonmap).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivity();
        assertEquals(ResturantMaps.class.getName(), toMap.getComponent().getClassName());
        ResturantMaps maps = searchOnMap(toMap, "Cafe");
        RecyclerView list = maps.findViewById(R.id.branchrecycle);
        // Six cached places in range, two at one spot (one more is 80 km away): no web search;
        // the nearest is last, which the reverse layout shows at the top.
        assertEquals(6, list.getAdapter().getItemCount());
        // Traced by latitude distance from 24.7605: Cafe 1 is 0 km away and last at position 5;
        // Cafe 3 (24.75) comes next nearest; Cafe 6 and Cafe 2 (24.73) take positions 2 and 3;
        // Cafe 4 (24.72) follows; Cafe 0 (24.70, about 6.7 km) is farthest and first at position
        // 0.
        assertEquals("Cafe 1", rowName(list, 5).getText().toString());
        assertEquals("Cafe 6", rowName(list, 2).getText().toString());
        assertEquals("Cafe 2", rowName(list, 3).getText().toString());
        assertEquals("Cafe 0", rowName(list, 0).getText().toString());

        // Tapping the nearest row selects it, and choosebranch closes the map and hands the place
        // back, so the add screen's map button shows its name and address on two lines.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.arealyt).performClick();
        TestSupport.idle(0);
        maps.findViewById(R.id.choosebranch).performClick();
        TestSupport.idle(0);
        assertTrue(maps.isFinishing());
        assertEquals("Cafe 1\nStreet", ((Button) add.findViewById(R.id.chooseonmap)).getText().toString());

        ((EditText) add.findViewById(R.id.edtusrmng)).setText("cafemgr");
        ((EditText) add.findViewById(R.id.edtpswdmng)).setText("pw1");
        // The branch is written under a generated key with the chosen place's name and
        // coordinates, the value 2446 and the typed credentials, and its address separately under
        // StoredResturants/2446/h7_ plus that key.
        add.findViewById(R.id.addnewbranch).performClick();
        TestSupport.idle();
        @SuppressWarnings("unchecked")
        Map<String, Object> branches = (Map<String, Object>) TestSupport.get("BranchesWithHead/h7");
        assertEquals(1, branches.size());
        String branchId = branches.keySet().iterator().next();
        @SuppressWarnings("unchecked")
        Map<String, Object> branch = (Map<String, Object>) branches.get(branchId);
        assertEquals("Cafe 1", branch.get("Branch_Name"));
        assertEquals("24.7605,46.6841", branch.get("Branch_Coords"));
        assertEquals("2446", branch.get("Branch_Value"));
        assertEquals("cafemgr", branch.get("Branch_Username"));
        assertEquals("pw1", branch.get("Branch_Password"));
        assertEquals("Street", TestSupport.get("StoredResturants/2446/h7_" + branchId + "/Branch_Address"));

        // The manager signs in with h7- plus the generated key and the branch password, which must
        // start MainActivity.
        LoginAsManager manager = Robolectric.buildActivity(LoginAsManager.class).setup().get();
        ((EditText) manager.findViewById(R.id.managerbranchid)).setText("h7-" + branchId);
        ((EditText) manager.findViewById(R.id.managerpasswordid)).setText("pw1");
        manager.findViewById(R.id.managerlogin).performClick();
        TestSupport.idle();
        assertEquals(MainActivity.class.getName(), started(manager));

        // The new branch also appears as the first row of the head's branch list.
        ViewBranches view = Robolectric.buildActivity(ViewBranches.class).setup().get();
        TestSupport.idle();
        assertEquals("اسم الفرع : Cafe 1", ((TextView) row(view).findViewById(R.id.sbbranchname)).getText().toString());
    }

    @Test
    public void fewerThanFiveNearbyAsksThePlacesSearchAndCachesItsAnswer() throws Exception {
        // The build points places.url at this machine; the places stand-in answers there.
        PlacesServer.start(URI.create(App.PLACES_URL).getPort());
        // The finally block stops the server even when an assertion fails, so its port is released
        // for later tests.
        try {
            searchTheWeb();
        } finally {
            PlacesServer.stop();
        }
    }

    private void searchTheWeb() {
        // Only one cached place matches Palm, too few nearby, so the screen asks the places
        // server; the list then holds just its one answer, cached under a key built from its
        // coordinates with dot turned into d and comma into y, so 24.7489,46.6702 becomes
        // 24d7489y46d6702.
        TestSupport.put("SearchedLocations/2446/k0", place("Palm Court", "24.76,46.68"));
        ResturantMaps maps = searchOnMap(new Intent(), "Palm");
        RecyclerView list = maps.findViewById(R.id.branchrecycle);
        TestSupport.awaitWebAnswer(list, null);
        TestSupport.idle(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Palm Grill Restaurant", rowName(list, 0).getText().toString());
        assertEquals("24.7489,46.6702", TestSupport.get("SearchedLocations/2446/24d7489y46d6702/scoords"));

        // Typing on searches again: the answer lists its own places, not the last search's too.
        ((EditText) maps.findViewById(R.id.searchbranchname)).setText("Palm Grill");
        TestSupport.idle();
        TestSupport.awaitWebAnswer(list, null);
        TestSupport.idle(1);
        // Still one row: results from the earlier search are not kept alongside the new ones.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aWebResultWithoutAnAddressIsListedWithAnEmptyOne() throws Exception {
        // The reply file holds two results, the second without a vicinity; the places.json
        // property points at it before the server starts, and is cleared in finally so later tests
        // do not see it.
        File places = File.createTempFile("places", ".json");
        places.deleteOnExit();
        FileWriter out = new FileWriter(places);
        out.write("[{\"name\": \"Oasis Grill\", \"vicinity\": \"Olaya St\", \"geometry\": {\"location\": {\"lat\": 24.7489, \"lng\": 46.6702}}},"
                + " {\"name\": \"Oasis Corner\", \"geometry\": {\"location\": {\"lat\": 24.7505, \"lng\": 46.6741}}}]");
        out.close();
        System.setProperty("places.json", places.getPath());
        PlacesServer.start(URI.create(App.PLACES_URL).getPort());
        try {
            ResturantMaps maps = searchOnMap(new Intent(), "Oasis");
            RecyclerView list = maps.findViewById(R.id.branchrecycle);
            TestSupport.awaitWebAnswer(list, null);
            TestSupport.idle(1);
            assertEquals(2, list.getAdapter().getItemCount());
            // The result with no vicinity is cached with an empty saddress, while the other keeps
            // its vicinity as its address.
            assertEquals("", TestSupport.get("SearchedLocations/2446/24d7505y46d6741/saddress"));
            assertEquals("Olaya St", TestSupport.get("SearchedLocations/2446/24d7489y46d6702/saddress"));
        } finally {
            PlacesServer.stop();
            System.clearProperty("places.json");
        }
    }

    @Test
    public void leavingTheMapStopsItsLocationUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider enabled the map screen registers itself for location updates;
        // after pause, stop and destroy it must no longer be among the listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<ResturantMaps> maps = Robolectric.buildActivity(ResturantMaps.class, new Intent()).setup();
        TestSupport.idle(0);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(maps.get()));
        maps.pause().stop().destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(maps.get()));
    }

    /**
     * The shape of a cached place: sname, saddress always Street, and scoords as a
     * latitude,longitude string.
     */
    private static Map<String, Object> place(String name, String coords) {
        Map<String, Object> place = new HashMap<>();
        place.put("sname", name);
        place.put("saddress", "Street");
        place.put("scoords", coords);
        return place;
    }

    /**
     * Seeds branch b1 under h7 with every field the list rows read, then builds the list and idles
     * so the database answer has filled it.
     */
    private ViewBranches branches() {
        Map<String, Object> branch = new HashMap<>();
        branch.put("Branch_Name", "Olaya");
        branch.put("Branch_Address", "Olaya St");
        branch.put("Branch_Id", "b1");
        branch.put("Branch_Mobile", "0555");
        branch.put("Branch_Username", "olayamgr");
        branch.put("Branch_Password", "pw");
        branch.put("Branch_Coords", "24.7,46.6");
        TestSupport.put("BranchesWithHead/h7/b1", branch);
        ViewBranches view = Robolectric.buildActivity(ViewBranches.class).setup().get();
        TestSupport.idle();
        return view;
    }

    /**
     * Returns the first laid-out row of the branch list; throws if the list is empty.
     */
    private static View row(ViewBranches view) {
        return ((RecyclerView) view.findViewById(R.id.recycle)).findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void branchesListAndARowOpensTheSelectedBranch() {
        ViewBranches view = branches();
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertEquals("اسم الفرع : Olaya", ((TextView) row(view).findViewById(R.id.sbbranchname)).getText().toString());
        assertEquals("اسم المستخدم : olayamgr", ((TextView) row(view).findViewById(R.id.sbbranchusername)).getText().toString());
        // Clicking the row starts ViewSelectedBranch with the branch coordinates as singlecoords;
        // building it with that intent checks that it sets up.
        row(view).findViewById(R.id.snglayout).performClick();
        Intent selected = shadowOf(view).getNextStartedActivity();
        assertEquals(ViewSelectedBranch.class.getName(), selected.getComponent().getClassName());
        assertEquals("24.7,46.6", selected.getStringExtra("singlecoords"));
        Robolectric.buildActivity(ViewSelectedBranch.class, selected).setup();
    }

    @Test
    public void noBranchesShowsTheNotice() {
        // With no branch record the adapter is never set and a toast reports the missing data
        // instead.
        ViewBranches view = Robolectric.buildActivity(ViewBranches.class).setup().get();
        TestSupport.idle();
        assertNull(((RecyclerView) view.findViewById(R.id.recycle)).getAdapter());
        assertEquals("DataSnapshot not exists!", TestSupport.toastText());
    }

    @Test
    public void chatWithABranchShowsEachSideAligned() {
        ViewBranches view = branches();
        row(view).findViewById(R.id.chatwithbranch).performClick();
        Intent toChat = shadowOf(view).getNextStartedActivity();
        assertEquals(AdminManagerChat.class.getName(), toChat.getComponent().getClassName());
        // The manager's message is seeded after the chat intent is captured but before the chat
        // screen is built, so the first load already includes it.
        Map<String, Object> fromManager = new HashMap<>();
        fromManager.put("from", "manager");
        fromManager.put("message", " hello head ");
        TestSupport.put("ManagerChatting/h7/b1/m0", fromManager);

        AdminManagerChat chat = Robolectric.buildActivity(AdminManagerChat.class, toChat).setup().get();
        EditText write = chat.findViewById(R.id.adminchatwrite);
        // An empty send is refused with a toast and writes nothing; a real send clears the input
        // field.
        chat.findViewById(R.id.adminchatsend).performClick();
        assertEquals("الرجاء اكتب رساله", TestSupport.toastText());
        write.setText("hi branch");
        chat.findViewById(R.id.adminchatsend).performClick();
        TestSupport.idle();
        assertEquals("", write.getText().toString());

        RecyclerView list = chat.findViewById(R.id.adminchatrecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView theirs = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quicktechtext);
        TextView mine = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.quicktechtext);
        // The manager's text is shown as stored and left-aligned, while the head's own message is
        // padded with two spaces on each side and right-aligned.
        assertEquals(" hello head ", theirs.getText().toString());
        assertEquals(Gravity.LEFT, theirs.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("  hi branch  ", mine.getText().toString());
        assertEquals(Gravity.RIGHT, mine.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void imageMessageLoadsItsUrlAndIsDrawnOnce() {
        // Image rows load through Picasso, which needs its content provider registered first.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
        // A Storage-style address whose host is this machine, so the picture fetch stays local.
        String url = "https://firebasestorage@127.0.0.1:9/v0/b/store-chat.appspot.com/o/Chat_Images%2Fmenu.jpg?alt=media&token=5f0c8e1a-2b7d-4c3e-9a41-7d2e6b1c0f93";
        Map<String, Object> picture = new HashMap<>();
        picture.put("from", "superadmin");
        picture.put("message", url);
        TestSupport.put("ManagerChatting/h7/b1/m0", picture);
        Intent toChat = new Intent().putExtra("whoareyou", "superadmin").putExtra("chatheadid", "h7").putExtra("chatbranchid", "b1");
        AdminManagerChat chat = Robolectric.buildActivity(AdminManagerChat.class, toChat).setup().get();
        TestSupport.idle();

        RecyclerView list = chat.findViewById(R.id.adminchatrecycler);
        TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quicktechtext);
        // A superadmin message whose text is a URL is shown as a Spanned carrying an ImageSpan
        // whose source is that URL.
        assertEquals(url, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class)[0].getSource());
        // Drawing the picture does not ask for the row to be drawn again.
        shown.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        assertFalse(shown.isDirty());
    }

    /**
     * Writes one order under ResturantOrders/h7 for the given branch and key; process decides
     * which list shows it, and date is the current time in milliseconds as a string.
     */
    private static void order(String branch, String key, String process) {
        Map<String, Object> order = new HashMap<>();
        order.put("price", "25");
        order.put("onmb", "1001");
        order.put("date", "" + System.currentTimeMillis());
        order.put("items", "2 x burger");
        order.put("id", "d1");
        order.put("process", process);
        TestSupport.put("ResturantOrders/h7/" + branch + "/" + key, order);
    }

    /**
     * Checks that the intent targets the expected screen and carries branchkey h7-b1, builds that
     * screen, and returns its row count, or 0 when no adapter was set.
     */
    private static int listed(Intent intent, Class<? extends Activity> screen, int list) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("h7-b1", intent.getStringExtra("branchkey"));
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idle();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) shown.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void branchReportOpensThatBranchsLists() {
        // Branch b1 gets one order in each of four states; the b2 order and the branchdefaults
        // entry pointing at h7-b2 must not appear in b1's lists, which follow the intent's branch
        // instead.
        order("b1", "o1", "prepare");
        order("b1", "o2", "cancelorder");
        order("b1", "o3", "ofd");
        order("b1", "o4", "ofdone");
        order("b2", "o5", "prepare");
        TestSupport.prefs("branchdefaults").edit().putString("branchid", "h7-b2").commit();
        ViewBranches view = branches();
        row(view).findViewById(R.id.branchreport).performClick();
        Intent toReport = shadowOf(view).getNextStartedActivity();
        assertEquals(SingleBranchReport.class.getName(), toReport.getComponent().getClassName());
        assertEquals("h7-b1", toReport.getStringExtra("branchidvalue"));

        Activity report = Robolectric.buildActivity(SingleBranchReport.class, toReport).setup().get();
        report.findViewById(R.id.sngrptpreparingorder).performClick();
        assertEquals(1, listed(shadowOf(report).getNextStartedActivity(), PreparingOrders.class, R.id.preparereview));
        report.findViewById(R.id.sngrptcancelledorder).performClick();
        assertEquals(1, listed(shadowOf(report).getNextStartedActivity(), CancelledOrders.class, R.id.cancelreview));
        report.findViewById(R.id.sngrptoutfordeliveryorder).performClick();
        // Two orders appear out for delivery, the ofd one and the ofdone one, while preparing and
        // cancelled each show one.
        assertEquals(2, listed(shadowOf(report).getNextStartedActivity(), OutForDelivery.class, R.id.outfordeliveryreview));
        report.findViewById(R.id.sngrptordernewid).performClick();
        // The new-orders button is checked only for the screen it starts.
        assertEquals(NewOrders.class.getName(), started(report));
    }
}
