/*
 * Collects six shop fields and checks only that none is blank. It then stages them in shopmap and
 * opens the terms screen. The database write happens later, in the receiver registered in
 * onCreate, when a Terms_Accepted broadcast arrives. The button handler and the receiver share
 * shopmap and mylanguage, so the steps run in this order: fill the form, tap, accept the terms,
 * then write. The receiver stays registered from onCreate until onDestroy.
 */
package com.melvivo.requeststore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Shop sign up. Once AgreedTerms reports the terms accepted, writes the shop under
 * OnlySendOrderShops with the fields ChooseSignInSignUp reads when signing in, inactive until the
 * service activates it, then goes back to sign in.
 */
public class OnlySendOrdersSignUp extends AppCompatActivity {

    EditText signupshopname, signupshopcity, signupshopcountry, signupshopccode, signupshopmobile, signupshoppasswd;
    Button signupshopbtn;
    String mylanguage;
    /**
     * Null until a tap passes validation, and the receiver writes nothing while it is null. Each
     * valid tap replaces it with a fresh map, so the last valid tap before acceptance is what gets
     * stored.
     */
    Map<String, Object> shopmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_send_orders_sign_up);

        signupshopname = findViewById(R.id.signupshopname);
        signupshopcity = findViewById(R.id.signupshopcity);
        signupshopcountry = findViewById(R.id.signupshopcountry);
        signupshopccode = findViewById(R.id.signupshopccode);
        signupshopmobile = findViewById(R.id.signupshopmobile);
        signupshoppasswd = findViewById(R.id.signupshoppasswd);
        signupshopbtn = findViewById(R.id.signupshopbtn);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // Arabic is the default when no language is saved. Any stored value other than "arabic"
        // gets the English hints.
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            signupshopname.setHint("اسم المتجر");
            signupshopcity.setHint("المدينه");
            signupshopcountry.setHint("الدوله");
            signupshopccode.setHint("رمز الدوله");
            signupshopmobile.setHint("رقم الجوال");
            signupshoppasswd.setHint("كلمة المرور");
            signupshopbtn.setText("تسجيل");
        } else {
            signupshopname.setHint("Shop Name");
            signupshopcity.setHint("City");
            signupshopcountry.setHint("Country");
            signupshopccode.setHint("Country Code");
            signupshopmobile.setHint("Mobile Number");
            signupshoppasswd.setHint("Password");
            signupshopbtn.setText("Sign Up");
        }

        // Registered before the button can be tapped, so the receiver is already listening when
        // the terms screen reports acceptance.
        registerReceiver(termsaccepted, new IntentFilter("Terms_Accepted"));
        signupshopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is trimmed, so input made only of spaces counts as empty in the
                // check below.
                final String shopname = signupshopname.getText().toString().trim();
                final String shopcity = signupshopcity.getText().toString().trim();
                final String shopcountry = signupshopcountry.getText().toString().trim();
                final String shopccode = signupshopccode.getText().toString().trim();
                final String shopmobile = signupshopmobile.getText().toString().trim();
                final String shoppasswd = signupshoppasswd.getText().toString().trim();
                // Only emptiness is tested. Any non-blank text passes whatever its format, for
                // example letters in the mobile field.
                if (shopname.equals("") || shopcity.equals("") || shopcountry.equals("") || shopccode.equals("")
                        || shopmobile.equals("") || shoppasswd.equals("")) {
                    if (mylanguage.equals("arabic")) {
                        showtoast(true, "الرجاء ادخال معلومات كامله وصحيحه");
                    } else {
                        showtoast(true, "Please enter complete and correct information");
                    }
                } else {
                    shopmap = new HashMap<>();
                    shopmap.put("Shop_Name", shopname);
                    shopmap.put("Shop_City", shopcity);
                    shopmap.put("Shop_Country", shopcountry);
                    shopmap.put("Shop_Countrycode", shopccode);
                    shopmap.put("Shop_Mobile", shopmobile);
                    shopmap.put("Shop_Password", shoppasswd);
                    shopmap.put("Shop_Pic", "");
                    // New shops are stored inactive with an empty picture value.
                    shopmap.put("Account_Status", "inactive");
                    // Nothing is stored yet; the write waits for the broadcast handled by
                    // termsaccepted.
                    startActivity(new Intent(OnlySendOrdersSignUp.this, AgreedTerms.class));
                }
            }
        });
    }

    /** Writes the shop once AgreedTerms sends Terms_Accepted; "not agree" sends nothing. */
    private BroadcastReceiver termsaccepted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shopmap != null) {
                // Each call pushes a new child, so every broadcast received while shopmap is
                // non-null adds a separate entry under OnlySendOrderShops.
                DatabaseReference myRef = FirebaseDatabase.getInstance("https://shop-database.example").getReference().child("OnlySendOrderShops");
                // The push key becomes the Shop_Id that sign in saves.
                myRef.push().updateChildren(shopmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only success is handled. On failure no message is shown and the screen
                        // stays open with the form filled.
                        if (task.isSuccessful()) {
                            if (mylanguage.equals("arabic")) {
                                showtoast(false, "تم التسجيل بنجاح، الرجاء تسجيل الدخول");
                            } else {
                                showtoast(false, "Signed up successfully, please sign in");
                            }
                            // Closes only after a successful write, so the entered data is kept on
                            // screen until it is stored.
                            finish();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in onCreate. Without it, the receiver would stay registered after
        // the Activity is destroyed.
        unregisterReceiver(termsaccepted);
    }

    /**
     * Builds a long, vertically centred toast from a custom layout. isred picks the red layout,
     * used for the validation message, or the other layout, used for success. Both layouts must
     * contain a TextView with the id text, or setText fails.
     */
    private void showtoast(boolean isred, String mymsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        if (isred) {
            layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
        } else {
            layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        }
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mymsg);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
