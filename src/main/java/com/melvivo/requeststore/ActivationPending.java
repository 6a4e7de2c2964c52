/*
 * Shows a fixed two-line notice that the account awaits activation, and swallows the back key. The
 * text is Arabic when the stored language preference is "arabic" or absent, and English for any
 * other value.
 */
package com.melvivo.requeststore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shown by SendOrdersHome while the shop's Account_Status is "inactive".
 */
public class ActivationPending extends AppCompatActivity {

    TextView activationpendingtxv;
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_pending);

        activationpendingtxv = findViewById(R.id.activationpendingtxv);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // A missing "mylanguage" key falls back to "arabic", so a fresh install shows the Arabic
        // text, and any other stored value selects English.
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            activationpendingtxv.setText("حسابك بانتظار التفعيل" + "\n" + "سيتم تفعيل حسابك من قبل الاداره قريباً");
        } else {
            activationpendingtxv.setText("Your account is waiting for activation." + "\n" + "It will be activated by the service soon.");
        }
    }

    // Back is disabled so the inactive shop cannot go back to sending orders
    @Override
    public void onBackPressed() {
    }
}
