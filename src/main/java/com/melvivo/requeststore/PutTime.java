/*
 * Lets the user pick a from/to time range for one weekday and broadcasts it in 12-hour form.
 * onCreate reads the "dayvalue" extra from the launching intent to set the screen title. The add
 * button converts both pickers' 24-hour values to a 12-hour hour, a two-digit minute string and an
 * AM/PM label. It then sends a "Time_Picked" broadcast with these values and the received day
 * value, and closes.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

public class PutTime extends Activity {

    TimePicker timepickerfrom, timepickerto;
    TextView daytitletime;
    Button addsingletime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_time);

        timepickerfrom = (TimePicker) findViewById(R.id.timepickerfrom);
        timepickerto = (TimePicker) findViewById(R.id.timepickerto);
        daytitletime = (TextView) findViewById(R.id.daytitletime);
        addsingletime = (Button) findViewById(R.id.addsingletime);


        // The launching intent is expected to carry "dayvalue" as a lowercase English weekday
        // name; any other value leaves the title unchanged.
        String dvl = getIntent().getExtras().getString("dayvalue");

        if (dvl.equals("sunday")) {
            daytitletime.setText("يوم الاحد");
        } else if (dvl.equals("monday")) {
            daytitletime.setText("يوم الاثنين");
        } else if (dvl.equals("tuesday")) {
            daytitletime.setText("يوم الثلاثاء");
        } else if (dvl.equals("wednesday")) {
            daytitletime.setText("يوم الاربعاء");
        } else if (dvl.equals("thursday")) {
            daytitletime.setText("يوم الخميس");
        } else if (dvl.equals("friday")) {
            daytitletime.setText("يوم الجمعه");
        } else if (dvl.equals("saturday")) {
            daytitletime.setText("يوم السبت");
        }

        addsingletime.setOnClickListener(new View.OnClickListener() {
            // TimePicker.getHour and getMinute exist only from API 23, which this annotation
            // declares.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                int hourfrom = timepickerfrom.getHour();
                int minutefrom = timepickerfrom.getMinute();
                int hourto = timepickerto.getHour();
                int minuteto = timepickerto.getMinute();

                String mintxtfrm, minutxtto, ampmfrom, ampmto;

                // minutes are shown with two digits
                if (minutefrom < 10) {
                    // Example: minute 7 becomes "07", while 45 stays "45".
                    mintxtfrm = "0" + minutefrom;
                } else {
                    mintxtfrm = minutefrom+"";
                }

                if (minuteto < 10) {
                    minutxtto = "0" + minuteto;
                } else {
                    minutxtto = minuteto+"";
                }

                // convert 24-hour values to 12-hour clock with AM/PM
                if (hourfrom > 12) {
                    // Example: 13 becomes 1 PM and 23 becomes 11 PM; 12 keeps its value and is
                    // labelled PM.
                    hourfrom = hourfrom - 12;
                    ampmfrom = "PM";
                } else if (hourfrom == 12) {
                    ampmfrom = "PM";
                } else {
                    ampmfrom = "AM";
                }

                if (hourto > 12) {
                    hourto = hourto - 12;
                    ampmto = "PM";
                } else if (hourto == 12) {
                    ampmto = "PM";
                } else {
                    ampmto = "AM";
                }


                // Hour 0 took the AM branch above and is shown here as 12 AM; for example, 00:30
                // becomes hour 12, minute "30", AM.
                if (hourfrom == 0) {
                    hourfrom = 12;
                    ampmfrom = "AM";
                }

                if (hourto == 0) {
                    hourto = 12;
                    ampmto = "AM";
                }

                // Hours go as int extras, but minutes go as strings to keep the leading zero.
                // dayval echoes the received day so the receiver knows which day the range belongs
                // to.
                Intent intent = new Intent("Time_Picked");
                intent.putExtra("fromhour", hourfrom);
                intent.putExtra("fromminute", mintxtfrm);
                intent.putExtra("fromampm", ampmfrom);
                intent.putExtra("tohour", hourto);
                intent.putExtra("tominute", minutxtto);
                intent.putExtra("toampm", ampmto);
                intent.putExtra("dayval", dvl);
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
