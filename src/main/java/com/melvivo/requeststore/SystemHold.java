/*
 * Shows a single paused-service message in Arabic or English, chosen from the mylanguage
 * preference with Arabic as the default. The screen sets no buttons or listeners, so it offers no
 * action of its own.
 */
package com.melvivo.requeststore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shown by SplashStore instead of any home screen while SystemHold/System_Pause is "Yes".
 */
public class SystemHold extends AppCompatActivity {

    TextView systemholdtxv;
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_hold);

        systemholdtxv = findViewById(R.id.systemholdtxv);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            // The two sentences are joined with a newline so they show on two rows.
            systemholdtxv.setText("الخدمه متوقفه مؤقتاً" + "\n" + "الرجاء المحاوله لاحقاً");
        } else {
            systemholdtxv.setText("The service is paused for now." + "\n" + "Please try again later.");
        }
    }
}
