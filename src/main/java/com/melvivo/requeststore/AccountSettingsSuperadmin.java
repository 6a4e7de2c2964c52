/*
 * Activity that only shows the super-admin settings layout.
 */
package com.melvivo.requeststore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AccountSettingsSuperadmin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up and no handlers are set; the layout is displayed as is.
        setContentView(R.layout.activity_account_settings_superadmin);
    }
}
