/*
 * Shows a message passed in the launching intent, with one button that opens this app's system
 * settings page and then closes the activity. The intent is expected to carry extras. "text"
 * supplies the message, which is empty if absent, and "type" defaults to "notfound".
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NoLocation extends Activity {
TextView permissiontxv;
    private Button nolocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate. On API 26 exactly it is left
        // unspecified; on every other level it is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_location);
        // Touching outside the window doesn't finish the activity.
        setFinishOnTouchOutside(false);
        Bundle receivenotebundle = getIntent().getExtras();
        String strnote = receivenotebundle.getString("text", "");
        final String type = receivenotebundle.getString("type", "notfound");
        permissiontxv = findViewById(R.id.permissiontxv);
        nolocation = findViewById(R.id.nolocation);
        nolocation.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Both branches open the application-details settings for this package and then
                // finish, so "phone" and any other type behave the same.
                if(type.equals("phone")){
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();

                }else{
                    Intent intent = new Intent(android.provider.Settings .ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }

            }
        });
        permissiontxv.setText(strnote);
    }
}
