/*
 * Signs in a branch manager from a combined id of the form head-branch and a branch password, in
 * the interface language saved in preferences. onCreate wires the views, opens the database root
 * once and applies Arabic or English labels through setlanguage. A click trims both fields,
 * rejects empty or badly formed ids locally, then splits the id and reads that branch's password
 * once. On a match it stores the id parts and a manager role in shared preferences, marks the
 * branch active in the database and opens MainActivity. Otherwise it shows a centered custom toast
 * in the saved language.
 */
package com.melvivo.requeststore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class LoginAsManager extends AppCompatActivity {

    EditText managerpasswordid, managerbranchid;
    String mngbrid, mngpsswd;
    Button managerlogin;
    /**
     * Root reference created once in onCreate and shared by the click handler and the callback
     * that writes branch status.
     */
    DatabaseReference mydatabasea68d7;
    /**
     * Set from the split id just before the read, then used again in the callback to build the
     * preference values and the status path.
     */
    String headidpart;
    String branchidpart;
    /**
     * Points at the most recently created instance, since onCreate assigns it each time it runs.
     */
    public static LoginAsManager lam;
    ProgressDialog pd;
    SharedPreferences langprefs;
    /**
     * Language code read once in onCreate; only the exact value arabic selects Arabic text, and
     * anything else gives English.
     */
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_as_manager);
        lam = LoginAsManager.this;
        managerpasswordid = findViewById(R.id.managerpasswordid);
        managerbranchid = findViewById(R.id.managerbranchid);
        managerlogin = findViewById(R.id.managerlogin);
        FirebaseDatabase rootNodea68d7 = FirebaseDatabase.getInstance("https://menu-database.example");
        mydatabasea68d7 = rootNodea68d7.getReference();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        langprefs = getSharedPreferences("languageprefbox",MODE_PRIVATE);
        // Falls back to arabic when no language has been saved.
        mylanguage = langprefs.getString("mylanguage","arabic");
        // Must run after the views are found, because it sets their hints and button text.
        setlanguage();
        managerlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both values are trimmed, so surrounding spaces neither count as input nor take
                // part in the password comparison.
                mngbrid = managerbranchid.getText().toString().trim();
                mngpsswd = managerpasswordid.getText().toString().trim();
                if (!mngbrid.equals("") && !mngpsswd.equals("")) {
                    // "head-branch": a part after the "-", and no character that a database path refuses
                    if (mngbrid.split("-").length < 2 || mngbrid.matches(".*[.#$\\[\\]].*")) {
                        LayoutInflater inflater = getLayoutInflater();
                        //Setting the View of the Toast to our Custom Layout
                        @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        //Get reference of Widgets from Custom Layout

                        TextView text = customtoastview.findViewById(R.id.text);

                        //Setting the text of Toast
                        if(mylanguage.equals("arabic")) {
                            text.setText("معرف الفرع غير صحيح");
                        } else {
                            text.setText("Branch id is incorrect");
                        }
                        Toast toastobj = new Toast(getApplicationContext());
                        toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toastobj.setDuration(Toast.LENGTH_LONG);
                        toastobj.setView(customtoastview);
                        toastobj.show();
                    } else {
                        // The progress text follows the saved language, like every message on this
                        // screen.
                        if(mylanguage.equals("arabic")) {
                            pd.setTitle("تسجيل دخول");
                            pd.setMessage("الرجاء الانتظار...");
                        } else {
                            pd.setTitle("Log In");
                            pd.setMessage("Please Wait...");
                        }
                        pd.show();
                        // Only the first two parts are used; for 12-3 the head part is 12 and the
                        // branch part is 3.
                        String[] parts = mngbrid.split("-");
                        headidpart = parts[0];
                        branchidpart = parts[1];
                        // Reads the single Branch_Password value at BranchesWithHead/head/branch
                        // once, rather than the whole branch record.
                        mydatabasea68d7.child("BranchesWithHead").child(headidpart).child(branchidpart).child("Branch_Password").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A null value means nothing is stored at that path, so the head
                                // or branch part is unknown and the branch id message is shown.
                                if (dataSnapshot.getValue() != null) {
                                    String userpswd = dataSnapshot.getValue().toString();
                                    Log.d("mypswd", "checking branch password");
                                    // Exact, case-sensitive comparison with the trimmed input.
                                    if (userpswd.equals(mngpsswd)) {
                                        // Keeps the full id, the branch part and the head part
                                        // separately; apply saves in the background, while the
                                        // in-memory values can be read at once.
                                        SharedPreferences branchdefaults = getSharedPreferences("branchdefaults", MODE_PRIVATE);
                                        SharedPreferences.Editor brdfts = branchdefaults.edit();
                                        brdfts.putString("branchid", headidpart + "-" + branchidpart);
                                        brdfts.putString("branchiddefault", branchidpart);
                                        brdfts.putString("managerheadid", headidpart);
                                        brdfts.apply();
                                        SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", MODE_PRIVATE);
                                        SharedPreferences.Editor typeditors = typeasdefaults.edit();
                                        // Marks the role for later screens in typeasdefaults under
                                        // the key loginas.
                                        typeditors.putString("loginas", "manager");
                                        typeditors.apply();
                                        // updateChildren merges only the active key into
                                        // BranchesStatus/head/branch and leaves other keys there
                                        // unchanged; the write is not awaited before moving on.
                                        Map<String, Object> mventrystatus = new HashMap<String, Object>();
                                        mventrystatus.put("active","yes");
                                        mydatabasea68d7.child("BranchesStatus").child(headidpart).child(branchidpart).updateChildren(mventrystatus);
                                        pd.dismiss();
                                        Intent in = new Intent(LoginAsManager.this, MainActivity.class);
                                        // This screen is not finished, so it stays beneath
                                        // MainActivity in the back stack.
                                        startActivity(in);
                                    } else {
                                        pd.dismiss();
                                        LayoutInflater inflater = getLayoutInflater();
                                        //Setting the View of the Toast to our Custom Layout
                                        @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                        //Get reference of Widgets from Custom Layout

                                        TextView text = customtoastview.findViewById(R.id.text);

                                        //Setting the text of Toast

                                        if(mylanguage.equals("arabic")) {
                                            text.setText("فشل تسجيل الدخول ، الرجاء ادخل كلمة المرور صحيح");
                                        } else {
                                            text.setText("Login failed,Please enter correct Password");
                                        }
                                        Toast toastobj = new Toast(getApplicationContext());
                                        toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toastobj.setDuration(Toast.LENGTH_LONG);
                                        toastobj.setView(customtoastview);
                                        toastobj.show();
                                    }
                                } else {
                                    pd.dismiss();
                                    LayoutInflater inflater = getLayoutInflater();
                                    //Setting the View of the Toast to our Custom Layout
                                    @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                    //Get reference of Widgets from Custom Layout

                                    TextView text = customtoastview.findViewById(R.id.text);

                                    //Setting the text of Toast
                                    if(mylanguage.equals("arabic")) {
                                        text.setText("معرف الفرع غير صحيح");
                                    } else {
                                        text.setText("Branch id is incorrect");

                                    }
                                    Toast toastobj = new Toast(getApplicationContext());
                                    toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toastobj.setDuration(Toast.LENGTH_LONG);
                                    toastobj.setView(customtoastview);
                                    toastobj.show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read only closes the progress dialog; no message is
                                // shown.
                                pd.dismiss();
                            }

                        });
                    }
                } else {
                    // Reached without any database access when either trimmed field is empty.
                    LayoutInflater inflater = getLayoutInflater();
                    //Setting the View of the Toast to our Custom Layout
                    @SuppressLint("InflateParams") View customtoastview = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    //Get reference of Widgets from Custom Layout

                    TextView text = customtoastview.findViewById(R.id.text);

                    //Setting the text of Toast
                    if(mylanguage.equals("arabic")) {
                        text.setText("الرجاء ادخال معلومات كامله وصحيحه");
                    } else {
                        text.setText("Please enter complete and correct information");
                    }
                    Toast toastobj = new Toast(getApplicationContext());
                    toastobj.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toastobj.setDuration(Toast.LENGTH_LONG);
                    toastobj.setView(customtoastview);
                    toastobj.show();
                }
            }
        });
    }
    /**
     * Applies the Arabic or English string resources to the two hints and the button, using the
     * language read in onCreate.
     */
    private void setlanguage() {
        if(mylanguage.equals("arabic")) {
            managerbranchid.setHint(R.string.branchid_ar);
            managerpasswordid.setHint(R.string.branchpswd_ar);
            managerlogin.setText(R.string.login_ar);
        } else {
            managerbranchid.setHint(R.string.branchid_en);
            managerpasswordid.setHint(R.string.branchpswd_en);
            managerlogin.setText(R.string.login_en);
        }
    }
}
