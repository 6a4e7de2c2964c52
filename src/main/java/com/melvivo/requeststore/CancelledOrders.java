/*
 * Lists the cancelled orders of one branch and lets the user reload the list for a single chosen
 * day. The branch id comes from the "branchkey" intent extra or from the stored "branchid", and it
 * is split at "-" into the head and sub keys of the ResturantOrders path. On opening, a single
 * read filters on process equal to "cancelorder" on the server. A picked date instead reads up to
 * 200 orders in that day's date range and keeps only the cancelled ones in the loop. Five parallel
 * lists, shared by both reads, feed CancelledOrdersAdapter, and the empty-state image and text
 * appear only when the opening read finds nothing.
 */
package com.melvivo.requeststore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class CancelledOrders extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    DatabaseReference mydatabase;
    /**
     * Parallel lists where one index is one order; the date reload clears them, but the opening
     * load does not.
     */
    ArrayList<String> canceldatearray = new ArrayList<>();
    ArrayList<String> cancelonumberarray = new ArrayList<>();
    ArrayList<String> cancelordprcarray  = new ArrayList<>();
    ArrayList<String> cancelitemsarray = new ArrayList<>();
    /**
     * An order with no note gets an empty string here, which keeps this list aligned with the
     * other four.
     */
    ArrayList<String>  newnotearray = new ArrayList<>();

    ImageView cancelface;
    TextView cnclfacetxv, cnctitle, cancelreporttitle;

    RecyclerView cancelreview;

    // mylanguage
    String mylanguage;

    /**
     * Set in onCreate and reused by onDateSet for the date query path.
     */
    String branchheadpart, branchsubpart;

    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Switching off the transition here and in onBackPressed makes entering and leaving the
        // screen happen without animation.
        overridePendingTransition( 0, 0);
        setContentView(R.layout.activity_cancelled_orders);
        mydatabase = FirebaseDatabase.getInstance("https://store-menu.example").getReference();

        SharedPreferences languagegetprefbox = getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        mylanguage = languagegetprefbox.getString("mylanguage", "arabic");

        cancelface = findViewById(R.id.cancelface);
        cnclfacetxv = findViewById(R.id.cnclfacetxv);
        cancelreview = findViewById(R.id.cancelreview);
        cnctitle = findViewById(R.id.cnctitle);
        cancelreporttitle = findViewById(R.id.cancelreporttitle);

        if (mylanguage.equals("arabic")) {
            cnctitle.setText("طلبات ملغيه");
            cancelreporttitle.setText("تقرير الطلبات");
            cnclfacetxv.setText("لا يوجد طلبات ملغيه");
        }else {
            cnctitle.setText("Cancelled Orders");
            cancelreporttitle.setText("Orders Report");
            cnclfacetxv.setText("Not found cancelled orders");
        }


        // Built once with today's date and shown again on each tap of the report title.
        datePickerDialog = new DatePickerDialog(this, this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        LinearLayoutManager lnmlayout = new LinearLayoutManager(CancelledOrders.this);
        cancelreview.setLayoutManager(lnmlayout);
        // With reverse layout, higher positions are drawn above lower ones, so the order added
        // last appears at the top.
        lnmlayout.setReverseLayout(true);
        lnmlayout.setStackFromEnd(true);



        SharedPreferences branchgetprefbox = getSharedPreferences("branchdefaults", Context.MODE_PRIVATE);
        // The default "notfound-notfound" still splits into two parts; a stored or passed id
        // without "-" would throw on parts[1].
        String mybranchid = getIntent().hasExtra("branchkey") ? getIntent().getStringExtra("branchkey") : branchgetprefbox.getString("branchid", "notfound-notfound");
        String[] parts = mybranchid.split("-");
         branchheadpart = parts[0];
        branchsubpart = parts[1];

        // Both empty-state views stay hidden until the read decides whether there are results.
        cancelface.setVisibility(View.INVISIBLE);
        cnclfacetxv.setVisibility(View.INVISIBLE);

        // This is a one-time read, so orders cancelled while the screen is open do not appear
        // until it is reopened.
        mydatabase.child("ResturantOrders").child(branchheadpart).child(branchsubpart).orderByChild("process").equalTo("cancelorder").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    cancelface.setVisibility(View.INVISIBLE);
                    cnclfacetxv.setVisibility(View.INVISIBLE);

                    // Counts the children handled so far, so the adapter is built once, after the
                    // last child, from the complete lists.
                    int hascount = 0;

                    for (DataSnapshot getsnap : dataSnapshot.getChildren()) {

                        hascount+=1;

                        // Each cancelled order must have onmb, price, date and items; a missing
                        // child makes getValue() null and toString() throws.
                        final String mycanceldonumber = getsnap.child("onmb").getValue().toString();
                        final String mycanceledprice = getsnap.child("price").getValue().toString();
                        final String mycanceledtime = getsnap.child("date").getValue().toString();
                        final String mycanceleditems = getsnap.child("items").getValue().toString();

                        String mynote;

                        if (getsnap.child("note").getValue() == null) {
                            newnotearray.add("");
                        }else {
                            mynote = getsnap.child("note").getValue().toString();
                            newnotearray.add(mynote);
                        }

                        cancelonumberarray.add(mycanceldonumber);
                        cancelordprcarray.add(mycanceledprice);
                        canceldatearray.add(mycanceledtime);
                        cancelitemsarray.add(mycanceleditems);

                        if (hascount == dataSnapshot.getChildrenCount()) {
                            CancelledOrdersAdapter cancledoradapt = new CancelledOrdersAdapter(CancelledOrders.this, canceldatearray, cancelonumberarray, cancelordprcarray, cancelitemsarray, newnotearray);
                            cancelreview.setAdapter(cancledoradapt);
                        }

                    }

                }else {

                    // No cancelled orders at all for the branch, so the empty-state image and text
                    // are shown.
                    cancelface.setVisibility(View.VISIBLE);
                    cnclfacetxv.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The report title works as the button that opens the day picker.
        cancelreporttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                datePickerDialog.show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( 0, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {


        // The values are read from the picker view; they match the year, month and day parameters.
        int seleyear, selemonth, seledayofmonth;

        seleyear = view.getYear();
        selemonth = view.getMonth();
        seledayofmonth = view.getDayOfMonth();


        // start day
        Calendar calendarstartdayonly = Calendar.getInstance();
        // Start of the selected day in the device's local time zone.
        calendarstartdayonly.set(seleyear, selemonth, seledayofmonth, 0,0,0);
        long date1 = calendarstartdayonly.getTimeInMillis();

        // end of day
        long daymillis = 86400000;
        // Example: start plus 86,400,000 minus 1,000 ms gives 23:59:59 of the same day, the
        // inclusive end of the range.
        long date2 = date1 + daymillis - 1000;


        // Only one orderByChild is allowed per query, so the range is applied by date here, and
        // limitToLast keeps the 200 latest orders in it.
        mydatabase.child("ResturantOrders").child(branchheadpart).child(branchsubpart).orderByChild("date").startAt(date1).endAt(date2).limitToLast(200).addListenerForSingleValueEvent(
                new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    cancelface.setVisibility(View.INVISIBLE);
                    cnclfacetxv.setVisibility(View.INVISIBLE);

                    // Clearing first makes the chosen day's results replace the current list
                    // instead of adding to it.
                    cancelonumberarray.clear();
                    cancelordprcarray.clear();
                    canceldatearray.clear();
                    cancelitemsarray.clear();
                    newnotearray.clear();

                    int hascount = 0;

                    for (DataSnapshot getsnap : dataSnapshot.getChildren()) {

                        hascount+=1;

                        // An order without a process value reads as "null". Non-cancelled orders are
                        // skipped but still counted.
                        String checkforprocess = String.valueOf(getsnap.child("process").getValue());

                        if (checkforprocess.equals("cancelorder")) {
                            final String mycanceldonumber = getsnap.child("onmb").getValue().toString();
                            final String mycanceledprice = getsnap.child("price").getValue().toString();
                            final String mycanceledtime = getsnap.child("date").getValue().toString();
                            final String mycanceleditems = getsnap.child("items").getValue().toString();

                            String mynote;

                            if (getsnap.child("note").getValue() == null) {
                                newnotearray.add("");
                            }else {
                                mynote = getsnap.child("note").getValue().toString();
                                newnotearray.add(mynote);
                            }

                            cancelonumberarray.add(mycanceldonumber);
                            cancelordprcarray.add(mycanceledprice);
                            canceldatearray.add(mycanceledtime);
                            cancelitemsarray.add(mycanceleditems);

                        }


                        // The adapter is rebuilt after the last child even when none was
                        // cancelled; the list then shows empty and the empty-state views stay
                        // hidden.
                        if (hascount == dataSnapshot.getChildrenCount()) {
                            CancelledOrdersAdapter cancledoradapt = new CancelledOrdersAdapter(CancelledOrders.this, canceldatearray, cancelonumberarray, cancelordprcarray, cancelitemsarray, newnotearray);
                            cancelreview.setAdapter(cancledoradapt);
                        }


                    }

                }else {

                    // No orders at all on that day: a toast is shown, and the lists and the
                    // adapter keep their previous contents.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setTextColor(Color.WHITE);
                    // The shared toast layout is recolored to white text on red to mark the empty
                    // result.
                    text.setBackgroundColor(Color.parseColor("#d10000"));
                    layout.setBackgroundResource(R.drawable.red_round);

                    if (mylanguage.equals("arabic")) {
                        text.setText("لا توجد طلبات للتاريخ المحدد");
                    }else {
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
