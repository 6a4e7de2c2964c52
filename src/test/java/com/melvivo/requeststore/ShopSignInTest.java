/*
 * Drives the shop's sign-up and sign-in screens under Robolectric and checks what each path writes
 * and which activity it starts. TestSupport keeps the shared state: the in-memory database paths,
 * the shared preferences and the last toast. Every test starts from TestSupport.reset() and
 * settles pending callbacks with TestSupport.idle. The first test follows one shop end to end:
 * sign-up, the terms screen, sign-in, then the home screen's redirect while the account is still
 * inactive. The other tests cover an active account and the refusals for missing fields, an
 * unknown mobile and a wrong password.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop role, part 1: sign up on OnlySendOrdersSignUp, sign in on ChooseSignInSignUp. */
@RunWith(RobolectricTestRunner.class)
public class ShopSignInTest {

    @Before
    public void setUp() throws Exception {
        // Clears the database and preferences left by the previous test, so checks that a path is
        // null mean nothing was written in this test.
        TestSupport.reset();
        // Location permission is granted before any activity is built, so screens that check it
        // see it as already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh sign-in screen each time, fills mobile and password, taps the button, then
     * idles so the database lookup it starts can answer before the caller inspects the result.
     */
    private static Activity signIn(String mobile, String password) {
        Activity signin = Robolectric.buildActivity(ChooseSignInSignUp.class).setup().get();
        type(signin, R.id.onlyheaduname, mobile);
        type(signin, R.id.onlyheadupasswd, password);
        signin.findViewById(R.id.onlysendorderssigninbtn).performClick();
        TestSupport.idle(0);
        return signin;
    }

    /**
     * Stores one shop under the fixed key shop1 with the same mobile and password the tests sign
     * in with; status decides whether the home screen lets it stay.
     */
    private static void putShop(String status) {
        Map<String, Object> shop = new HashMap<>();
        shop.put("Shop_Name", "Rose Shop");
        shop.put("Shop_City", "Riyadh");
        shop.put("Shop_Country", "Saudi Arabia");
        shop.put("Shop_Countrycode", "+966");
        shop.put("Shop_Mobile", "501112222");
        shop.put("Shop_Password", "pass1");
        shop.put("Shop_Pic", "");
        shop.put("Account_Status", status);
        TestSupport.put("OnlySendOrderShops/shop1", shop);
    }

    private static String className(Intent intent) {
        // Returns null for a missing intent, so assertEquals reports a readable mismatch instead
        // of throwing on getComponent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Tapping sign-up with all fields filled must open AgreedTerms; the returned terms activity is
     * built from that exact intent so it receives the sign-up extras.
     */
    private static Activity openTerms(Activity signup) {
        signup.findViewById(R.id.signupshopbtn).performClick();
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(AgreedTerms.class.getName(), className(next));
        return Robolectric.buildActivity(AgreedTerms.class, next).setup().get();
    }

    @Test
    public void newShopSignsUpSignsInAndWaitsForActivation() {
        Activity signin = Robolectric.buildActivity(ChooseSignInSignUp.class).setup().get();
        signin.findViewById(R.id.onlysendorddrsignupbtn).performClick();
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(OnlySendOrdersSignUp.class.getName(), className(next));

        Activity signup = Robolectric.buildActivity(OnlySendOrdersSignUp.class, next).setup().get();
        type(signup, R.id.signupshopname, "Rose Shop");
        type(signup, R.id.signupshopcity, "Riyadh");
        type(signup, R.id.signupshopcountry, "Saudi Arabia");
        type(signup, R.id.signupshopccode, "+966");
        type(signup, R.id.signupshopmobile, "501112222");
        type(signup, R.id.signupshoppasswd, "pass1");
        // The shop is written only once the terms are agreed to.
        Activity terms = openTerms(signup);
        // Declining the terms writes no shop and leaves the sign-up screen open, so the same form
        // can be submitted again.
        terms.findViewById(R.id.notagree).performClick();
        TestSupport.idle(0);
        assertNull(TestSupport.get("OnlySendOrderShops"));
        assertFalse(signup.isFinishing());
        terms = openTerms(signup);
        // The second terms screen is left idle for 61 before it is agreed to; agreeing still has
        // to write the shop after that wait.
        TestSupport.idle(61);
        terms.findViewById(R.id.agree).performClick();
        TestSupport.idle(0);
        assertTrue(signup.isFinishing());
        assertEquals("تم التسجيل بنجاح، الرجاء تسجيل الدخول", TestSupport.toastText());
        Map<?, ?> shops = (Map<?, ?>) TestSupport.get("OnlySendOrderShops");
        assertEquals(1, shops.size());
        // The shop key is generated on write, so it is read back from the map's single entry and
        // later compared with the Shop_Id saved at sign-in.
        String shopId = (String) shops.keySet().iterator().next();
        Map<?, ?> shop = (Map<?, ?>) shops.get(shopId);
        assertEquals("Rose Shop", shop.get("Shop_Name"));
        // A new shop is stored as inactive, yet sign-in below still succeeds; the block comes
        // later, on the home screen.
        assertEquals("inactive", shop.get("Account_Status"));

        signin = signIn("501112222", "pass1");
        next = shadowOf(signin).getNextStartedActivity();
        assertEquals(SendOrdersHome.class.getName(), className(next));
        assertTrue(signin.isFinishing());
        // Sign-in records the role in typeasdefaults and copies the shop's id and city into
        // onlysendordersprefbox.
        assertEquals("onlysendorders", TestSupport.prefs("typeasdefaults").getString("loginas", null));
        assertEquals(shopId, TestSupport.prefs("onlysendordersprefbox").getString("Shop_Id", null));
        assertEquals("Riyadh", TestSupport.prefs("onlysendordersprefbox").getString("Shop_City", null));

        Activity home = Robolectric.buildActivity(SendOrdersHome.class, next).setup().get();
        TestSupport.idle(0);
        Intent gate = shadowOf(home).getNextStartedActivity();
        // With Account_Status inactive, the home screen starts ActivationPending as soon as its
        // database read settles.
        assertEquals(ActivationPending.class.getName(), className(gate));
        Activity pending = Robolectric.buildActivity(ActivationPending.class, gate).setup().get();
        pending.onBackPressed();
        // Back is swallowed on the pending screen, so the shop cannot leave it while the account
        // is inactive.
        assertFalse(pending.isFinishing());
    }

    @Test
    public void activeShopStaysOnHome() {
        putShop("active");

        Intent next = shadowOf(signIn("501112222", "pass1")).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(SendOrdersHome.class, next).setup().get();
        TestSupport.idle(0);
        // With an active account, the home screen starts no further activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The home screen records the shop's push token on its account.
        assertTrue(TestSupport.get("OnlySendOrderShops/shop1/FCM_TOKEN") instanceof String);
    }

    @Test
    public void signUpRefusesAnEmptyField() {
        Activity signup = Robolectric.buildActivity(OnlySendOrdersSignUp.class).setup().get();
        type(signup, R.id.signupshopname, "Rose Shop");
        type(signup, R.id.signupshopcity, "Riyadh");
        type(signup, R.id.signupshopcountry, "Saudi Arabia");
        type(signup, R.id.signupshopccode, "+966");
        type(signup, R.id.signupshopmobile, "501112222");
        // A password made only of spaces counts as empty, so the form is refused and no shop is
        // written.
        type(signup, R.id.signupshoppasswd, "   ");
        signup.findViewById(R.id.signupshopbtn).performClick();
        TestSupport.idle(0);
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        assertFalse(signup.isFinishing());
        assertNull(TestSupport.get("OnlySendOrderShops"));
    }

    /**
     * Each sign-in attempt builds a new screen, so the toast and the started intent checked after
     * each call belong to that attempt alone.
     */
    @Test
    public void signInRefusesEmptyFieldsUnknownMobileAndWrongPassword() {
        putShop("active");

        Activity signin = signIn("501112222", "");
        assertEquals("الرجاء ادخال معلومات كامله وصحيحه", TestSupport.toastText());
        assertNull(shadowOf(signin).getNextStartedActivity());

        signin = signIn("509999999", "pass1");
        assertEquals("اسم المستخدم او كلمة المرور غير صحيحه", TestSupport.toastText());
        assertNull(shadowOf(signin).getNextStartedActivity());

        signin = signIn("501112222", "wrong");
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertFalse(signin.isFinishing());
        // A wrong password saves no role and no shop id, and starts nothing, either from the
        // screen or through the application context.
        assertNull(TestSupport.prefs("typeasdefaults").getString("loginas", null));
        assertNull(TestSupport.prefs("onlysendordersprefbox").getString("Shop_Id", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
