/*
 * Signs a shop in against the OnlySendOrderShops records of the realtime database, or opens the
 * sign-up screen. The sign-in button requires both fields, then reads once every record whose
 * Shop_Mobile equals the typed user name and compares each record's Shop_Password with the typed
 * password. On a match it stores the login type and the shop's fields in two preference files,
 * opens SendOrdersHome and finishes; without one it shows an error toast. Results arrive in an
 * asynchronous callback, so the click handler returns before any check is done.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ChooseSignInSignUp extends AppCompatActivity {

    /**
     * onlyheaduname holds the shop's mobile number, which is matched against Shop_Mobile.
     */
    EditText onlyheaduname, onlyheadupasswd;
    Button onlysendorderssigninbtn, onlysendorddrsignupbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sign_in_sign_up);

        onlyheaduname = findViewById(R.id.onlyheaduname);
        onlyheadupasswd = findViewById(R.id.onlyheadupasswd);
        onlysendorddrsignupbtn = findViewById(R.id.onlysendorddrsignupbtn);
        onlysendorderssigninbtn = findViewById(R.id.onlysendorderssigninbtn);

        onlysendorderssigninbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String getusernametxt = onlyheaduname.getText().toString();
                final String getpasswdtxt = onlyheadupasswd.getText().toString();
                // Only fully empty fields are rejected; a field holding spaces passes and goes to
                // the query as typed.
                if (getusernametxt.equals("") || getpasswdtxt.equals(""))

                {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    // The prompt asks for complete and correct details; it uses the custom
                    // correct_toast layout, centred vertically, for the long toast duration.
                    text.setText("الرجاء ادخال معلومات كامله وصحيحه");

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                } else {
                    FirebaseDatabase database = FirebaseDatabase.getInstance("https://shop-database.example");
                    DatabaseReference myRef = database.getReference().child("OnlySendOrderShops");
                    // orderByChild with equalTo fetches only records whose Shop_Mobile equals the
                    // text exactly, and the single-value listener runs once and then detaches.
                    myRef.orderByChild("Shop_Mobile").equalTo(getusernametxt).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // No snapshot means no record has that mobile number; that branch
                            // shows the same message as a wrong password, so the toast does not
                            // say which of the two was wrong.
                            if (dataSnapshot.exists()) {
                                boolean signedin = false;
                                for (DataSnapshot osodsnapshot : dataSnapshot.getChildren()) {
                                    // Every matched record must hold all seven fields read here,
                                    // since getValue() returns null for a missing child and
                                    // toString() then throws NullPointerException.
                                    String Shmobiledb = osodsnapshot.child("Shop_Mobile").getValue().toString();
                                    String Shopiddb = osodsnapshot.getKey();
                                    String Shopnamedb = osodsnapshot.child("Shop_Name").getValue().toString();
                                    String Shopcitydb = osodsnapshot.child("Shop_City").getValue().toString();
                                    String Shopcountrycodedb = osodsnapshot.child("Shop_Countrycode").getValue().toString();
                                    String Shopcountrydb = osodsnapshot.child("Shop_Country").getValue().toString();
                                    String Shoppassworddb = osodsnapshot.child("Shop_Password").getValue().toString();
                                    String Shopavatardb = osodsnapshot.child("Shop_Pic").getValue().toString();

                                    // Plain, case-sensitive string equality with the stored value.
                                    if (Shoppassworddb.equals(getpasswdtxt)) {
                                        // The loop goes on after a match, so when several records
                                        // share one mobile number, each one whose password matches
                                        // is written in turn and the last one stays in the
                                        // preferences.
                                        signedin = true;
                                        //Make Passwoed Right
                                        //Goto onlsendorders page
                                        //1- set loginas value to onlysendorders
                                        //2- set local oso sotre info to shared

                                        SharedPreferences.Editor mylogintype = getSharedPreferences("typeasdefaults", Context.MODE_PRIVATE).edit();
                                        // commit() writes synchronously, so the login type is on
                                        // disk before the next screen starts.
                                        mylogintype.putString("loginas", "onlysendorders");
                                        mylogintype.commit();

                                        //--------------------------------//
                                        SharedPreferences.Editor storeinfopref = getSharedPreferences("onlysendordersprefbox", Context.MODE_PRIVATE).edit();
                                        // The record's key becomes Shop_Id; the remaining values
                                        // are copied as read from the record.
                                        storeinfopref.putString("Shop_Id", Shopiddb);
                                        storeinfopref.putString("Shop_Name", Shopnamedb);
                                        storeinfopref.putString("Shop_City", Shopcitydb);
                                        storeinfopref.putString("Shop_Country", Shopcountrydb);
                                        storeinfopref.putString("Shop_Countrycode", Shopcountrycodedb);
                                        storeinfopref.putString("Shop_Mobile", Shmobiledb);
                                        storeinfopref.putString("Shop_Password", Shoppassworddb);
                                        storeinfopref.putString("Shop_Pic", Shopavatardb);
                                        storeinfopref.commit();

                                        Intent SsofActvtoty = new Intent(ChooseSignInSignUp.this, SendOrdersHome.class);
                                        startActivity(SsofActvtoty);
                                        // finish() removes this screen from the back stack, so
                                        // Back from SendOrdersHome does not return to sign-in.
                                        finish();
                                    }
                                }//End Of For

                                // Reached when records with the mobile number exist but none has a
                                // matching password.
                                if (!signedin) {
                                    //Put Toast -- Wrong Password
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                                    TextView text = (TextView) layout.findViewById(R.id.text);
                                    text.setText("اسم المستخدم او كلمة المرور غير صحيحه");

                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            } else {
                                //Put Toast -- Wrong User Name
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = (TextView) layout.findViewById(R.id.text);
                                text.setText("اسم المستخدم او كلمة المرور غير صحيحه");

                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }

                        // A failed or denied read ends here with no message, and the button can
                        // simply be tapped again.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        });

        onlysendorddrsignupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-up screen opens on top without finishing this one, so Back returns
                // here.
                Intent ChooseSISUTP = new Intent(ChooseSignInSignUp.this, OnlySendOrdersSignUp.class);
                startActivity(ChooseSISUTP);
            }
        });

    }
}
