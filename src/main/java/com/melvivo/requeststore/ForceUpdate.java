/*
 * Shows a screen that holds the user until they go to this package's app-store page. Outside taps
 * and Back do not close it, while the update button opens the store listing and finishes. A static
 * reference to the running instance is set in onCreate and cleared in onDestroy, so other code can
 * reach it while it is shown.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ForceUpdate extends Activity {
    Button updatenow;
    /**
     * Null before onCreate and after onDestroy.
     */
    public static ForceUpdate forceUpdateinstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        setFinishOnTouchOutside(false);

        forceUpdateinstance=this;

        // Replaces the default entry transition with the rotate animations.
        overridePendingTransition( R.anim.rotate_in,R.anim.rotate_out);
        setFinishOnTouchOutside(false);


        updatenow=(Button)findViewById(R.id.updatenow);

        updatenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store details page through the market scheme; finish() runs right
                // after the store is started.
                Uri uri = Uri.parse("market://details?id=com.melvivo.requeststore");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ForceUpdate.forceUpdateinstance=null;
    }

    // Back is disabled so the update cannot be skipped
    @Override
    public void onBackPressed() {
    }

}
