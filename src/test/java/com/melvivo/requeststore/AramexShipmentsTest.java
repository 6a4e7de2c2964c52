/*
 * Exercises the shipment screens through the steps a user takes. A scan result is returned the way
 * the ZXing scanner returns it, a number is typed into the entry dialog, a photo is written into
 * the capture file with an EXIF rotation, and a day is picked in the date dialog. Results are
 * checked through the database via TestSupport.get, the list adapter, toasts, dialogs and started
 * intents. setUp grants camera and storage permissions and logs every media source a player asks
 * about into sounds, which tests use to count error sounds. Each helper idles after acting, so
 * saves and list refreshes finish before assertions.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four shipment screens (customer received, driver received, driver taken, returned): each
 * screen's save once, and the rules they share once each; the new shipment (AramexScan) and the
 * totals that AramexOptions makes of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AramexShipmentsTest {

    /**
     * The placeholder the number view shows when no number is held. Tests compare against it to
     * check that the form was cleared or that a scan was rejected.
     */
    private static final String DASHES = "- - - - - - - - - - -";
    /**
     * One entry for each media source a screen's player asked about, so its size counts the error
     * sounds played in a test.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.fileProvider();
        // Granted up front so screens reach their scan and camera paths. The denial test revokes
        // them itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returning an empty MediaInfo lets any source prepare instead of failing, while the
        // source is still recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.scanrecycle);
    }

    /** The first row's photo button, with the list laid out on a screen-sized area. */
    private static View firstRowPhoto(Activity a) {
        // A RecyclerView creates no holders until it is measured and laid out. Without sizing it
        // to 480 by 800, findViewHolderForAdapterPosition(0) would return null.
        RecyclerView rows = list(a);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shpinvimgv);
    }

    /** What ZXing's CaptureActivity hands back for a scan, as IntentIntegrator.parseActivityResult reads it. */
    private static void scan(Activity a, String contents) {
        a.findViewById(R.id.sacnimgv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The scan icon must start an activity for result with IntentIntegrator's request code, or
        // parseActivityResult on the screen would ignore the reply.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent result = new Intent("com.google.zxing.client.android.SCAN");
        result.putExtra("SCAN_RESULT", contents);
        result.putExtra("SCAN_RESULT_FORMAT", "CODE_128");
        // Also removes the same start from the plain started-activity queue, so later
        // getNextStartedActivity checks do not see the scanner.
        shadowOf(a).getNextStartedActivity();
        // Replies RESULT_OK to the exact intent the screen started.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestSupport.idle(1);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null. The entry dialog's
     * field is found by type rather than by id.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Requires the dialog to contain an EditText and a confirm_button. It fails with a
     * NullPointerException otherwise.
     */
    private static void type(Activity a, String number) {
        a.findViewById(R.id.editshipimgv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(number);
        dialog.findViewById(R.id.confirm_button).performClick();
        TestSupport.idle(1);
    }

    /** The camera app writes a 40x20 JPEG tagged "rotate 90" into the file the screen gave it. */
    private static void takePhoto(Activity a) throws Exception {
        a.findViewById(R.id.camimgv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The file the screen is expected to have given the camera. The test writes it itself
        // because no camera app runs.
        File file = new File(Environment.getExternalStorageDirectory(), "aramexcmphoto.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Tagging rotate 90 means the 40 by 20 capture should be stored upright. The
        // customer-received test expects 10 by 20.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Robolectric's MediaStore.Images.Media.getBitmap makes a bitmap of the size hinted for the URI.
        ShadowBitmapFactory.provideWidthAndHeightHints(FileProvider.getUriForFile(a, "com.melvivo.requeststore.provider", file), 40, 20);
        // Removes the camera start from the plain queue, then replies RESULT_OK with no data,
        // since the photo is already in the file.
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        TestSupport.idle(1);
    }

    private static void pickDay(Activity a, long dayStart) {
        pickDayOn(a, R.id.oprtbtn, dayStart);
    }

    /**
     * Only the calendar date of dayStart is applied; the time of day is dropped. The button id is
     * a parameter because the options screen opens its picker from oprtrprttxv.
     */
    private static void pickDayOn(Activity a, int button, long dayStart) {
        a.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);
    }

    /**
     * Reads content_text from the most recent dialog. It fails if no dialog has been shown or the
     * dialog lacks that view.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyRecord(String path) {
        // A path with no data gives a null map, which fails on size(). More than one child fails
        // the count check, so the method always returns the single child's fields.
        Map<String, Object> records = (Map<String, Object>) TestSupport.get(path);
        assertEquals(1, records.size());
        return (Map<String, Object>) records.values().iterator().next();
    }

    /** Scan a new number, confirm: the record is written, the form cleared, and today's list shows it. */
    private Activity scanAndSave(Class<? extends Activity> screen, String node) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        scan(a, "123456789");
        assertEquals("123456789", text(a, R.id.shpnmbtxv));
        a.findViewById(R.id.tnfzbtn).performClick();
        TestSupport.idle(1);
        // Records land under Nuzhah even though no branch is stored.
        Map<String, Object> record = onlyRecord("Nuzhah/" + node);
        assertEquals("123456789", record.get("shipnumb"));
        assertTrue(record.get("date") instanceof Long);
        // A save made without a photo writes no photo key.
        assertNull(record.get("photo"));
        assertEquals(DASHES, text(a, R.id.shpnmbtxv));
        // Today's list must already show the one new record.
        assertEquals(1, list(a).getAdapter().getItemCount());
        return a;
    }

    @Test
    public void customerReceivedNeedsPhotoPriceAndChoicesThenSaves() throws Exception {
        Activity a = Robolectric.buildActivity(AramexCustomerRecv.class).setup().get();
        a.findViewById(R.id.camimgv).performClick();
        // Pressing the camera before any number gives the scan-first toast.
        assertEquals("الرجاء مسح رقم الشحنه اولاً", TestSupport.toastText());

        type(a, "555000111");
        assertEquals("555000111", text(a, R.id.shpnmbtxv));
        takePhoto(a);
        ((EditText) a.findViewById(R.id.prcedt)).setText("12.5");
        // A number, photo, price and one choice are not enough. Without the type choice the save
        // is refused and nothing is written.
        a.findViewById(R.id.bottomrightrdbtn).performClick();
        a.findViewById(R.id.tnfzbtn).performClick();
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        assertNull(TestSupport.get("Nuzhah/CustomerReceiveShipments"));

        a.findViewById(R.id.docrdbtn).performClick();
        a.findViewById(R.id.tnfzbtn).performClick();
        TestSupport.idle(1);
        Map<String, Object> record = onlyRecord("Nuzhah/CustomerReceiveShipments");
        assertEquals("555000111", record.get("shipnumb"));
        // The text 12.5 must be stored as a Double, and payment cash as a string.
        assertEquals(12.5, (Double) record.get("price"), 0);
        assertEquals("cash", record.get("payment"));
        assertEquals("document", record.get("type"));
        // The photo URI's path is read back as JPEG bytes. A 10 by 20 result means the 40 by 20
        // capture was turned upright by its EXIF tag and halved.
        byte[] jpeg = Files.readAllBytes(Paths.get(Uri.parse((String) record.get("photo")).getPath()));
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(10, stored.getWidth());
        assertEquals(20, stored.getHeight());
        // The stored path is branch, folder, then the shipment number with .jpg.
        assertTrue(((String) record.get("photo")).endsWith("Nuzhah/Aramex_Customer_Receive/555000111.jpg"));
        assertEquals(DASHES, text(a, R.id.shpnmbtxv));
        assertEquals("", text(a, R.id.prcedt));

        RecyclerView rows = list(a);
        assertEquals(1, rows.getAdapter().getItemCount());
        firstRowPhoto(a).performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
        // Tapping the row photo must pass the stored photo string to ZoomImage under zoom.
        assertEquals(record.get("photo"), zoom.getStringExtra("zoom"));
        // Registers Picasso's provider under the authority formed from the app package before
        // ZoomImage is built.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
        Activity zoomed = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        assertEquals("صوره بوليصه الشحن", text(zoomed, R.id.phtitle));
    }

    @Test
    public void driverReceivedIsSavedAndAScanSavedBeforeIsRefusedWithTheErrorSound() {
        Activity a = scanAndSave(AramexDrvRcv.class, "DriverReceiveShipments");
        assertTrue(sounds.isEmpty());
        // Scanning a number saved earlier must show the already-updated dialog, play exactly one
        // sound and leave the placeholder.
        scan(a, "123456789");
        assertEquals("تم تحديث هذه الشحنه من قبل", dialogText());
        assertEquals(1, sounds.size());
        assertEquals(DASHES, text(a, R.id.shpnmbtxv));
    }

    @Test
    public void driverTakenIsSavedAndBadScansOrNoNumberAreRefused() {
        Activity a = scanAndSave(AramexDrvDlvr.class, "DriverTakeShipments");
        // Eight digits and a string containing a letter are both refused with the same toast. The
        // nine-digit number passed in scanAndSave.
        scan(a, "12345678");
        assertEquals("رقم الباركود غير صحيح", TestSupport.toastText());
        scan(a, "12345678A9");
        assertEquals("رقم الباركود غير صحيح", TestSupport.toastText());
        assertEquals(DASHES, text(a, R.id.shpnmbtxv));
        // Dialogs are reset so the null check below shows that saving with no number opens no
        // dialog at all.
        ShadowDialog.reset();
        a.findViewById(R.id.tnfzbtn).performClick();
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnedIsSavedAndAPickedDayIsListedCopiedAndShared() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        day.set(Calendar.HOUR_OF_DAY, 9);
        Map<String, Object> old = new HashMap<>();
        old.put("date", day.getTimeInMillis());
        old.put("shipnumb", "900000001");
        Activity a = scanAndSave(AramexReturnShip.class, "ReturnedShipments");
        // The three-days-back record at 09:00 is added after the save, so today's list holds only
        // the new record.
        TestSupport.put("Nuzhah/ReturnedShipments/old", old);

        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // Picking that day must list only the older record.
        pickDay(a, day.getTimeInMillis());
        RecyclerView rows = list(a);
        assertEquals(1, rows.getAdapter().getItemCount());
        a.findViewById(R.id.copyalltxv).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy all writes one line per shipment, each ending in a newline.
        assertEquals("Shipment Number : 900000001\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم نسخ الشحنات بنجاح", TestSupport.toastText());
        a.findViewById(R.id.shareimgv).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share body starts with the branch and title lines, and ends with the time line, a
        // blank line, then the shipments.
        assertTrue(body, body.startsWith("Aramex Al Nuzhah\nShipments Returned To Warehouse\n"));
        assertTrue(body, body.endsWith("10:00:00 AM\n\nShipment Number : 900000001\n"));

        // The older record has no photo key, so tapping its photo gives the no-photo toast and
        // starts nothing.
        firstRowPhoto(a).performClick();
        assertEquals("لا توجد صوره لهذه الشحنه", TestSupport.toastText());
        assertNull(shadowOf(a).getNextStartedActivity());

        // An empty day must show the no-shipments dialog, play one sound, and keep the previous
        // day's row in the list.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(a, day.getTimeInMillis());
        assertEquals("لا يوجد شحنات للتاريخ المحدد", dialogText());
        assertEquals(1, sounds.size());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    private static Map<String, Object> shipment(long date, String area, String type, String payment) {
        // Null area, type or payment are put as-is, so the keys exist with null values. The
        // driver-taken record uses all three nulls.
        Map<String, Object> r = new HashMap<>();
        r.put("date", date);
        r.put("shipnumb", "700000001");
        r.put("area", area);
        r.put("type", type);
        r.put("payment", payment);
        return r;
    }

    @Test
    public void newShipmentIsWrittenListedAndCountedByOptions() throws Exception {
        Activity a = Robolectric.buildActivity(AramexScan.class).setup().get();
        scan(a, "1234");
        // A four-digit scan is refused. The nine-digit one fills the editable shpnmbedt rather
        // than a label.
        assertEquals("رقم الباركود غير صحيح", TestSupport.toastText());
        scan(a, "444555666");
        assertEquals("444555666", text(a, R.id.shpnmbedt));
        takePhoto(a);
        ((EditText) a.findViewById(R.id.prcedt)).setText("30");
        ((EditText) a.findViewById(R.id.wghtedt)).setText("2.5");
        a.findViewById(R.id.lclrdbtn).performClick();
        a.findViewById(R.id.docrdbtn).performClick();
        a.findViewById(R.id.tnfzbtn).performClick();
        // With area and type chosen but no payment, the save is refused.
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        a.findViewById(R.id.cshrdbtn).performClick();
        a.findViewById(R.id.tnfzbtn).performClick();
        TestSupport.idle(1);
        Map<String, Object> record = onlyRecord("Nuzhah/AramexShipments");
        assertEquals("444555666", record.get("shipnumb"));
        assertEquals("local", record.get("area"));
        assertEquals("document", record.get("type"));
        assertEquals("cash", record.get("payment"));
        // Read through Number because the whole value 30 may not come back as a Double, unlike the
        // weight 2.5.
        assertEquals(30.0, ((Number) record.get("price")).doubleValue(), 0);
        assertEquals(2.5, (Double) record.get("weight"), 0);
        assertTrue(((String) record.get("photo")).endsWith("Nuzhah/Aramex_Shipments/444555666.jpg"));
        assertEquals("", text(a, R.id.shpnmbedt));
        assertEquals(1, list(a).getAdapter().getItemCount());
        firstRowPhoto(a).performClick();
        assertEquals(record.get("photo"), shadowOf(a).getNextStartedActivity().getStringExtra("zoom"));

        Activity options = Robolectric.buildActivity(AramexOptions.class).setup().get();
        TestSupport.idle(1);
        // Options built afterwards count that single record into the total, local, documents and
        // cash.
        assertEquals("عدد الشحنات 1", text(options, R.id.nmbshptxv));
        assertEquals("محلي 1", text(options, R.id.toprightbtn));
        assertEquals("مستندات 1", text(options, R.id.centerrightbtn));
        assertEquals("CASH 1", text(options, R.id.bottomrightbtn));
    }

    @Test
    public void optionsCountTodayLiveAndAPickedDayAndSayWhenADayIsEmpty() {
        long now = System.currentTimeMillis();
        TestSupport.put("Nuzhah/AramexShipments/a", shipment(now, "international", "parcel", "card"));
        // Today has one international parcel paid by card and one driver-taken record. Two days
        // back has two local cash records, a document at 01:00 and a parcel at 02:00.
        TestSupport.put("Nuzhah/DriverTakeShipments/t", shipment(now, null, null, null));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long dayStart = day.getTimeInMillis();
        TestSupport.put("Nuzhah/AramexShipments/b", shipment(dayStart + 3600000, "local", "document", "cash"));
        TestSupport.put("Nuzhah/AramexShipments/c", shipment(dayStart + 7200000, "local", "parcel", "cash"));
        Activity options = Robolectric.buildActivity(AramexOptions.class).setup().get();
        TestSupport.idle(1);
        // Before a day is picked, only today's record is counted.
        assertEquals("عدد الشحنات 1", text(options, R.id.nmbshptxv));
        assertEquals("دولي 1", text(options, R.id.topleftbtn));
        assertEquals("طرود 1", text(options, R.id.centerleftbtn));
        assertEquals("بطاقه 1", text(options, R.id.bottomleftbtn));
        assertEquals("شحنات مسلمه للمندوب 1", text(options, R.id.drvtkotbtn));
        // No idle between the delete and the assertion, so the count must drop from 1 to 0 as soon
        // as the record is removed.
        TestSupport.put("Nuzhah/DriverTakeShipments/t", null);
        assertEquals("شحنات مسلمه للمندوب 0", text(options, R.id.drvtkotbtn));

        // The earlier day gives 2 in total, 2 local, 0 international, 1 document, 1 parcel and
        // CASH 2.
        pickDayOn(options, R.id.oprtrprttxv, dayStart);
        assertEquals("عدد الشحنات 2", text(options, R.id.nmbshptxv));
        assertEquals("محلي 2", text(options, R.id.toprightbtn));
        assertEquals("دولي 0", text(options, R.id.topleftbtn));
        assertEquals("مستندات 1", text(options, R.id.centerrightbtn));
        assertEquals("طرود 1", text(options, R.id.centerleftbtn));
        assertEquals("CASH 2", text(options, R.id.bottomrightbtn));
        // A new record for today must leave the picked day's counts unchanged.
        TestSupport.put("Nuzhah/AramexShipments/d", shipment(now, "local", "document", "cash"));
        assertEquals("عدد الشحنات 2", text(options, R.id.nmbshptxv));
        assertEquals("مستندات 1", text(options, R.id.centerrightbtn));

        // The day before holds nothing. The empty dialog shows, one sound plays, and the counts
        // stay at 2.
        pickDayOn(options, R.id.oprtrprttxv, dayStart - 86400000L);
        assertEquals("لا يوجد شحنات للتاريخ المحدد", dialogText());
        assertEquals(1, sounds.size());
        assertEquals("عدد الشحنات 2", text(options, R.id.nmbshptxv));
    }

    /** Robolectric's camera, keeping the cameras a screen opens so a test can see them released. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        /**
         * Static, so it outlives a single screen. The test clears it before each click.
         */
        static final List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's own open, then records the camera so its release can be
            // checked.
            Camera camera = ShadowCamera.open();
            opened.add(camera);
            return camera;
        }
    }

    @Test
    @Config(shadows = OpenedCameras.class)
    public void theScanButtonReleasesTheTorchCameraBeforeTheScannerStarts() {
        Class<?>[] screens = {AramexCustomerRecv.class, AramexDrvRcv.class, AramexDrvDlvr.class, AramexReturnShip.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            OpenedCameras.opened.clear();
            a.findViewById(R.id.sacnimgv).performClick();
            // Each screen's scan click must open exactly one camera and release it before the
            // scanner starts.
            assertEquals(screen.getSimpleName(), 1, OpenedCameras.opened.size());
            assertTrue(screen.getSimpleName(), ((ShadowCamera) Shadow.extract(OpenedCameras.opened.get(0))).isReleased());
        }
    }

    @Test
    public void aFailedPhotoUploadClosesTheWaitAndSaysSo() throws Exception {
        // A storage folder that is a plain file: the stand-in cannot write the upload.
        File notAFolder = File.createTempFile("storage", ".file");
        // Saved so the finally block can restore the earlier value, or clear the property when
        // there was none.
        String folder = System.getProperty("firebase.storage.dir");
        System.setProperty("firebase.storage.dir", notAFolder.getPath());
        try {
            Class<?>[] screens = {AramexCustomerRecv.class, AramexDrvRcv.class, AramexDrvDlvr.class, AramexReturnShip.class};
            for (Class<?> screen : screens) {
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
                scan(a, "123456789");
                takePhoto(a);
                // After the failed upload, the latest dialog must be closed and the English
                // failure toast shown, even with Arabic as the language.
                assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
                assertEquals(screen.getSimpleName(), "Sorry Something went wrong. Please try again!", TestSupport.toastText());
            }
        } finally {
            if (folder == null) {
                System.clearProperty("firebase.storage.dir");
            } else {
                System.setProperty("firebase.storage.dir", folder);
            }
        }
    }

    @Test
    public void deniedCameraAndStorageWithoutRationaleOpenNoLocation() {
        Class<?>[] screens = {AramexCustomerRecv.class, AramexDrvRcv.class, AramexDrvDlvr.class, AramexReturnShip.class};
        // Denied for the whole application before any screen is built. Each screen then asks on
        // the scan click.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent next = null;
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            a.findViewById(R.id.sacnimgv).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            // One DENIED result for each requested permission, fed back through
            // onRequestPermissionsResult as the system would.
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(screen.getSimpleName(), NoLocation.class.getName(), next.getComponent().getClassName());
            assertEquals("camerastorage", next.getStringExtra("type"));
            assertEquals("يجب السماح بالوصول للكاميرا والتخزين", next.getStringExtra("text"));
        }
        // Built from the last screen's intent. It must show the passed text, and its button must
        // open this app's details settings and finish.
        Activity info = Robolectric.buildActivity(NoLocation.class, next).setup().get();
        assertEquals("يجب السماح بالوصول للكاميرا والتخزين", text(info, R.id.permissiontxv));
        info.findViewById(R.id.nolocation).performClick();
        Intent settings = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:com.melvivo.requeststore", settings.getDataString());
        assertTrue(info.isFinishing());
    }
}
