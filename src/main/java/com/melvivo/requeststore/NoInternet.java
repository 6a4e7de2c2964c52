/*
 * Shows the no-internet screen. Its only button finishes this activity, returning to the previous
 * screen on the back stack; nothing here checks or retries the connection.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoInternet extends Activity {

    Button nointernetbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        nointernetbtn = findViewById(R.id.nointernetbtn);
        nointernetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
