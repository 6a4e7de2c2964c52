/*
 * Shows a branch's settings screen with its ID and address, a row of buttons, and today's order
 * count, sales total and order-acceptance percentage. onCreate reads the branch and language
 * preferences, calls setlanguage to label everything in Arabic or English, then calls getstats.
 * getstats first fills the acceptance figure from locally stored values, then runs a one-time
 * database query whose callback overwrites the order and sales labels. The language dialog saves
 * the choice, broadcasts it and calls setlanguage again, which redraws from the shared fields
 * todayordercount, todaysales and myacipr. The other six buttons each show the same notice toast.
 */
package com.melvivo.requeststore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class AccountSettingsManager extends AppCompatActivity {
    /**
     * Root reference of the database, used only by getstats to query today's orders.
     */
    DatabaseReference mydatabase;
    Button sendordersbtn, csrvbtn, termsbtn, prvbtn, useappbtn, warnsbtn,
            changelangbtn;
    Toast toast;
    View vlayout;
    TextView branchidtxv, barnchadrtxv, stngtitle,
            nmorderstxv, nmsalestxv, nmaccepttxv;
    SharedPreferences langprefs;
    private SharedPreferences spbranch;
    /**
     * Branch details copied from the "branchdefaults" preferences in onCreate; setlanguage reads
     * the plain fields for Arabic and the "en" fields for English.
     */
    String mylanguage, getname, getadr, getcity, getnameen, getadren, getcityen,
            mybranchfullid, mybranchheadpart, mybranchidpart;
    /**
     * Running totals that getstats' callback adds to; they start at zero and getstats runs once
     * per onCreate, so each screen instance counts each order once.
     */
    long todayordercount = 0;
    double todaysales = 0;
    /**
     * Acceptance percentage from 0 to 100, set by qaboolmethod; 0 makes setlanguage show a bare
     * "%" instead of a number.
     */
    int myacipr = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings_manager);
        // Passing 0 for both animations makes the screen appear without a transition;
        // onBackPressed does the same when leaving.
        overridePendingTransition(0, 0);

        sendordersbtn    = (Button) findViewById(R.id.sendordersbtn);
        csrvbtn          = (Button) findViewById(R.id.csrvbtn);
        nmaccepttxv      = (TextView) findViewById(R.id.nmaccepttxv);
        nmsalestxv       = (TextView) findViewById(R.id.nmsalestxv);
        nmorderstxv      = (TextView) findViewById(R.id.nmorderstxv);
        warnsbtn         = (Button) findViewById(R.id.warnsbtn);
        changelangbtn    = (Button) findViewById(R.id.changelangbtn);
        useappbtn        = (Button) findViewById(R.id.useappbtn);
        prvbtn           = (Button) findViewById(R.id.prvbtn);
        termsbtn         = (Button) findViewById(R.id.termsbtn);
        branchidtxv      = (TextView) findViewById(R.id.branchidtxv);
        barnchadrtxv     = (TextView) findViewById(R.id.barnchadrtxv);
        stngtitle        = (TextView) findViewById(R.id.stngtitle);

        // Inflates the notice layout once; every "under development" button reuses this same view
        // in a fresh Toast.
        LayoutInflater inflater = getLayoutInflater();
        vlayout = inflater.inflate(R.layout.correct_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) vlayout.findViewById(R.id.text);
        text.setText("Under Development...");
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vlayout);

        // getReference() with no path gives the database root, so the query in getstats builds its
        // full path with child() calls.
        mydatabase     = FirebaseDatabase.getInstance("https://YOUR-FIREBASE-DATABASE.firebaseio.com").getReference();
        langprefs      = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        // With no saved choice the screen starts in Arabic; setlanguage treats every value other
        // than "arabic" as English.
        mylanguage     = langprefs.getString("mylanguage", "arabic");
        spbranch       = getSharedPreferences("branchdefaults", Context.MODE_PRIVATE);

        getname        = spbranch.getString("branchname", "لا توجد");
        // When no English name or address is saved, the Arabic value is used, so the English
        // header still shows something.
        getnameen      = spbranch.getString("branchnameen", getname);
        getadr         = spbranch.getString("branchaddress", "لا توجد");
        getadren       = spbranch.getString("branchaddressen", getadr);
        getcity        = spbranch.getString("branchcity", " ");
        getcityen      = spbranch.getString("branchcityen", " ");
        // The ID is expected as "head-branch", for example "A-12", giving head "A" and branch
        // "12"; only the first two pieces are kept, so "A-12-3" also gives "A" and "12". The
        // default gives "notfound" for both.
        mybranchfullid = spbranch.getString("branchid", "notfound-notfound");
        String[] branchidwhole = mybranchfullid.split("-");
        mybranchheadpart = branchidwhole[0];
        mybranchidpart   = branchidwhole[1];

        // setlanguage runs first and draws the stats with their zero values. getstats then sets
        // the acceptance text at once and replaces the order and sales text when the query
        // returns.
        setlanguage();
        getstats();

        // Terms — "Under Development"
        termsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any toast still showing and builds a new one around the shared view, so
                // repeated taps replace the notice rather than queue behind it.
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });

        // Privacy Policy — "Under Development"
        prvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });

        // How to use App — "Under Development"
        useappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });

        // Change Language dialog
        changelangbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has no title bar and cannot be closed by tapping outside, so the user
                // must choose Arabic, English or the close button.
                final Dialog lrer = new Dialog(AccountSettingsManager.this);
                lrer.getWindow().setWindowAnimations(R.style.AppTheme);
                lrer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lrer.setContentView(R.layout.lang_lyt);
                lrer.setCanceledOnTouchOutside(false);
                lrer.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.WHITE));
                lrer.show();
                Button btarabic = (Button) lrer.findViewById(R.id.buttonarabic);
                Button btenglish = (Button) lrer.findViewById(R.id.buttonenglish);
                Button nocmgl = (Button) lrer.findViewById(R.id.buttonnocmgl);
                TextView mysubtitle = (TextView) lrer.findViewById(R.id.cmgltxv);
                mysubtitle.setText("حدد الخيار");
                nocmgl.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { lrer.dismiss(); }
                });
                btarabic.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Saves the choice where onCreate looks for it. The broadcast uses the
                        // action "Language_Reverted" so other listening components can react. The
                        // field is updated before setlanguage because setlanguage reads
                        // mylanguage, not the preferences.
                        SharedPreferences lanpref = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
                        SharedPreferences.Editor lanprefed = lanpref.edit();
                        lanprefed.putString("mylanguage", "arabic");
                        lanprefed.apply();
                        Intent langrevrted = new Intent("Language_Reverted");
                        sendBroadcast(langrevrted);
                        mylanguage = "arabic";
                        setlanguage();
                        lrer.dismiss();
                    }
                });
                btenglish.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Same steps as the Arabic button, with "english" stored and applied.
                        SharedPreferences lanpref = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
                        SharedPreferences.Editor lanprefed = lanpref.edit();
                        lanprefed.putString("mylanguage", "english");
                        lanprefed.apply();
                        Intent langrevrted = new Intent("Language_Reverted");
                        sendBroadcast(langrevrted);
                        mylanguage = "english";
                        setlanguage();
                        lrer.dismiss();
                    }
                });
            }
        });

        // Warnings — "Under Development"
        warnsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });

        // Customer Service — "Under Development"
        csrvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });

        // Send Orders — "Under Development"
        sendordersbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
                toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(vlayout);
                toast.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves without a transition, matching the entry in onCreate.
        overridePendingTransition(0, 0);
    }

    /**
     * Arabic text is right-aligned and English text left-aligned. The language button always shows
     * the label of the other language. The stats text is rebuilt from the current field values, so
     * it shows the latest query result if it has already arrived.
     */
    private void setlanguage() {
        if (mylanguage.equals("arabic")) {
            branchidtxv.setText("معرف الفرع : " + mybranchfullid);
            barnchadrtxv.setText(getname + " - " + getadr + " - " + getcity);
            branchidtxv.setGravity(Gravity.RIGHT);
            barnchadrtxv.setGravity(Gravity.RIGHT);
            termsbtn.setText(R.string.terms_ar);
            prvbtn.setText(R.string.prvpolicy_ar);
            useappbtn.setText(R.string.useapp_ar);
            changelangbtn.setText(R.string.changelang_en);
            csrvbtn.setText(R.string.cstsrv_ar);
            warnsbtn.setText(R.string.notification_ar);
            sendordersbtn.setText(R.string.sendorder_ar);
            stngtitle.setText("الاعدادات");
            nmorderstxv.setText("طلبات\n" + todayordercount);
            nmsalestxv.setText("المبيعات\n" + todaysales + " ريال");
            if (myacipr > 0) {
                nmaccepttxv.setText("قبول طلبات\n" + myacipr + "%");
            } else {
                nmaccepttxv.setText("قبول طلبات\n%");
            }
        } else {
            branchidtxv.setText("Branch ID : " + mybranchfullid);
            barnchadrtxv.setText(getnameen + " - " + getadren + " - " + getcityen);
            branchidtxv.setGravity(Gravity.LEFT);
            barnchadrtxv.setGravity(Gravity.LEFT);
            termsbtn.setText(R.string.terms_en);
            prvbtn.setText(R.string.prvpolicy_en);
            useappbtn.setText(R.string.useapp_en);
            changelangbtn.setText(R.string.changelang_ar);
            csrvbtn.setText(R.string.cstsrv_en);
            warnsbtn.setText(R.string.notification_en);
            sendordersbtn.setText(R.string.sendorder_en);
            stngtitle.setText("Settings");
            nmorderstxv.setText("Orders\n" + todayordercount);
            nmsalestxv.setText("Sales\n" + todaysales + " SAR");
            if (myacipr > 0) {
                nmaccepttxv.setText("Accept\nOrders\n" + myacipr + "%");
            } else {
                nmaccepttxv.setText("Accept\nOrders\n%");
            }
        }
    }

    /**
     * Today's window starts at local midnight and runs 86,400,000 ms (24 hours) from there. Orders
     * under ResturantOrders/head/branch are sorted by their "date" value, and the last 200 inside
     * that range are read once.
     */
    private void getstats() {
        qaboolmethod();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // For example, a call at 15:30 moves cal back to 00:00:00.000 of the same day, and
        // todaymsls is that instant in milliseconds.
        long todaymsls = cal.getTimeInMillis();
        // Today's delivered orders: count and total sales
        mydatabase.child("ResturantOrders").child(mybranchheadpart)
                .child(mybranchidpart).orderByChild("date")
                .startAt(todaymsls).endAt(todaymsls + 86400000)
                .limitToLast(200).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only orders whose "process" equals "ofd-dlvrd" are counted; for those, a
                        // present "price" is parsed as a double and added, and a missing price
                        // adds nothing.
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot orderstat : dataSnapshot.getChildren()) {
                                if (orderstat.child("process").getValue().toString().equals("ofd-dlvrd")) {
                                    todayordercount++;
                                    if (orderstat.child("price").getValue() != null) {
                                        double mytprcee = Double.parseDouble(orderstat.child("price").getValue().toString());
                                        todaysales = todaysales + mytprcee;
                                    } else {
                                        todaysales = todaysales + 0.0;
                                    }
                                }
                            }
                            // Rounds the total to one decimal place: for example, 45.678 × 10 =
                            // 456.78, which rounds to 457, and 457 / 10 = 45.7.
                            todaysales = (double) Math.round(todaysales * 10) / 10;
                            if (mylanguage.equals("arabic")) {
                                nmorderstxv.setText("طلبات\n" + todayordercount);
                                nmsalestxv.setText("المبيعات\n" + todaysales + " ريال");
                            } else {
                                nmorderstxv.setText("Orders\n" + todayordercount);
                                nmsalestxv.setText("Sales\n" + todaysales + " SAR");
                            }
                        } else {
                            // No orders in range: both figures are reset to zero and shown as
                            // such.
                            todayordercount = 0;
                            todaysales = 0.0;
                            if (mylanguage.equals("arabic")) {
                                nmorderstxv.setText("طلبات\n" + todayordercount);
                                nmsalestxv.setText("المبيعات\n" + todaysales + " ريال");
                            } else {
                                nmorderstxv.setText("Orders\n" + todayordercount);
                                nmsalestxv.setText("Sales\n" + todaysales + " SAR");
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    /**
     * Reads an acceptance count and the time it was saved from "storeqaboolorderbox". The count is
     * shown only if it was saved on today's calendar date. The default time of 1000 ms falls on 1
     * January 1970, so a value that was never saved is not shown.
     */
    private void qaboolmethod() {
        SharedPreferences acptprefs = getSharedPreferences("storeqaboolorderbox", Context.MODE_PRIVATE);
        int myacptrate = acptprefs.getInt("qaboolvalue", 0);
        long acptmls = acptprefs.getLong("myqaboolday", 1000);
        Log.d("myacptrate", "myacptrate " + myacptrate + " acptmls " + acptmls);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar pcal = Calendar.getInstance();
        pcal.setTimeInMillis(acptmls);
        int pday = pcal.get(Calendar.DAY_OF_MONTH);
        int pmonth = pcal.get(Calendar.MONTH);
        int pyear = pcal.get(Calendar.YEAR);
        Calendar ecal = Calendar.getInstance();
        ecal.setTimeInMillis(currentTimeMillis);
        int eday = ecal.get(Calendar.DAY_OF_MONTH);
        int emonth = ecal.get(Calendar.MONTH);
        int eyear = ecal.get(Calendar.YEAR);
        // The acceptance rate only counts if it was stored today
        if (pday == eday && pmonth == emonth && pyear == eyear) {
            if (myacptrate >= 1) {
                // Each accepted order counts as 7 percent, capped at 100: 10 gives 70%, and 15
                // gives 105, which is cut to 100%.
                myacipr = myacptrate * 7;
                if (myacipr > 100) { myacipr = 100; }
                final String Localarab = "arabic";
                final String Localeng = "english";
                final String Localurd = "urdu";
                if (mylanguage.equals(Localarab)) {
                    nmaccepttxv.setText("قبول طلبات\n" + myacipr + "%");
                } else if (mylanguage.equals(Localeng)) {
                    nmaccepttxv.setText("Accept\nOrders\n" + myacipr + "%");
                } else if (mylanguage.equals(Localurd)) {
                    // This method also has an Urdu label, but setlanguage shows English for
                    // "urdu". For any language outside these three the text is left unchanged
                    // here.
                    nmaccepttxv.setText("آرڈرز قبول\n" + myacipr + "%");
                }
            } else {
                // A count below 1 leaves myacipr at 0 and shows only "%".
                if (mylanguage.equals("arabic")) {
                    nmaccepttxv.setText("قبول طلبات\n%");
                } else {
                    nmaccepttxv.setText("Accept\nOrders\n%");
                }
            }
        } else {
            if (mylanguage.equals("arabic")) {
                nmaccepttxv.setText("قبول طلبات\n%");
            } else {
                nmaccepttxv.setText("Accept\nOrders\n%");
            }
        }
    }
}
