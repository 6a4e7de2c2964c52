/*
 * Login screen that accepts exactly two branch logins, each a fixed branch id with its own fixed
 * password. A match saves the role and the branch id in shared preferences, then opens AramexHome.
 * It also closes the role-selection screen if one is still open, and closes itself. Any other
 * input shows a red custom toast instead. Hints, button text and the error text follow the
 * language stored in preferences.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AramexLogin extends AppCompatActivity {

    EditText aramexbranchid,aramexpasswordid;
    Button aramexloginbtn;
    /**
     * Read once in onCreate; the click handler reuses this value for the error text rather than
     * reading preferences again.
     */
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aramex_login);

        aramexbranchid=(EditText)findViewById(R.id.aramexbranchid);
        aramexpasswordid=(EditText) findViewById(R.id.aramexpasswordid);
        aramexloginbtn=(Button)findViewById(R.id.aramexloginbtn);

        SharedPreferences languageprefbox = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        // Defaults to "arabic" when no language has been saved yet.
        mylanguage = languageprefbox.getString("mylanguage", "arabic");

        // Any saved value other than "arabic" gets the English hints.
        if (mylanguage.equals("arabic")){

            aramexbranchid.setHint("أدخل معرف الفرع");
            aramexpasswordid.setHint("ادخل الرمز السري");
            aramexloginbtn.setText("تسجيل دخول");
        }
        else{
            aramexbranchid.setHint("Enter Branch Id");
            aramexpasswordid.setHint("Enter Password");
            aramexloginbtn.setText("Log In");
        }

        aramexloginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so leading or trailing spaces still match; the
                // comparison below is exact and case-sensitive.
                String branchid = aramexbranchid.getText().toString().trim();
                String branchpassword = aramexpasswordid.getText().toString().trim();
                
                // The two accepted branches run the same steps and differ only in the branch id
                // written to preferences.
                if (branchid.equals("Nuzhah") && branchpassword.equals("NUZHAH_BRANCH_PASSWORD")){

                    SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", Context.MODE_PRIVATE);
                    SharedPreferences.Editor typeasdefaultsEditor=typeasdefaults.edit();
                    // Records which role is logged in, under the "loginas" key.
                    typeasdefaultsEditor.putString("loginas", "aramex");
                    typeasdefaultsEditor.apply();

                    SharedPreferences aramexbranchbox = getSharedPreferences("aramexbranchbox", Context.MODE_PRIVATE);
                    SharedPreferences.Editor aramexbranchboxEditor=aramexbranchbox.edit();
                    // AramexOptions reads this key and falls back to "Nuzhah". apply() writes to
                    // disk later but updates the in-memory preferences at once, so the next screen
                    // already sees the new branch.
                    aramexbranchboxEditor.putString("aramexbranchid", "Nuzhah");
                    aramexbranchboxEditor.apply();

                    // rsinstance is a static handle to the role-selection screen. Finishing it
                    // here, and this screen below, means Back from AramexHome returns to neither.
                    if (RoleSelectionActivity.rsinstance!=null) {
                        RoleSelectionActivity.rsinstance.finish();
                    }
                    Intent gotoaramexhome = new Intent(AramexLogin.this,AramexHome.class);
                    startActivity(gotoaramexhome);
                    finish();
                }
                else if (branchid.equals("Muhammadiyah") && branchpassword.equals("MUHAMMADIYAH_BRANCH_PASSWORD")){

                    SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", Context.MODE_PRIVATE);
                    SharedPreferences.Editor typeasdefaultsEditor=typeasdefaults.edit();
                    typeasdefaultsEditor.putString("loginas", "aramex");
                    typeasdefaultsEditor.apply();

                    SharedPreferences aramexbranchbox = getSharedPreferences("aramexbranchbox", Context.MODE_PRIVATE);
                    SharedPreferences.Editor aramexbranchboxEditor=aramexbranchbox.edit();
                    aramexbranchboxEditor.putString("aramexbranchid", "Muhammadiyah");
                    aramexbranchboxEditor.apply();

                    if (RoleSelectionActivity.rsinstance!=null) {
                        RoleSelectionActivity.rsinstance.finish();
                    }
                    Intent gotoaramexhome = new Intent(AramexLogin.this,AramexHome.class);
                    startActivity(gotoaramexhome);
                    finish();
                }

                else{

                    LayoutInflater inflater = getLayoutInflater();
                    // A failed login keeps the user on this screen and only shows the message.
                    final View customToastroot = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView textic = (TextView) customToastroot.findViewById(R.id.text);
                    // Only "arabic" and "english" set a message; any other saved language leaves
                    // the text view with whatever text the layout gives it.
                    if (mylanguage.equals("arabic")){
                        textic.setText("معرف الفرع او كلمة المرور غير صحيحه");
                    }else if (mylanguage.equals("english")) {
                        textic.setText("Branch Id or Password is Incorrect");
                    }

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(customToastroot);
                    toast.show();
                }

            }
        });
    }
}
