/*
 * Signs in a head-branch administrator by checking the entered username and password against a
 * database record looked up by the entered id. A click reads the three fields into instance
 * strings. If none is empty, it shows a progress dialog and starts a one-time asynchronous read.
 * The callback compares the credentials, and on a match writes the account details and a
 * superadmin role into shared preferences before opening AdminAfterLogin and closing this screen.
 * Empty fields, an unknown id or wrong credentials each end in a centered custom toast built from
 * the correct_toast layout.
 */
package com.melvivo.requeststore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LoginAsAdmin extends AppCompatActivity {

    EditText headuname;
    EditText headupasswd;
    EditText headrstid;
    Button headadminlogin;
    /**
     * Filled on each click and read again later inside the database callback, so they hold the
     * values typed at the moment of the click.
     */
    String hunm;
    String hupsd;
    String hudid;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_as_admin);

        headuname = findViewById(R.id.headuname);
        headupasswd = findViewById(R.id.headupasswd);
        headrstid = findViewById(R.id.headrstid);
        headadminlogin = findViewById(R.id.headadminlogin);
        // Created once and reused by every login attempt; touches outside it do not dismiss it, so
        // it stays up until the callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);

        headadminlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hunm = headuname.getText().toString();
                hupsd = headupasswd.getText().toString();
                hudid = headrstid.getText().toString();
                // Every field must be non-empty; input is not trimmed, so a single space counts as
                // filled in.
                if (!hunm.equals("") && !hupsd.equals("") && !hudid.equals("")) {
                    pd.setTitle("الرجاء الانتظار...");
                    pd.show();
                    FirebaseDatabase rootNodef68d5 = FirebaseDatabase.getInstance("https://menu-database.example");
                    DatabaseReference mydatabasea68d5 = rootNodef68d5.getReference();
                    // Reads the record under ResturantHeadBranch keyed by the entered id; the
                    // listener fires a single time and then detaches.
                    mydatabasea68d5.child("ResturantHeadBranch").child(hudid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A missing record means the id does not exist, which gets its own
                            // message in the else branch instead of a credentials failure.
                            if (dataSnapshot.exists()) {
                                // Each value is turned into a string so it can be compared with
                                // the text the user typed.
                                String usernamef = dataSnapshot.child("User_Name").getValue().toString();
                                String pass = dataSnapshot.child("Password").getValue().toString();
                                String headmbno = dataSnapshot.child("Mobile").getValue().toString();
                                String headname = dataSnapshot.child("Name").getValue().toString();

                                // Both the username and the password must match exactly, including
                                // letter case.
                                if (hunm.equals(usernamef) && hupsd.equals(pass)) {
                                    Toast.makeText(LoginAsAdmin.this, "Login Successfull", Toast.LENGTH_SHORT).show();
                                    // Saves the id, credentials, mobile and name under
                                    // restdefaults; commit writes synchronously, so the values are
                                    // on disk before the next screen starts.
                                    SharedPreferences restdefaults = getSharedPreferences("restdefaults", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = restdefaults.edit();
                                    editor.putString("headiddefault", hudid);
                                    editor.putString("headusernamedefaults", hunm); // storing string
                                    editor.putString("headpassworddefaults", hupsd);
                                    editor.putString("headmob", headmbno);
                                    editor.putString("headname", headname); // storing string
                                    editor.commit();
                                    // The role is kept in its own preferences file,
                                    // typeasdefaults, under the key loginas.
                                    SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", MODE_PRIVATE);
                                    SharedPreferences.Editor typeditors = typeasdefaults.edit();
                                    typeditors.putString("loginas","superadmin");  // storing string
                                    typeditors.commit();
                                    // The dialog is dismissed on each path of this callback before
                                    // moving on or showing a message.
                                    pd.dismiss();
                                    Intent in = new Intent(LoginAsAdmin.this, AdminAfterLogin.class);
                                    startActivity(in);
                                    // Finishing removes this screen from the back stack, so Back
                                    // from the admin screen does not return here.
                                    finish();
                                } else {
                                    pd.dismiss();
                                    LayoutInflater inflater = getLayoutInflater();
                                    //Setting the View of the Toast to our Custom Layout
                                    @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                    //Get reference of Widgets from Custom Layout

                                    TextView text = customtoastview.findViewById(R.id.text);

                                    //Setting the text of Toast
                                    text.setText("فشل تسجيل الدخول ، تحقق من اسم المستخدم وكلمة المرور");
                                    // The toast is built by hand so it can use the inflated custom
                                    // view, centered vertically and shown for the long duration.
                                    Toast toastobj = new Toast(getApplicationContext());
                                    toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toastobj.setDuration(Toast.LENGTH_LONG);
                                    toastobj.setView(customtoastview);
                                    toastobj.show();

                                }
                            } else {
                                // Reached when no record exists for the entered id.
                                pd.dismiss();
                                LayoutInflater inflater = getLayoutInflater();
                                //Setting the View of the Toast to our Custom Layout
                                @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                //Get reference of Widgets from Custom Layout

                                TextView text = customtoastview.findViewById(R.id.text);

                                //Setting the text of Toast
                                text.setText("معرف المتجر غير صحيح");
                                Toast toastobj = new Toast(getApplicationContext());
                                toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toastobj.setDuration(Toast.LENGTH_LONG);
                                toastobj.setView(customtoastview);
                                toastobj.show();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
                else {
                    // Reached without any database access when a field is empty; no progress
                    // dialog was shown here, so none is dismissed.
                    LayoutInflater inflater = getLayoutInflater();
                    //Setting the View of the Toast to our Custom Layout
                    @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    //Get reference of Widgets from Custom Layout

                    TextView text = customtoastview.findViewById(R.id.text);

                    //Setting the text of Toast
                    text.setText("الرجاء ادخال معلومات كامله وصحيحه");
                    Toast toastobj = new Toast(getApplicationContext());
                    toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toastobj.setDuration(Toast.LENGTH_LONG);
                    toastobj.setView(customtoastview);
                    toastobj.show();
                }

            }
        });
    }

}
