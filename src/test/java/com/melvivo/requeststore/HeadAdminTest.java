/*
 * Exercises, under Robolectric, a restaurant head's sign-in and the admin home screen against
 * database and preference state reached through TestSupport. Each test starts from setUp, which
 * clears that state and seeds one head record under id h7. The helpers signIn and home build a
 * screen and then drain pending work with TestSupport.idle, so database callbacks have already run
 * when the assertions read toasts, started activities, stored values or preferences. The logo
 * tests deliver picked or captured images through activity results, then read the stored URL back
 * from both the head record and the logoprefbox preferences.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head of a restaurant: sign-in on LoginAsAdmin, the logo and the settings button of AdminAfterLogin. */
@RunWith(RobolectricTestRunner.class)
public class HeadAdminTest {

    @Before
    public void setUp() throws Exception {
        // reset runs first so no record or preference from an earlier test leaks in; the four puts
        // build the h7 record that signIn compares user name and password against, and whose Name
        // and Mobile a successful sign-in copies into preferences.
        TestSupport.reset();
        TestSupport.put("ResturantHeadBranch/h7/User_Name", "boss");
        TestSupport.put("ResturantHeadBranch/h7/Password", "s3cret");
        TestSupport.put("ResturantHeadBranch/h7/Name", "Ali");
        TestSupport.put("ResturantHeadBranch/h7/Mobile", "0501112222");
        // Picasso takes its context from this content provider, so it is registered under the
        // app's authority before any screen loads a logo.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
    }

    /**
     * Fills id, user name and password on a fresh login screen, presses login, then idles so the
     * database lookup has answered before the caller checks the toast or the next started
     * activity.
     */
    private LoginAsAdmin signIn(String id, String user, String password) {
        LoginAsAdmin login = Robolectric.buildActivity(LoginAsAdmin.class).setup().get();
        ((EditText) login.findViewById(R.id.headrstid)).setText(id);
        ((EditText) login.findViewById(R.id.headuname)).setText(user);
        ((EditText) login.findViewById(R.id.headupasswd)).setText(password);
        login.findViewById(R.id.headadminlogin).performClick();
        TestSupport.idle();
        return login;
    }

    /**
     * headiddefault is written before the activity is built so the screen finds head h7, matching
     * the record from setUp, when it is created.
     */
    private AdminAfterLogin home() {
        TestSupport.prefs("restdefaults").edit().putString("headiddefault", "h7").commit();
        AdminAfterLogin home = Robolectric.buildActivity(AdminAfterLogin.class).setup().get();
        TestSupport.idle();
        return home;
    }

