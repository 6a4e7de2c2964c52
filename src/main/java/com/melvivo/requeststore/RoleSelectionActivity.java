/*
 * Start screen where the user picks a login path and a display language. The choice is stored as
 * "english" or "arabic" under "mylanguage" in the "languageprefbox" preferences and relabels the
 * manager login button at once. Each of the two login buttons opens its own login activity.
 */
package com.melvivo.requeststore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class RoleSelectionActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance. It is assigned in onCreate, and this class never
     * clears it.
     */
    public static RoleSelectionActivity rsinstance;

    Button managerbtn, aramexlgnbtn, arabiclang, englang;
    SharedPreferences langprefs;
    SharedPreferences.Editor langprefsedt;
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_selection);

        managerbtn = (Button) findViewById(R.id.managerbtn);
        aramexlgnbtn = (Button) findViewById(R.id.aramexlgnbtn);
        arabiclang = (Button) findViewById(R.id.arabiclang);
        englang = (Button) findViewById(R.id.englang);

        rsinstance = this;

        langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by both language buttons.
        langprefsedt = langprefs.edit();
        // A missing entry counts as Arabic. Any stored value other than "arabic" selects the
        // English label, which matches how ScanAdapter reads the same entry.
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            managerbtn.setText(R.string.login_ar);
        } else {
            managerbtn.setText(R.string.login_en);
        }
        englang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managerbtn.setText(R.string.login_en);
                // ScanAdapter reads the same "languageprefbox"/"mylanguage" entry and compares it
                // with "arabic", so these stored strings must stay consistent there. apply()
                // writes in the background.
                langprefsedt.putString("mylanguage", "english");
                langprefsedt.apply();
            }
        });

        arabiclang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managerbtn.setText(R.string.login_ar);
                langprefsedt.putString("mylanguage", "arabic");
                langprefsedt.apply();
            }
        });
        aramexlgnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aramexlogin = new Intent(RoleSelectionActivity.this, AramexLogin.class);
                startActivity(aramexlogin);
            }
        });
        managerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginmanager = new Intent(RoleSelectionActivity.this, LoginAsManager.class);
                startActivity(loginmanager);
            }
        });
    }
}
