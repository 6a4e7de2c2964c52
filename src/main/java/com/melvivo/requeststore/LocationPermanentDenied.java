/*
 * Only shows the activity_location_permanent_denied layout; it keeps no state and handles no
 * input.
 */
package com.melvivo.requeststore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LocationPermanentDenied extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permanent_denied);

    }
}
