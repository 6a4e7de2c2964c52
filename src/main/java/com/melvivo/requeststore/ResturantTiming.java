/*
 * Collects opening hours for each weekday and saves them to the Firebase Realtime Database. Each
 * day button ticks its checkbox and opens PutTime with the day name under "dayvalue". The chosen
 * hours come back as a "Time_Picked" broadcast, and its receiver relabels and disables that day's
 * button and stores the encoded hours in the matching day field. The fix-time button checks that
 * at least one day is set and that a head id exists in the "restdefaults" preferences, then writes
 * all seven day fields under ResturantTimings and closes. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it listens only while this activity exists.
 */
package com.melvivo.requeststore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class ResturantTiming extends AppCompatActivity {

    Button sundaybtn,mondaybtn,tuesdaybtn,wednesdaybtn,thursdaybtn,fridaybtn,saturdaybtn,fixtimebtn;
    CheckBox sundaycb,mondaycb,tuesdaycb,wednesdaycb,thursdaycb,fridaycb,saturdaycb;
    /**
     * Each day field starts as "closed" and only the receiver replaces it. A day still "closed" at
     * upload is written as "closed", and the fix-time check treats all seven being "closed" as no
     * hours entered.
     */
    String daysunday = "closed";
    String daymonday = "closed";
    String daytuesday = "closed";
    String daywednesday = "closed";
    String daythursday = "closed";
    String dayfriday = "closed";
    String daysaturday = "closed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resturant_timing);

        sundaybtn = (Button)findViewById(R.id.sundaybtn);
        mondaybtn = (Button)findViewById(R.id.mondaybtn);
        tuesdaybtn = (Button)findViewById(R.id.tuesdaybtn);
        wednesdaybtn = (Button)findViewById(R.id.wednesdaybtn);
        thursdaybtn = (Button)findViewById(R.id.thursdaybtn);
        fridaybtn = (Button)findViewById(R.id.fridaybtn);
        saturdaybtn = (Button)findViewById(R.id.saturdaybtn);
        fixtimebtn = (Button)findViewById(R.id.fixtimebtn);

        sundaycb = (CheckBox)findViewById(R.id.sundaycheckbox);
        mondaycb = (CheckBox)findViewById(R.id.mondaycheckbox);
        tuesdaycb = (CheckBox)findViewById(R.id.tuesdaycheckbox);
        wednesdaycb = (CheckBox)findViewById(R.id.wednesdaycheckbox);
        thursdaycb = (CheckBox)findViewById(R.id.thursdaycheckbox);
        fridaycb = (CheckBox)findViewById(R.id.fridaycheckbox);
        saturdaycb = (CheckBox)findViewById(R.id.saturdaycheckbox);

        // The checkbox is ticked before PutTime opens, so it stays ticked whatever happens there;
        // only the day string fields decide what is uploaded. The "dayvalue" extra is a lowercase
        // English day name, and the receiver's branches expect those same lowercase names in
        // "dayval".
        sundaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sundaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","sunday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        // The receiver is registered here and paired with the unregister in onDestroy. All button
        // fields are already assigned above, so a broadcast handled from now on can relabel any
        // day.
        registerTimingReceiver();

        // The remaining six day buttons repeat the Sunday pattern, each with its own checkbox and
        // day name.
        mondaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mondaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","monday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        tuesdaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tuesdaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","tuesday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        wednesdaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wednesdaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","wednesday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        thursdaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thursdaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","thursday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        fridaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fridaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","friday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });

        saturdaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saturdaycb.setChecked(true);
                Intent puttime = new Intent(ResturantTiming.this,PutTime.class);
                Bundle day = new Bundle();
                day.putString("dayvalue","saturday");
                puttime.putExtras(day);
                startActivity(puttime);
            }
        });
        fixtimebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is uploaded while no day has received hours from the receiver. The
                // Arabic prompt is shown in a custom toast view built from correct_toast, the same
                // way as the two other toasts below.
                if (daysunday.equals("closed") && daymonday.equals("closed") && daytuesday.equals("closed") && daywednesday.equals("closed") && daythursday.equals("closed") && dayfriday.equals("closed") && daysaturday.equals("closed")){
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText("الرجاء اضف ساعات العمل");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }else{
                    // The head id is the database key under which this restaurant's timings are
                    // stored. "notfound" is the default returned for a missing entry, and in that
                    // case the upload is skipped and an error toast is shown.
                    SharedPreferences getrestdefaultprefs = getSharedPreferences("restdefaults", MODE_PRIVATE);
                    String gethead = getrestdefaultprefs.getString("headiddefault", "notfound");
                    if (gethead.equals("notfound")){
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText("Something went wrong please contact support");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }else{
                        // The keys are three-letter day abbreviations. updateChildren replaces
                        // only these seven children under ResturantTimings/<head id> and leaves
                        // any other children of that node as they are.
                        Map<String, Object> resttimingupload = new HashMap<String, Object>();
                        resttimingupload.put("sun",daysunday);
                        resttimingupload.put("mon",daymonday);
                        resttimingupload.put("tue",daytuesday);
                        resttimingupload.put("wed",daywednesday);
                        resttimingupload.put("thu",daythursday);
                        resttimingupload.put("fri",dayfriday);
                        resttimingupload.put("sat",daysaturday);
                        // The returned write result is not awaited, so the success toast and
                        // finish() run without waiting for the server to confirm.
                        FirebaseDatabase.getInstance("https://menudb.example").getReference().child("ResturantTimings").child(gethead).updateChildren(resttimingupload);

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText("تم بنجاح");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();

                        // Closing the activity leads to onDestroy, which unregisters the receiver.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Turns a "Time_Picked" broadcast into the day's button label and stored value. Hours arrive
     * as ints that default to 0 when absent. Minutes and AM/PM markers arrive as strings and are
     * used exactly as sent.
     */
    private BroadcastReceiver timingbroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int fromhour = intent.getIntExtra("fromhour",0);
            String fromminute = intent.getStringExtra("fromminute");
            int tohour = intent.getIntExtra("tohour",0);
            String tominute = intent.getStringExtra("tominute");
            String fromampm = intent.getStringExtra("fromampm");
            String toampm = intent.getStringExtra("toampm");
            String dayval = intent.getStringExtra("dayval");
            // A broadcast without a day name cannot be assigned to a day, so it is ignored. A name
            // that matches none of the seven branches is dropped in the same way.
            if (dayval == null) {
                return;
            }
            // Example: fromhour 9, fromminute "30", fromampm "AM", tohour 5, tominute "00", toampm
            // "PM" gives the label "9:30 AM   5:00 PM" under the day name and the stored value
            // "9_30_AM,5_00_PM". Underscores separate the parts of one time, and the comma
            // separates opening from closing. Disabling the button stops that day from being
            // picked again in this activity.
            if (dayval.equals("sunday")){
                sundaybtn.setText("الاحد\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                sundaybtn.setEnabled(false);
                daysunday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("monday")){
                mondaybtn.setText("الاثنين\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                mondaybtn.setEnabled(false);
                daymonday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("tuesday")){
                tuesdaybtn.setText("الثلاثاء\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                tuesdaybtn.setEnabled(false);
                daytuesday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("wednesday")){
                wednesdaybtn.setText("الاربعاء\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                wednesdaybtn.setEnabled(false);
                daywednesday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("thursday")){
                thursdaybtn.setText("الخميس\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                thursdaybtn.setEnabled(false);
                daythursday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("friday")){
                fridaybtn.setText("الجمعه\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                fridaybtn.setEnabled(false);
                dayfriday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }else if (dayval.equals("saturday")){
                saturdaybtn.setText("السبت\n"+fromhour+":"+fromminute+" "+fromampm+"   "+tohour+":"+tominute+" "+toampm);
                saturdaybtn.setEnabled(false);
                daysaturday = fromhour+"_"+fromminute+"_"+fromampm+","+tohour+"_"+tominute+"_"+toampm;
            }

        }
    };
    /**
     * Listens for the "Time_Picked" action on this activity's context.
     */
    private void registerTimingReceiver() {
        IntentFilter filter = new IntentFilter("Time_Picked");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // only broadcasts from this app are delivered
            registerReceiver(timingbroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(timingbroadcast, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must mirror the registration in onCreate, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(timingbroadcast);
    }
}