    @Test
    public void headSignsInAndLandsOnAdminAfterLogin() {
        LoginAsAdmin login = signIn("h7", "boss", "s3cret");
        // Success starts AdminAfterLogin, finishes the login screen, caches id, credentials,
        // mobile and name in restdefaults, and stores the role superadmin in typeasdefaults.
        assertEquals(AdminAfterLogin.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("h7", TestSupport.prefs("restdefaults").getString("headiddefault", null));
        assertEquals("boss", TestSupport.prefs("restdefaults").getString("headusernamedefaults", null));
        assertEquals("s3cret", TestSupport.prefs("restdefaults").getString("headpassworddefaults", null));
        assertEquals("0501112222", TestSupport.prefs("restdefaults").getString("headmob", null));
        assertEquals("Ali", TestSupport.prefs("restdefaults").getString("headname", null));
        assertEquals("superadmin", TestSupport.prefs("typeasdefaults").getString("loginas", null));
    }

    @Test
    public void wrongPasswordUnknownIdAndEmptyFieldsAreRefused() {
        // Three refusals, each on a new login screen: a wrong password, an id with no record (h8),
        // and an empty password; none starts an activity, each shows its own toast, and after all
        // three no role has been stored.
        LoginAsAdmin login = signIn("h7", "boss", "wrong");
        assertEquals("فشل تسجيل الدخول ، تحقق من اسم المستخدم وكلمة المرور", TestSupport.toastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = signIn("h8", "boss", "s3cret");
        assertEquals("معرف المتجر غير صحيح", TestSupport.toastText());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = signIn("h7", "boss", "");
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(TestSupport.prefs("typeasdefaults").getString("loginas", null));
    }

    /**
     * Tapping the logo opens a choice dialog; returning the latest dialog lets the caller press
     * its gallery or camera button.
     */
    private Dialog tapLogo(AdminAfterLogin home) {
        home.findViewById(R.id.logopic).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoFromGalleryOrCameraGoesToStorageAndTheHeadRecord() throws Exception {
        // Storage permission is granted first; logoWithoutStoragePermissionAsksForIt shows that
        // without it no dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdminAfterLogin home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.addlgdesc).getVisibility());

        tapLogo(home).findViewById(R.id.buttongl).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery result carries a real PNG so the stored copy's length can be compared with
        // the source; the copy must sit in a Resturants_Logo folder, and its URL must also be
        // cached under myrestlogo.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        writeImage(picked);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();
        String galleryUrl = (String) TestSupport.get("ResturantHeadBranch/h7/Logo");
        File stored = new File(Uri.parse(galleryUrl).getPath());
        assertEquals("Resturants_Logo", stored.getParentFile().getName());
        assertEquals(picked.length(), stored.length());
        assertEquals(galleryUrl, TestSupport.prefs("logoprefbox").getString("myrestlogo", null));

        // The camera path goes through a FileProvider, registered here; its result arrives with no
        // data intent, so the photo is written beforehand at reqcmphoto.jpg in external storage,
        // where the screen must pick it up.
        TestSupport.fileProvider();
        tapLogo(home).findViewById(R.id.buttoncm).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeImage(new File(Environment.getExternalStorageDirectory(), "reqcmphoto.jpg"));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idle();
        String cameraUrl = (String) TestSupport.get("ResturantHeadBranch/h7/Logo");
        // The camera upload replaces the Logo value in the head record with a different URL.
        assertNotEquals(galleryUrl, cameraUrl);
        assertTrue(new File(Uri.parse(cameraUrl).getPath()).getParent().endsWith("Resturants_Logo"));

        // With a logo saved, the next visit shows it instead of the hint.
        TestSupport.prefs("logoprefbox").edit().clear().commit();
        // Because the preference cache was cleared just before, the new screen must read the logo
        // from the head record, refill myrestlogo and hide the addlgdesc hint.
        assertEquals(View.INVISIBLE, home().findViewById(R.id.addlgdesc).getVisibility());
        assertEquals(cameraUrl, TestSupport.prefs("logoprefbox").getString("myrestlogo", null));
    }

    @Test
    public void logoPickedWhileTheScreenIsRecreatedIsStillStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.prefs("restdefaults").edit().putString("headiddefault", "h7").commit();
        // The controller is kept so the screen can be recreated between launching the picker and
        // receiving its result; the request code comes from the first instance and the result goes
        // to the new one, which must still store the logo for h7.
        ActivityController<AdminAfterLogin> home = Robolectric.buildActivity(AdminAfterLogin.class).setup();
        tapLogo(home.get()).findViewById(R.id.buttongl).performClick();
        int gallery = shadowOf(home.get()).getNextStartedActivityForResult().requestCode;
        home.recreate();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        writeImage(picked);
        home.get().onActivityResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();
        assertTrue(((String) TestSupport.get("ResturantHeadBranch/h7/Logo")).contains("Resturants_Logo"));
    }

    @Test
    public void logoWithoutStoragePermissionAsksForIt() {
        // No permission is granted here: the logo tap opens no new dialog, asks for permissions
        // instead, and leaves Logo unset.
        AdminAfterLogin home = home();
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.logopic).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        assertNull(TestSupport.get("ResturantHeadBranch/h7/Logo"));
    }

    /**
     * Creates parent folders, then writes a 40x30 ARGB bitmap as PNG; for PNG the quality argument
     * 100 has no effect.
     */
    private static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * GeoFire.setLocation requires a completion listener; this one ignores both the key and any
     * error.
     */
    private static final GeoFire.CompletionListener NO_LISTENER = new GeoFire.CompletionListener() {
        @Override
        public void onComplete(String key, DatabaseError error) {
        }
    };

    @Test
    public void settingsButtonFindsNearbyKeysWithGeoFire() {
        // At first only the key far, at 24.76,46.68, is stored under coordsgeofire, and pressing
        // settings must leave the hours button label unchanged.
        GeoFire geoFire = new GeoFire(FirebaseDatabase.getInstance().getReference("coordsgeofire"));
        geoFire.setLocation("far", new GeoLocation(24.76, 46.68), NO_LISTENER);
        // The label the button should take is seeded under TranslateStrings/panda123/aradp.
        TestSupport.put("TranslateStrings/panda123/aradp", "ساعات الدوام");
        AdminAfterLogin home = home();
        Button hours = home.findViewById(R.id.addhoursbtn);
        String label = hours.getText().toString();
        home.findViewById(R.id.settingsbtnadmin).performClick();
        TestSupport.idle();
        assertEquals(label, hours.getText().toString());

        // Once the key near is added at 21.76,36.70, the same press replaces the label with the
        // seeded string and toasts a message naming the key found.
        geoFire.setLocation("near", new GeoLocation(21.76, 36.70), NO_LISTENER);
        home.findViewById(R.id.settingsbtnadmin).performClick();
        TestSupport.idle();
        assertEquals("ساعات الدوام", hours.getText().toString());
        assertTrue(TestSupport.toastText().startsWith("key is near coords are"));
    }
}
