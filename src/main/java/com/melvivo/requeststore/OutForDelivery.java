/*
 * Shows a branch's out-for-delivery orders in a list and lets the user reload that list for one
 * chosen day. onCreate picks the display language, works out the branch path from an intent extra
 * or saved preferences, and runs a one-time database read. That read fills eight parallel lists,
 * which are then handed to an adapter. Tapping the report title opens a date picker; onDateSet
 * reads that day's orders, clears and refills the same lists, and sets a new adapter. Both reads
 * use database, branchheadpart and branchsubpart, which onCreate sets before the picker can be
 * opened.
 */
package com.melvivo.requeststore;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class OutForDelivery extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    RecyclerView outfordeliveryreview;
    /**
     * The lists from here to topkeyarray are filled in lockstep, one entry per accepted order, so
     * index n in each list refers to the same order. Any change must add, reverse or clear all
     * eight together, or the adapter will pair fields from different orders.
     */
    ArrayList<String>ofddate=new ArrayList<String>();
    ArrayList<String>ofdonumber=new ArrayList<String>();
    ArrayList<String>ofdordprc=new ArrayList<String>();
    ArrayList<String>ofditems=new ArrayList<String>();
    String branchheadpart;
    String branchsubpart;
    ArrayList<String> ofdstatusarray=new ArrayList<String>();
    ArrayList<String> newnotearray=new ArrayList<String>();
    ArrayList<String> newdrvidarray=new ArrayList<String>();

    ArrayList<String> topkeyarray=new ArrayList<String>();

    DatabaseReference database;
    DatePickerDialog datePickerDialog;
    String mylanguage;
    TextView ofdtitle,ofdreporttitle,ofdfacetxt;
    ImageView ofdhappyfac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources make the activity appear without a transition; onBackPressed
        // does the same on exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_out_for_delivery);

        outfordeliveryreview=(RecyclerView)findViewById(R.id.outfordeliveryreview);

        SharedPreferences spm = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        // Only the exact value "arabic" selects the Arabic texts; any other stored value falls
        // through to English.
        mylanguage = spm.getString("mylanguage", "arabic");
        ofdtitle=(TextView)findViewById(R.id.ofdtitle);
        ofdreporttitle=(TextView)findViewById(R.id.ofdreporttitle);
     ofdfacetxt=(TextView)findViewById(R.id.ofdfacetxt);
        ofdhappyfac=(ImageView)findViewById(R.id.ofdhappyfac);

        if(mylanguage.equals("arabic"))
        {
            ofdtitle.setText("خارج للتوصيل");
            ofdreporttitle.setText("تقرير الطلبات");
            ofdfacetxt.setText("لا يوجد طلبات خارجه للتوصيل");

        }else
        {
            ofdtitle.setText("Out For Delivery");
            ofdreporttitle.setText("Orders Report");
            ofdfacetxt.setText("No orders found under out for delivery");
        }
        // The picker starts on today's date, and its callback is this activity's onDateSet.
        datePickerDialog=new DatePickerDialog(this,this,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE));

        LinearLayoutManager llm=new LinearLayoutManager(this);
        outfordeliveryreview.setLayoutManager(llm);
        // With reverseLayout, position 0 is placed at the far end of the list, so the on-screen
        // order runs opposite to list order.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        database= FirebaseDatabase.getInstance("https://YOUR_DATABASE_NAME.firebaseio.com").getReference();
        SharedPreferences sharedpref = getSharedPreferences("branchdefaults", MODE_PRIVATE);
        // The intent extra takes priority over the saved preference. The value is split on "-"
        // into head and sub parts: "12-3" gives head "12" and sub "3", and the fallback
        // "notfound-notfound" gives "notfound" for both.
        String branchidwithpart=getIntent().hasExtra("branchkey") ? getIntent().getStringExtra("branchkey") : sharedpref.getString("branchid","notfound-notfound");
        String [] partsaftersplit=branchidwithpart.split("-");
        branchheadpart=partsaftersplit[0];
        branchsubpart=partsaftersplit[1];
        // Both views stay hidden while the read is pending and are shown only if it returns
        // nothing.
        ofdfacetxt.setVisibility(View.INVISIBLE);
        ofdhappyfac.setVisibility(View.INVISIBLE);

        // all orders whose process starts with "ofd"
        database.child("ResturantOrders").child(branchheadpart).child(branchsubpart).orderByChild("process").startAt("ofd").endAt("ofd\uf8ff").limitToLast(50).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // exists() is false when no child matches the range, and that case shows the
                // empty-state face and text.
                if(dataSnapshot.exists())
                {
                    ofdfacetxt.setVisibility(View.INVISIBLE);
                    ofdhappyfac.setVisibility(View.INVISIBLE);

int i=0;
                    for (DataSnapshot singlesnapshot:dataSnapshot.getChildren())
                    {
                        i=i+1;
                        String keyvalue=singlesnapshot.getKey();
                        // All six fields are required, and a child missing any of them is logged
                        // and skipped with no entry in any list. The note field is optional.
                        if(singlesnapshot.child("onmb").getValue()!=null && singlesnapshot.child("price").getValue()!=null &&
                                singlesnapshot.child("date").getValue()!=null && singlesnapshot.child("items").getValue()!=null &&
                                singlesnapshot.child("process").getValue()!=null &&singlesnapshot.child("id").getValue()!=null
                        )
                        {
                            String rcvonmb=singlesnapshot.child("onmb").getValue().toString();
                            String rcvorderprice=singlesnapshot.child("price").getValue().toString();
                            String rcvdate=singlesnapshot.child("date").getValue().toString();
                            String rcvitems=singlesnapshot.child("items").getValue().toString();
                            String rcvstatus=singlesnapshot.child("process").getValue().toString();
                            String rcvid=singlesnapshot.child("id").getValue().toString();

                            // A missing note is stored as an empty string so the notes list stays
                            // the same length as the others.
                            if(singlesnapshot.child("note").getValue()==null)
                            {
                                newnotearray.add("");
                                Log.d("valtag","null" );
                            }else
                            {
                                String rcvnotes=singlesnapshot.child("note").getValue().toString();
                                newnotearray.add(rcvnotes);
                                Log.d("valtag","mit "+rcvnotes );
                            }

                            topkeyarray.add(keyvalue);

                            newdrvidarray.add(rcvid);

                            ofdonumber.add(rcvonmb);
                            ofdordprc.add(rcvorderprice);
                            ofddate.add(rcvdate);
                            ofditems.add(rcvitems);
                            ofdstatusarray.add(rcvstatus);

                        }else
                        {
                            Log.d("smth","itsnull");
                        }
                        // Outside the field check, so the adapter is set on the last child even
                        // when that child was skipped.
                        if(i==dataSnapshot.getChildrenCount())
                        {
                            // All eight lists are reversed together so their indexes still match.
                            // For example, orders A, B, C in query order become C, B, A.
                            Collections.reverse(topkeyarray);
                            Collections.reverse(ofddate);
                            Collections.reverse(ofdonumber);
                            Collections.reverse(ofdordprc);
                            Collections.reverse(ofditems);
                            Collections.reverse(ofdstatusarray);
                            Collections.reverse(newnotearray);
                            Collections.reverse(newdrvidarray);

                            // The field lists are passed by reference; onDateSet later clears and
                            // refills these same list objects before building its own adapter.
                            OutForDeliveryAdapter myadp=new OutForDeliveryAdapter(OutForDelivery.this,ofdonumber,ofddate,ofdordprc,ofditems,ofdstatusarray,newnotearray,newdrvidarray,topkeyarray);
                            outfordeliveryreview.setAdapter(myadp);

                        }

                    }


                }else
                {
                    ofdfacetxt.setVisibility(View.VISIBLE);
                    ofdhappyfac.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The report title acts as the button that opens the date picker.
        ofdreporttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
        // The day is read from the picker itself rather than from the callback parameters. Its
        // month is zero-based, which is what Calendar.set expects.
        int actualyear=datePicker.getYear();
        int actualmonth=datePicker.getMonth();
        int actualdate=datePicker.getDayOfMonth();

        Calendar cal = Calendar.getInstance();

        // Hours, minutes and seconds are set to 00:00:00 in the device's local time zone, so the
        // range starts at local midnight.
        cal.set(actualyear,actualmonth,actualdate, 0, 0, 0);
        long timestart = cal.getTimeInMillis();
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, so timeend = timestart + 86,399,000,
        // which is 23:59:59 of the same day.
        long oneday = 86400000;
        // last second of the selected day
        long timeend = timestart + oneday - 1000;

        // startAt and endAt take long values here, so only orders whose "date" is stored as a
        // number in milliseconds fall inside the range. Of those, at most the 200 latest are
        // returned.
        database.child("ResturantOrders").child(branchheadpart).child(branchsubpart).orderByChild("date").startAt(timestart)
                .endAt(timeend).limitToLast(200).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                    ofdfacetxt.setVisibility(View.INVISIBLE);
                    ofdhappyfac.setVisibility(View.INVISIBLE);
                    int i=0;
                    // The lists are cleared only when the chosen day has results. An empty day
                    // leaves the previous list on screen and only shows the toast.
                    newdrvidarray.clear();
                    ofdonumber.clear();
                    ofdordprc.clear();
                    ofddate.clear();

                    ofditems.clear();
                    ofdstatusarray.clear();
                    newnotearray.clear();
                    topkeyarray.clear();
                    for(DataSnapshot singlesnapshot:dataSnapshot.getChildren())
                    {
                        i=i+1;
                        // A missing "process" reads as "null" and is skipped. Only the exact values
                        // "ofd" and "ofd-dlvrd" are kept, not the whole "ofd" prefix used on first
                        // load, and only with the fields the first load requires.
                        String rcvstatus=String.valueOf(singlesnapshot.child("process").getValue());
                        if((rcvstatus.equals("ofd") || rcvstatus.equals("ofd-dlvrd")) && singlesnapshot.child("onmb").getValue()!=null &&
                                singlesnapshot.child("price").getValue()!=null && singlesnapshot.child("date").getValue()!=null &&
                                singlesnapshot.child("items").getValue()!=null && singlesnapshot.child("id").getValue()!=null)
                        {
                            String keyvalue=singlesnapshot.getKey();
                            String rcvonmb=singlesnapshot.child("onmb").getValue().toString();
                            String rcvorderprice=singlesnapshot.child("price").getValue().toString();
                            String rcvdate=singlesnapshot.child("date").getValue().toString();
                            String rcvitems=singlesnapshot.child("items").getValue().toString();
                            String rcvid=singlesnapshot.child("id").getValue().toString();
                            if(singlesnapshot.child("note").getValue()==null)
                            {
                                newnotearray.add("");
                                Log.d("valtag","null" );
                            }else
                            {
                                String rcvnotes=singlesnapshot.child("note").getValue().toString();
                                newnotearray.add(rcvnotes);
                                Log.d("valtag","mit "+rcvnotes );
                            }

                            topkeyarray.add(keyvalue);

                            newdrvidarray.add(rcvid);

                            ofdonumber.add(rcvonmb);
                            ofdordprc.add(rcvorderprice);
                            ofddate.add(rcvdate);
                            ofditems.add(rcvitems);
                            ofdstatusarray.add(rcvstatus);

                        }

                        // Unlike the first read, these lists are not reversed, so they keep query
                        // order, which is ascending by date.
                        if(i==dataSnapshot.getChildrenCount())
                        {
                            OutForDeliveryAdapter myadp=new OutForDeliveryAdapter(OutForDelivery.this,ofdonumber,ofddate,ofdordprc,ofditems,ofdstatusarray,newnotearray,newdrvidarray,topkeyarray);
                            outfordeliveryreview.setAdapter(myadp);
                        }

                    }

                }else
                {
                    // A custom toast layout is inflated so the message can have a red rounded
                    // background and white text, centred vertically on screen.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setTextColor(Color.WHITE);
                    text.setBackgroundColor(Color.parseColor("#d10000"));
                    layout.setBackgroundResource(R.drawable.red_round);
                    if (mylanguage.equals("arabic"))
                    {
                        text.setText("لا توجد طلبات للتاريخ المحدد");
                    } else
                    {
                        text.setText("No records found for selected date");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
