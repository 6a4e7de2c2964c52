/*
 * Menu screen for shop accounts: each button gets a click handler, and the customer service,
 * orders and terms buttons each start another activity, while change-language only shows a short
 * notice. Entering and leaving both skip the screen transition animation.
 */
package com.melvivo.requeststore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Settings menu for shops. Customer service, order history and the terms open their own screens,
 * and change-language shows a short notice.
 */
public class AccountSettingsShops extends AppCompatActivity {
    /**
     * Each button is looked up from the layout in onCreate and given its own handler there.
     */
    Button shopchngmob,shopcservice,shopmyorders,shopnotifications,shopchangelang,shophowtouse,shopaboutrequest,shopprovacypolicy,shopterms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings_shops);
        // Zero for both animation resources turns off the entry transition; onBackPressed does the
        // same on exit.
        this.overridePendingTransition(0, 0);

        shopchngmob = (Button) findViewById(R.id.shopchngmob);
        shopcservice = (Button) findViewById(R.id.shopcservice);
        shopmyorders = (Button) findViewById(R.id.shopmyorders);
        shopnotifications = (Button) findViewById(R.id.shopnotifications);
        shopchangelang = (Button) findViewById(R.id.shopchangelang);
        shophowtouse = (Button) findViewById(R.id.shophowtouse);
        shopaboutrequest = (Button) findViewById(R.id.shopaboutrequest);
        shopprovacypolicy = (Button) findViewById(R.id.shopprovacypolicy);
        shopterms = (Button) findViewById(R.id.shopterms);

        shopchngmob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shopcservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the customer service screen on top of this one, so Back returns here.
                Intent intent= new Intent(AccountSettingsShops.this,CustomerService.class);
                startActivity(intent);
            }
        });
        shopmyorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyHistory for this shop's past orders; this screen stays on the back
                // stack.
                Intent intent= new Intent(AccountSettingsShops.this,MyHistory.class);
                startActivity(intent);
            }
        });
        shopnotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shopchangelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain system toast with the default layout, unlike the custom notice view used
                // on the manager screen.
                Toast.makeText(AccountSettingsShops.this, "This feature is under development", Toast.LENGTH_SHORT).show();
            }
        });
        shophowtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shopaboutrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        shopterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AgreedTerms on top of this screen.
                startActivity(new Intent(AccountSettingsShops.this, AgreedTerms.class));
            }
        });


    }

   @Override
    public void onBackPressed() {
        super.onBackPressed();
       // Called after super.onBackPressed() so that the finishing screen closes without animation.
       this.overridePendingTransition(0, 0);

    }
}
